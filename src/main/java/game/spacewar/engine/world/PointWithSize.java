/*
 * Describes an object by its center point and its radius.
 */
package game.spacewar.engine.world;

import java.awt.geom.Point2D;

public interface PointWithSize {
	Point2D.Double getCenter();
	double getRadius();
}
