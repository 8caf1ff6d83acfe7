/*
 * Immutable pair of a MapGeneratorVariableType tag and a generic value; the constructor does not
 * check that the tag matches the value's actual class.
 */
package game.spacewar.engine.game.mapgeneration.user;

public final class MapGeneratorVariable<VALUE> {
	private final MapGeneratorVariableType type;
	private final VALUE value;

	public MapGeneratorVariable(final MapGeneratorVariableType type, final VALUE value) {
		super();
		this.type = type;
		this.value = value;
	}

	public MapGeneratorVariableType getType() {
		return this.type;
	}

	public VALUE getValue() {
		return this.value;
	}



}
