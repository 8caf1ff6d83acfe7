/*
 * Places an asteroid at an offset from an existing surface in the map being generated. Its five
 * fields are expressions that are evaluated against the environment and scope only when execute
 * runs, so each run can yield different values. The results, together with the environment's
 * random source and world, go to MapGeneratorUtils.createOffsetFrom. An anonymous SurfaceBuilder
 * supplies the Asteroid constructor as the kind of surface to create. Getters expose the
 * unevaluated expressions to visitors.
 */
package game.spacewar.engine.game.mapgeneration.user.statements;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.game.mapgeneration.MapGeneratorUtils;
import game.spacewar.engine.game.mapgeneration.user.MapEnvironment;
import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;
import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatementVisitor;
import game.spacewar.engine.world.Asteroid;
import game.spacewar.engine.world.SpaceSurface;

import java.awt.geom.Point2D;

public final class GenerateOffsetAsteroidStatement implements UserMapCodeStatement {

	private final UserMapCodeExpression<SpaceSurface> centerSurface;
	private final UserMapCodeExpression<Float> distanceOutFrom;
	private final UserMapCodeExpression<Integer> rockSize;
	private final UserMapCodeExpression<Integer> capacity;
	private final UserMapCodeExpression<Color> color;

	public GenerateOffsetAsteroidStatement(final UserMapCodeExpression<SpaceSurface> centerSurface,
			final UserMapCodeExpression<Float> distanceOutFrom, final UserMapCodeExpression<Integer> rockSize,
			final UserMapCodeExpression<Integer> capacity, final UserMapCodeExpression<Color> color) {
		this.centerSurface = centerSurface;
		this.distanceOutFrom = distanceOutFrom;
		this.rockSize = rockSize;
		this.capacity = capacity;
		this.color = color;
	}

	@Override
	public void execute(final MapEnvironment environment, final MapVariableScope scope) {
		// Java evaluates arguments left to right, so the expressions run in the order center,
		// distance, size, capacity, color; if they draw random numbers, they do so in that order.
		// A null result from the distance, size or capacity expression makes its unboxing call
		// throw NullPointerException.
		MapGeneratorUtils.createOffsetFrom(environment.getRandom(), environment.getWorld(),
				this.centerSurface.evaluate(environment, scope),
				this.distanceOutFrom.evaluate(environment, scope).floatValue(),
				this.rockSize.evaluate(environment, scope).intValue(),
				this.capacity.evaluate(environment, scope).intValue(), this.color.evaluate(environment, scope),
				new MapGeneratorUtils.SurfaceBuilder() {
					// Called back by createOffsetFrom with the position, size, color and capacity
					// it settled on. The color parameter shadows the outer color field, so the
					// value passed in by createOffsetFrom is the one given to the Asteroid.
					@Override
					public SpaceSurface build(final Point2D.Double center, final int size, final Color color,
							final int capacity) {
						return new Asteroid(center, size, color, capacity);
					}
				});
	}

	@Override
	public void visit(final UserMapCodeStatementVisitor visitor) {
		visitor.accept(this);
	}

	public UserMapCodeExpression<SpaceSurface> getCenterSurface() {
		return this.centerSurface;
	}

	public UserMapCodeExpression<Float> getDistanceOutFrom() {
		return this.distanceOutFrom;
	}

	public UserMapCodeExpression<Integer> getRockSize() {
		return this.rockSize;
	}

	public UserMapCodeExpression<Integer> getCapacity() {
		return this.capacity;
	}

	public UserMapCodeExpression<Color> getColor() {
		return this.color;
	}

}
