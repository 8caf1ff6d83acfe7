/*
 * Reads an integer variable by name. evaluate looks the name up only in the scope's integer map,
 * so a float or surface variable with the same name is never seen, and it does not consult the
 * environment.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;

public final class IntegerVariableExpression implements UserMapCodeExpression<Integer> {
	private final String referenceName;

	public IntegerVariableExpression(final String referenceName) {
		super();
		this.referenceName = referenceName;
	}

	@Override
	public Integer evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		// The result is exactly what the integer map's get returns for the name; no default or
		// conversion is applied here.
		return variableScope.getIntegerScope().get(referenceName);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}

}
