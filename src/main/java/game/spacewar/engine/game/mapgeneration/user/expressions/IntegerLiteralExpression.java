/*
 * Constant integer node: evaluate ignores both the environment and the variable scope and returns
 * the stored int, boxed to Integer, on every call.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;

public final class IntegerLiteralExpression implements UserMapCodeExpression<Integer> {
	private final int value;

	public IntegerLiteralExpression(final int value) {
		super();
		this.value = value;
	}

	@Override
	public Integer evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		return value;
	}

	/**
	 * Returns the primitive form, so a visitor can read the constant without evaluating the node.
	 */
	public int getValue() {
		return this.value;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}

}
