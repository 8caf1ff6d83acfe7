package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

/**
 *
 * The most basic class of the system, SpritePoint is actually a singular coordinate.
 * It is capable of translating.
 *
 *
 */
public class SpritePoint implements Shape {

	public int x;
	public int y;

	// radius of this point when rendered
	private static final byte drawRadius = 4;

	public SpritePoint(final SpritePoint where) {
		this.x = where.x;
		this.y = where.y;
	}

	public SpritePoint(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Starts at (0,0).
	 */
	public SpritePoint() {
	}

	/**
	 * Returns the distance between this SpritePoint and another
	 * @param other The other point.
	 * @return The distance, as a double.
	 */
	public double distance(final SpritePoint other) {
		final double dx = other.x - this.x;
		final double dy = other.y - this.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Gets the distance between this point and the x y coordinate given
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @return The distance, as a double.
	 */
	public double distance(final double x, final double y) {
		final double dx = x - this.x;
		final double dy = y - this.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public Shape hitTest(final SpritePoint point, final double zoom) {
		final double dx = point.x - this.x;
		final double dy = point.y - this.y;
		final double dh = Math.sqrt(dx * dx + dy * dy);

		// Dividing by zoom keeps the hit radius at 10 screen pixels. For example, zoom 2 gives 5
		// sprite units. Zoom 0 makes the radius infinite, so every point hits.
		return (dh < 10 / zoom) ? this : null;
	}

	@Override
	public void translate(final Vector2 offset) {
		// Truncates toward zero: 1.9 moves 1, and -1.9 moves -1.
		this.x += (int) offset.getX();
		this.y += (int) offset.getY();
	}

	@Override
	public Shape copy() {
		return new SpritePoint(this);
	}

	@Override
	public void draw(final SpriteShapeRenderer renderer) {
		renderer.draw(this);
	}

	@Override
	public void scale(final Vector2 origin, final float xScale, final float yScale) {
		double dx = this.x - (float) origin.getX();
		double dy = this.y - (float) origin.getY();
		dx *= xScale;
		dy *= yScale;
		this.x = (int) (origin.getX() + dx);
		this.y = (int) (origin.getY() + dy);
	}

	@Override
	public void rotate(final Vector2 origin, final float radians) {
		// offset of this point relative to the origin
		final double dx = this.x - (float) origin.getX();
		final double dy = this.y - (float) origin.getY();
		// Rotates in polar form, and the result truncates to int. For example, (10,0) turned by
		// π/4 about (0,0) becomes (7,7), so repeated small rotations accumulate error.
		double ang = Math.atan2(dy, dx);
		final double dist = Math.sqrt(dx * dx + dy * dy);
		ang += radians;

		this.x = (int) (origin.getX() + Math.cos(ang) * dist);
		this.y = (int) (origin.getY() + Math.sin(ang) * dist);
	}

}
