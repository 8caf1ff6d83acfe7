package game.spacewar.engine.game;

import java.awt.geom.Point2D;

/**
 * A generic missile-type projectile carrier.
 */
public class Missile {
	/**
	 * Passed in as the unit type; stored as given.
	 */
	int type;
	Point2D.Double point;
	double ang;

	/**
	 * Create a missile object
	 * 
	 * @param p
	 *            position
	 * @param ang
	 *            heading
	 * @param type
	 *            unit type
	 */
	public Missile(Point2D.Double p, double ang, int type) {
		// Keeps the given point object itself, so later changes to it move the missile.
		point = p;
		this.ang = ang;
		this.type = type;
	}

	public Point2D.Double getPoint() {
		return point;
	}

	public double getAngle() {
		return ang;
	}

	public void setPoint(Point2D.Double p) {
		point = p;
	}

	public void setAngle(double ang) {
		this.ang = ang;
	}

	/**
	 * Gets the distance between missile and given unit
	 * 
	 * @param other
	 *            unit for distance measurement
	 * @return linear distance
	 */
	public double dist(Unit other) {
		double dx = other.getPoint().x - getPoint().x;
		double dy = other.getPoint().y - getPoint().y;
		// Euclidean distance: dx 3 and dy 4 give 5.
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Gets the distance between missile and given point
	 * 
	 * @param other
	 *            point for distance measurement
	 * @return linear distance
	 */
	public double dist(Point2D.Double other) {
		double dx = other.x - getPoint().x;
		double dy = other.y - getPoint().y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Gets the angle between missile and given unit
	 * 
	 * @param other
	 *            unit for angle measurement
	 * @return angle between missile and given unit
	 */
	public double ang(Unit other) {
		double dx = other.getPoint().x - getPoint().x;
		double dy = other.getPoint().y - getPoint().y;
		// Radians from the positive x axis, in the range -π to π.
		return Math.atan2(dy, dx);
	}

	/**
	 * Gets the angle between missile and given point
	 * 
	 * @param other
	 *            point for angle measurement
	 * @return angle between missile and given point
	 */
	public double ang(Point2D.Double other) {
		double dx = other.x - getPoint().x;
		double dy = other.y - getPoint().y;
		return Math.atan2(dy, dx);
	}
}
