/*
 * Chain of sprite points that share one color index. Hit tests check the vertices first, then the
 * segments between consecutive points. Translate, scale and rotate change the stored point objects
 * in place, so anything holding those objects sees the move.
 */
package com.normerel.spacewar.sprites;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.collections.ListView;
import com.normerel.spacewar.util.Vector2;

public class SpritePolyline extends AbstractColoredShape {
	private final List<SpritePoint> points;

	public SpritePolyline(final SpritePoint start, final SpritePoint end, final int colorIndex) {
		super(colorIndex);
		final ArrayList<SpritePoint> ourPoints = new ArrayList<>();
		ourPoints.add(start);
		ourPoints.add(end);
		this.points = ourPoints;
	}

	/**
	 * Each point is duplicated through copy(), so the new polyline's points move independently of
	 * the caller's list, which copy() below relies on.
	 */
	public SpritePolyline(final List<SpritePoint> points, final int colorIndex) {
		super(colorIndex);
		final ArrayList<SpritePoint> ourPoints = new ArrayList<>();
		for (final SpritePoint point : points) {
			ourPoints.add((SpritePoint) point.copy());
		}
		this.points = ourPoints;
	}

	@Override
	public Shape hitTest(final SpritePoint p, final double zoom) {
		for (final SpritePoint point : this.points) {
			if (point.hitTest(p, zoom) != null) {
				return point;
			}
		}

		SpritePoint lastPoint = null;
		for (final SpritePoint point : this.points) {
			if (lastPoint != null) {
				final double curDis = (lastPoint.distance(p) + (point.distance(p)));
				final double maxDis = (lastPoint.distance(point) + 10);
				final double minDis = maxDis - 20;
				if ((curDis >= minDis) && (curDis <= maxDis)) {
					return this;
				}
			}
			lastPoint = point;
		}

		return null;
	}

	@Override
	public void translate(final Vector2 offset) {
		// Each offset component is cast to int, dropping fractions: an x offset of 2.7 moves every
		// point by 2.
		for (final SpritePoint point : this.points) {
			point.x += (int) offset.getX();
			point.y += (int) offset.getY();
		}
	}

	@Override
	public AbstractColoredShape copy() {
		final AbstractColoredShape out = new SpritePolyline(this.points, getColorIndex());
		return out;
	}

	@Override
	public void draw(final SpriteShapeRenderer renderer) {
		renderer.draw(this);
	}

	@Override
	public SpritePoint[] getPoints() {
		return ListView.Util.toArray(this.points, new SpritePoint[this.points.size()]);
	}

	@Override
	public void scale(final Vector2 origin, final float xScale, final float yScale) {
		final double centerX = origin.getX();
		final double centerY = origin.getY();

		for (final SpritePoint point : this.points) {
			final double dx = point.x - centerX;
			final double dy = point.y - centerY;

			// The cast truncates toward zero: with centre 0, x 3 and xScale 0.5 the new x is 1.
			point.x = (int) (centerX + (dx * xScale));
			point.y = (int) (centerY + (dy * yScale));
		}
	}

	@Override
	public void rotate(final Vector2 origin, final float radians) {
		for (final SpritePoint point : this.points) {
			point.rotate(origin, radians);
		}
	}
}
