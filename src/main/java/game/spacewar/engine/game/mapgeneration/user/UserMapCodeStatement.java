/*
 * Node of a map program's statement tree: execute acts on the environment and the variable scope,
 * and visit dispatches to a statement visitor.
 */
package game.spacewar.engine.game.mapgeneration.user;

public interface UserMapCodeStatement {
	void execute(final MapEnvironment mapEnvironment, final MapVariableScope variableScope);

	void visit(final UserMapCodeStatementVisitor visitor);

}
