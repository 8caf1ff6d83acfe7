/*
 * Binds the SpaceSurface produced by an expression to a name in the scope's surface variables each
 * time it executes. The getters expose the name and the unevaluated expression to visitors.
 */
package game.spacewar.engine.game.mapgeneration.user.statements;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;
import game.spacewar.engine.world.SpaceSurface;

public final class SurfaceAssignmentStatement implements UserMapCodeStatement {

	private final String referenceName;
	private final UserMapCodeExpression<SpaceSurface> expression;

	public SurfaceAssignmentStatement(final String referenceName, final UserMapCodeExpression<SpaceSurface> expression) {
		this.referenceName = referenceName;
		this.expression = expression;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// Evaluation happens anew on every execution, so inside a LoopStatement the expression
		// runs once per iteration. The result is stored as returned, with no null check before the
		// put.
		scope.getSurfaceScope().put(this.referenceName, this.expression.evaluate(environment, scope));
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		// Double dispatch to the visitor's SurfaceAssignmentStatement overload.
		visitor.accept(this);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	public UserMapCodeExpression<SpaceSurface> getExpression() {
		return this.expression;
	}

}
