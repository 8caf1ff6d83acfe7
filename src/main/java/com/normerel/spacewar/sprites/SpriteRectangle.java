/*
 * Keeps an axis-aligned rectangle as four corner points, each wrapped in a SubShape that knows its
 * slot: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Dragging one corner comes back
 * through onChildTranslated, which moves that corner's row and column together so the shape stays
 * a rectangle. When a drag or scale lets corners cross, slots are swapped so slot 0 again holds
 * the smaller x and y, and hitTest builds its area from slots 0 and 3 on that basis.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

// a AbstractColoredShape where each point is anchored by a Shape, like SpritePoint, SpriteLine, etc
public class SpriteRectangle extends AbstractColoredShape implements SubShapeContainer<SpritePoint> {
	/**
	 * Slot order matters: swap keeps each SubShape's index equal to its slot, and
	 * onChildTranslated reads that index to pick the row and column to move.
	 */
	private final SubShape<SpritePoint>[] pts = new SubShape[4];

	public SpriteRectangle(final Rectangle bounds, final int colorIndex) {
		super(colorIndex);
		this.pts[0] = new SubShape<>(this, new SpritePoint(bounds.x, bounds.y), 0);
		this.pts[1] = new SubShape<>(this, new SpritePoint(bounds.x + bounds.width, bounds.y), 1);
		this.pts[2] = new SubShape<>(this, new SpritePoint(bounds.x, bounds.y + bounds.height), 2);
		this.pts[3] = new SubShape<>(this, new SpritePoint(bounds.x + bounds.width, bounds.y + bounds.height), 3);
	}

	public SpriteRectangle(final SpritePoint topLeft, final SpritePoint topRight, final SpritePoint bottomLeft,
			final SpritePoint bottomRight, final int colorIndex) {
		super(colorIndex);
		// New point objects are built from the arguments, so the rectangle made by copy() does not
		// share corners with this one.
		this.pts[0] = new SubShape<>(this, new SpritePoint(topLeft), 0);
		this.pts[1] = new SubShape<>(this, new SpritePoint(topRight), 1);
		this.pts[2] = new SubShape<>(this, new SpritePoint(bottomLeft), 2);
		this.pts[3] = new SubShape<>(this, new SpritePoint(bottomRight), 3);
	}

	@Override
	public SpritePoint[] getPoints() {
		final SpritePoint[] points = new SpritePoint[this.pts.length];
		for (int i = 0; i < this.pts.length; i++) {
			// Returns fresh points, so editing the returned array leaves the corners unchanged;
			// getComponents gives the live ones.
			points[i] = new SpritePoint(this.pts[i].getShape());
		}
		return points;
	}

	@Override
	public AbstractColoredShape copy() {
		final AbstractColoredShape out = new SpriteRectangle(this.pts[0].getShape(), this.pts[1].getShape(),
				this.pts[2].getShape(), this.pts[3].getShape(), getColorIndex());
		return out;
	}

	@Override
	public Shape hitTest(final SpritePoint p, final double zoom) {
		for (int i = 0; i < this.pts.length; i++) {
			if (this.pts[i].hitTest(p, zoom) != null) {
				return this.pts[i];
			}
		}
		if (new Rectangle(this.pts[0].getShape().x, this.pts[0].getShape().y,
				this.pts[3].getShape().x - this.pts[0].getShape().x,
				this.pts[3].getShape().y - this.pts[0].getShape().y).contains(p.x, p.y)) {
			return this;
		}
		return null;
	}

	@Override
	public void onChildTranslated(final SubShape<SpritePoint> child, final Vector2 offset) {
		// Indices 2 and 3 are the bottom row and even indices the left column. Dragging slot 1 by
		// (5, -3) moves slots 0 and 1 up by 3 and slots 1 and 3 right by 5, so slot 1 gets both
		// parts.
		final int index = child.getIndex();
		if (index > 1) {
			this.pts[2].getShape().y += (int) offset.getY();
			this.pts[3].getShape().y += (int) offset.getY();
		}
		else {
			this.pts[0].getShape().y += (int) offset.getY();
			this.pts[1].getShape().y += (int) offset.getY();
		}

		if ((index % 2) == 0) {
			this.pts[0].getShape().x += (int) offset.getX();
			this.pts[2].getShape().x += (int) offset.getX();
		}
		else {
			this.pts[1].getShape().x += (int) offset.getX();
			this.pts[3].getShape().x += (int) offset.getX();
		}

		// If the drag pushed the left column onto or past the right one, the columns trade slots;
		// the rows are handled the same way next.
		if (this.pts[0].getShape().x >= this.pts[1].getShape().x) {
			swap(0, 1);
			swap(2, 3);
		}

		if (this.pts[0].getShape().y >= this.pts[2].getShape().y) {
			swap(0, 2);
			swap(1, 3);
		}

	}

	@Override
	public void translate(final Vector2 offset) {
		for (final SubShape<SpritePoint> subPoint : this.pts) {
			subPoint.getShape().x += (int) offset.getX();
			subPoint.getShape().y += (int) offset.getY();
		}
	}

	@Override
	public void draw(final SpriteShapeRenderer renderer) {
		renderer.draw(this);
	}

	@Override
	public SubShape<SpritePoint>[] getComponents() {
		return this.pts;
	}

	@Override
	public void scale(final Vector2 origin, final float xScale, final float yScale) {
		final double centerX = origin.getX();
		final double centerY = origin.getY();
		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			final double dx = point.x - centerX;
			final double dy = point.y - centerY;

			point.x = (int) (centerX + (dx * xScale));
			point.y = (int) (centerY + (dy * yScale));
		}
		// A negative scale mirrors the corners, for example xScale -1 puts slot 0 right of slot 1,
		// and these swaps restore the slot order.
		if (this.pts[0].getShape().x >= this.pts[1].getShape().x) {
			swap(0, 1);
			swap(2, 3);
		}

		if (this.pts[0].getShape().y >= this.pts[2].getShape().y) {
			swap(0, 2);
			swap(1, 3);
		}
	}

	/**
	 * Rewrites both indices after the exchange so each SubShape still reports the slot it sits in.
	 */
	private void swap(final int indexA, final int indexB) {
		final SubShape<SpritePoint> temp = this.pts[indexA];
		this.pts[indexA] = this.pts[indexB];
		this.pts[indexB] = temp;
		this.pts[indexA].setIndex(indexA);
		this.pts[indexB].setIndex(indexB);
	}

	@Override
	public void rotate(final Vector2 origin, final float radians) {
		final double centerX = origin.getX();
		final double centerY = origin.getY();

		// first, rotate centerpoint
		double shapeCenterX = 0;
		double shapeCenterY = 0;

		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			shapeCenterX += point.x;
			shapeCenterY += point.y;
		}

		shapeCenterX /= this.pts.length;
		shapeCenterY /= this.pts.length;

		final double dx = shapeCenterX - centerX;
		final double dy = shapeCenterY - centerY;

		double ang = Math.atan2(dy, dx);
		final double dist = Math.sqrt((dx * dx) + (dy * dy));

		ang += radians;

		final double newCenterX = centerX + (Math.cos(ang) * dist);
		final double newCenterY = centerY + (Math.sin(ang) * dist);

		final double centerDeltaX = newCenterX - shapeCenterX;
		final double centerDeltaY = newCenterY - shapeCenterY;

		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			// The compound assignment converts the double sum back to int, truncating toward zero.
			point.x += centerDeltaX;
			point.y += centerDeltaY;
		}
	}
}
