/*
 * Reads a surface variable by name. evaluate looks the name up only in the scope's surface map, so
 * an integer or float variable with the same name is never seen, and it does not consult the
 * environment.
 */
package game.spacewar.engine.game.mapgeneration.user.expressions;

import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpressionVisitor;
import game.spacewar.engine.world.SpaceSurface;

public final class SurfaceVariableExpression implements UserMapCodeExpression<SpaceSurface> {
	private final String referenceName;

	public SurfaceVariableExpression(final String referenceName) {
		super();
		this.referenceName = referenceName;
	}

	@Override
	public SpaceSurface evaluate(final MapEnvironment mapEnvironment, final MapVariableScope variableScope) {
		// The SpaceSurface object stored in the scope is returned as it is, with no copy made
		// here, so changes made through it show up in the stored variable.
		return variableScope.getSurfaceScope().get(referenceName);
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	@Override
	public void visit(final UserMapCodeExpressionVisitor visitor) {
		visitor.accept(this);
	}

}
