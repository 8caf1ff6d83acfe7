/*
 * Repeats one body statement a number of times given by an integer expression. The body runs
 * against the same environment and scope each time, so values it assigns carry into the next
 * iteration and remain after the loop.
 */
package game.spacewar.engine.game.mapgeneration.user.statements.controlflow;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;

public final class LoopStatement implements UserMapCodeStatement {

	private final UserMapCodeStatement statement;
	private final UserMapCodeExpression<Integer> loopCountExpression;

	public LoopStatement(final UserMapCodeStatement statement,
			final UserMapCodeExpression<Integer> loopCountExpression) {
		this.statement = statement;
		this.loopCountExpression = loopCountExpression;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// The count is evaluated only once, so a body that changes variables the count expression
		// reads does not change the number of iterations. Example: a count of 3 runs the body
		// three times; zero or a negative count skips it; a null count throws NullPointerException
		// at intValue.
		final Integer loopCount = this.loopCountExpression.evaluate(environment, scope);
		for (int i = 0; i < loopCount.intValue(); i++) {
			this.statement.execute(environment, scope);
		}
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		visitor.accept(this);
	}

	public UserMapCodeStatement getStatement() {
		return this.statement;
	}

	public UserMapCodeExpression<Integer> getLoopCountExpression() {
		return this.loopCountExpression;
	}

}
