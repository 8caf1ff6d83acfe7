/*
 * Holds a display name and a MapGeneratorVariableType, both set once in the constructor.
 */
package game.spacewar.menus.mapgen.editors;

import game.spacewar.engine.game.mapgeneration.user.MapGeneratorVariableType;

public final class EditorField {
	private final String displayName;
	private final MapGeneratorVariableType type;
	
	public EditorField(final String displayName, final MapGeneratorVariableType type) {
		this.displayName = displayName;
		this.type = type;
	}
}
