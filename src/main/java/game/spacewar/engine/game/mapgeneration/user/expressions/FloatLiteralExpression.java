/*
 * Constant float node: evaluate ignores both the environment and the variable scope and returns
 * the stored value, boxed to Float, on every call.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;

public final class FloatLiteralExpression implements UserMapCodeExpression<Float> {
	private final float value;

	public FloatLiteralExpression(final float value) {
		super();
		this.value = value;
	}

	@Override
	public Float evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		return value;
	}

	/**
	 * Returns the primitive form, so a visitor can read the constant without evaluating the node.
	 */
	public float getValue() {
		return this.value;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}

}
