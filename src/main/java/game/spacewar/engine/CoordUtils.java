/*
 * Static geometry helpers for world points.
 */
package game.spacewar.engine;

import java.awt.geom.Point2D;

/**
 * Coordinate helpers for world points.
 */
public final class CoordUtils {
	/**
	 * The angle in radians from one point to another, as Unit.ang measures it.
	 */
	public static double ang(final Point2D.Double from, final Point2D.Double to) {
		// atan2 gives a value from -π to π; from (0, 0) to (0, 1) the result is π/2.
		return Math.atan2(to.y - from.y, to.x - from.x);
	}

	private CoordUtils() {
	}
}
