/*
 * Visitor over the expression node classes, with one accept overload per concrete class. Each
 * node's visit calls visitor.accept(this), so the compiler picks the overload from the node's own
 * class. A visitor thus learns the concrete type without instanceof checks. A new expression class
 * needs a new overload here and in every implementation.
 */
package game.spacewar.engine.game.mapgeneration.user;

import game.spacewar.engine.game.mapgeneration.user.expressions.ColorFromFloatsExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.FloatLiteralExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.FloatVariableExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.IntegerLiteralExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.IntegerVariableExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.SurfaceVariableExpression;

public interface UserMapCodeExpressionVisitor {

	void accept(ColorFromFloatsExpression colorFromFloatsExpression);

	void accept(FloatLiteralExpression floatLiteralExpression);

	void accept(FloatVariableExpression floatVariableExpression);

	void accept(IntegerLiteralExpression integerLiteralExpression);

	void accept(IntegerVariableExpression integerVariableExpression);

	void accept(SurfaceVariableExpression surfaceVariableExpression);

}
