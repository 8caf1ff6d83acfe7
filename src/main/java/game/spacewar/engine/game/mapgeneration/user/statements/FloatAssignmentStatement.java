/*
 * Stores the value of a float expression under a name in the scope's float variables when
 * executed, and exposes that name and the unevaluated expression so a statement visitor can
 * inspect them.
 */
package game.spacewar.engine.game.mapgeneration.user.statements;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;

public final class FloatAssignmentStatement implements UserMapCodeStatement {
	private final String referenceName;
	private final UserMapCodeExpression<Float> expression;

	public FloatAssignmentStatement(final String referenceName, final UserMapCodeExpression<Float> expression) {
		this.referenceName = referenceName;
		this.expression = expression;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// The expression is evaluated before the put runs, so if it reads this same name it sees
		// the value from before this assignment.
		scope.getFloatScope().put(this.referenceName, this.expression.evaluate(environment, scope));
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		// Double dispatch: the visitor's accept overload for FloatAssignmentStatement is chosen
		// from the static type of this.
		visitor.accept(this);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	public UserMapCodeExpression<Float> getExpression() {
		return this.expression;
	}

}
