/*
 * Reads a float variable by name. evaluate looks the name up only in the scope's float map, so an
 * integer or surface variable with the same name is never seen, and it does not consult the
 * environment.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;

public final class FloatVariableExpression implements UserMapCodeExpression<Float> {
	private final String referenceName;

	public FloatVariableExpression(final String referenceName) {
		super();
		this.referenceName = referenceName;
	}

	@Override
	public Float evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		// The result is exactly what the float map's get returns for the name; no default or
		// conversion is applied here.
		return variableScope.getFloatScope().get(referenceName);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}

}
