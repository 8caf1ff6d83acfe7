/*
 * A Shape that also carries a palette color index and exposes its anchor points, with a helper
 * that measures those points.
 */
package com.normerel.spacewar.sprites;

/**
 * A shape drawn in one palette color, given by the index of its ColorType.
 */
public interface ColoredShape extends Shape {
	int getColorIndex();

	void setColorIndex(int colorIndex);

	@Override
	ColoredShape copy();

	/**
	 * The points that anchor the shape.
	 */
	SpritePoint[] getPoints();

	public static final class Util {
		/**
		 * The smallest rectangle that holds every point of the shape.
		 */
		public static Rectangle getBounds(final ColoredShape shape) {
			// Each point counts as a zero-size rectangle. Points (1, 2) and (4, 0) give (1, 0, 3,
			// 2), and a shape with no points gives all zeros.
			Rectangle bounds = null;
			for (final SpritePoint point : shape.getPoints()) {
				final Rectangle pointBounds = new Rectangle(point.x, point.y, 0, 0);
				bounds = bounds == null ? pointBounds : bounds.add(pointBounds);
			}
			return bounds == null ? new Rectangle() : bounds;
		}

		private Util() {
		}
	}
}
