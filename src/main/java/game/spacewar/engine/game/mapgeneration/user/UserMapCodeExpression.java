/*
 * Node of a map program's expression tree: evaluate computes a typed value from the run's
 * environment and variables, and visit hands the node to a visitor.
 */
package game.spacewar.engine.game.mapgeneration.user;

public interface UserMapCodeExpression<VALUE_TYPE> {

	VALUE_TYPE evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope);

	void visit(final UserMapCodeExpressionVisitor visitor);

}
