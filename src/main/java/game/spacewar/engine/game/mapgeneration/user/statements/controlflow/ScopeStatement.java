/*
 * Runs a list of statements in list order, passing each the same environment and scope. No fresh
 * scope is created, so assignments made inside stay visible to later statements and after it
 * finishes.
 */
package game.spacewar.engine.game.mapgeneration.user.statements.controlflow;

import com.normerel.collections.ListView;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;

public final class ScopeStatement implements UserMapCodeStatement {

	private final ListView<UserMapCodeStatement> statements;

	public ScopeStatement(final ListView<UserMapCodeStatement> statements) {
		this.statements = statements;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// An empty list does nothing. Since LoopStatement holds a single statement, a
		// ScopeStatement can serve as its body to repeat several statements together.
		for (final UserMapCodeStatement statement : this.statements) {
			statement.execute(environment, scope);
		}
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		visitor.accept(this);
	}

	public ListView<UserMapCodeStatement> getStatements() {
		return this.statements;
	}

}
