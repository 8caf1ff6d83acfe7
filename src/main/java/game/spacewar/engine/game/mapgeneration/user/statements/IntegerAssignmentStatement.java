/*
 * Assigns the value of an integer expression to a name in the scope's integer variables when
 * executed; the name and expression stay available to visitors through the getters.
 */
package game.spacewar.engine.game.mapgeneration.user.statements;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;

public final class IntegerAssignmentStatement implements UserMapCodeStatement {

	private final String referenceName;
	private final UserMapCodeExpression<Integer> expression;

	public IntegerAssignmentStatement(final String referenceName, final UserMapCodeExpression<Integer> expression) {
		this.referenceName = referenceName;
		this.expression = expression;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// The expression is evaluated first, against the same scope, so a self-referencing
		// expression such as a counter increment reads the old value before the new one is put.
		scope.getIntegerScope().put(this.referenceName, this.expression.evaluate(environment, scope));
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		// Double dispatch: selects the visitor's accept overload for IntegerAssignmentStatement.
		visitor.accept(this);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	public UserMapCodeExpression<Integer> getExpression() {
		return this.expression;
	}

}
