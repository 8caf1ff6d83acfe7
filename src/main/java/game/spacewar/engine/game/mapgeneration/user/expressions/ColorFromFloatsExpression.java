/*
 * Builds an opaque libGDX Color from three float-valued sub-expressions, one per channel, each
 * evaluated against the same environment and variable scope. The getters expose the
 * sub-expressions so that a visitor can walk into them after visit dispatches here.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;

public final class ColorFromFloatsExpression implements UserMapCodeExpression<Color> {
	private final UserMapCodeExpression<Float> redExpression;
	private final UserMapCodeExpression<Float> greenExpression;
	private final UserMapCodeExpression<Float> blueExpression;

	public ColorFromFloatsExpression(final UserMapCodeExpression<Float> redExpression,
			final UserMapCodeExpression<Float> greenExpression, final UserMapCodeExpression<Float> blueExpression) {
		super();
		this.redExpression = redExpression;
		this.greenExpression = greenExpression;
		this.blueExpression = blueExpression;
	}

	@Override
	public Color evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		// Java evaluates constructor arguments left to right, so red, green and blue are computed
		// in that order, which matters if a sub-expression has side effects. Each Float result is
		// unboxed to float, and alpha is fixed at 1f. For example, channels 0.5, 0.25 and 1 give
		// the color (0.5, 0.25, 1, 1).
		return new Color(redExpression.evaluate(mapEnvironment, variableScope),
				greenExpression.evaluate(mapEnvironment, variableScope), blueExpression.evaluate(mapEnvironment, variableScope),
				1f);
	}

	public UserMapCodeExpression<Float> getRedExpression() {
		return this.redExpression;
	}

	public UserMapCodeExpression<Float> getGreenExpression() {
		return this.greenExpression;
	}

	public UserMapCodeExpression<Float> getBlueExpression() {
		return this.blueExpression;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}



}
