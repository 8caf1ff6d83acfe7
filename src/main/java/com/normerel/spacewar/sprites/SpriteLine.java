/*
 * Models a colored line segment between two endpoints that it owns as copies. Hit testing tries
 * the endpoints first so they can be picked alone, then falls back to a tolerance band around the
 * segment. Translate, scale and rotate all change the endpoints in place.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

/**
 * Represents a line.
 *
 *
 */
public class SpriteLine extends AbstractColoredShape {
	public SpritePoint a;
	public SpritePoint b;

	public SpriteLine(final SpritePoint start, final SpritePoint end, final int colorIndex) {
		super(colorIndex);
		// Copying the endpoints keeps later edits to this line from moving the caller's points.
		this.a = new SpritePoint(start);
		this.b = new SpritePoint(end);
	}

	@Override
	public Shape hitTest(final SpritePoint p, final double zoom) {
		if (this.a.hitTest(p, zoom) != null) {
			return this.a;
		}
		if (this.b.hitTest(p, zoom) != null) {
			return this.b;
		}
		// A point on the segment has a distance sum equal to the segment's length, and the band
		// accepts sums within 10 of it. For example, a=(0,0), b=(100,0), p=(50,5) gives about
		// 100.5, inside [90, 110]. Unlike the endpoint test, this band ignores zoom.
		final double curDis = this.a.distance(p) + this.b.distance(p);
		final double maxDis = this.a.distance(this.b) + 10;
		final double minDis = maxDis - 20;
		if (curDis >= minDis && curDis <= maxDis) {
			return this;
		}
		return null;
	}

	@Override
	public void translate(final Vector2 offset) {
		this.a.x += (int) offset.getX();
		this.a.y += (int) offset.getY();
		this.b.x += (int) offset.getX();
		this.b.y += (int) offset.getY();
	}

	@Override
	public AbstractColoredShape copy() {
		final AbstractColoredShape out = new SpriteLine(new SpritePoint(this.a), new SpritePoint(this.b),
				this.getColorIndex());
		return out;
	}

	@Override
	public void draw(final SpriteShapeRenderer renderer) {
		renderer.draw(this);
	}

	public SpritePoint getA() {
		return this.a;
	}

	public SpritePoint getB() {
		return this.b;
	}

	@Override
	public SpritePoint[] getPoints() {
		return new SpritePoint[] { this.a, this.b };
	}
	
	@Override
	public void scale(final Vector2 origin, final float xScale, final float yScale) {
		for (final SpritePoint point : this.getPoints()) {
			double dx = point.x - (float) origin.getX();
			double dy = point.y - (float) origin.getY();
			dx *= xScale;
			dy *= yScale;
			point.x = (int) (origin.getX() + dx);
			point.y = (int) (origin.getY() + dy);
		}
	}
	
	@Override
	public void rotate(final Vector2 origin, final float radians) {
		for (final SpritePoint point : this.getPoints()) {
			point.rotate(origin, radians);
		}
	}
}
