package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

/**
 * Represents an Oval, defined by its top, left, right and bottom points.
 *
 *
 */
public class SpriteOval extends AbstractColoredShape implements SubShapeContainer<SpritePoint> {

	// the 4 points that make up the oval
	private SubShape<SpritePoint>[] pts = new SubShape[4];

	/**
	 * Handles sit at the side midpoints: 0 top, 1 left, 2 right, 3 bottom. For example, bounds
	 * (0,0,10,20) give (5,0), (0,10), (10,10) and (5,20). An odd width or height truncates the
	 * midpoint.
	 */
	public SpriteOval(final Rectangle bounds, final int colorIndex) {
		super(colorIndex);
		this.pts[0] = new SubShape<SpritePoint>(this, new SpritePoint(bounds.x + bounds.width / 2, bounds.y), 0);
		this.pts[1] = new SubShape<SpritePoint>(this, new SpritePoint(bounds.x, bounds.y + bounds.height / 2), 1);
		this.pts[2] = new SubShape<SpritePoint>(this,
				new SpritePoint(bounds.x + bounds.width, bounds.y + bounds.height / 2), 2);
		this.pts[3] = new SubShape<SpritePoint>(this,
				new SpritePoint(bounds.x + bounds.width / 2, bounds.y + bounds.height), 3);
	}

	/**
	 * Creates a new SpriteOval with some points.
	 * Make sure points are in this order:
	 *
	 * Top
	 * Left
	 * Right
	 * Bottom
	 *
	 * Also, make sure the Top and Bottom points have the same X Value and the Left and Right points have the same Y Value.
	 *
	 * Failing to do this leads to strange effects on scale.rotate()
	 *
	 * Example:
	 *
	 * SpriteOval oval = new SpriteOval(new SpritePoint(0, 0), new SpritePoint(0, 0), new SpritePoint(0, 0),
	 *
	 * new SpritePoint(0, 0), 2);
	 *
	 * @param a - Top Point
	 * @param b - Left Point
	 * @param c - Right Point
	 * @param d - Bottom Point
	 * @param colorIndex - The color.
	 */
	public SpriteOval(final SpritePoint a, final SpritePoint b, final SpritePoint c, final SpritePoint d,
			final int colorIndex) {
		super(colorIndex);
		this.pts[0] = new SubShape<SpritePoint>(this, new SpritePoint(a), 0);
		this.pts[1] = new SubShape<SpritePoint>(this, new SpritePoint(b), 1);
		this.pts[2] = new SubShape<SpritePoint>(this, new SpritePoint(c), 2);
		this.pts[3] = new SubShape<SpritePoint>(this, new SpritePoint(d), 3);
	}

	@Override
	public SpritePoint[] getPoints() {
		final SpritePoint[] points = new SpritePoint[this.pts.length];
		for (int i = 0; i < this.pts.length; i++) {
			// Returns copies, so editing them leaves the oval unchanged.
			points[i] = new SpritePoint(this.pts[i].getShape());
		}
		return points;
	}

	public void setPts(final SubShape<SpritePoint>[] pts) {
		// Other methods read pts[0] to pts[3] by position, so the array must hold four handles in
		// top, left, right, bottom order, with matching indices.
		this.pts = pts;
	}

	@Override
	public AbstractColoredShape copy() {
		// The constructor copies each point, so the copy shares nothing with this oval.
		final SpriteOval out = new SpriteOval(this.pts[0].getShape(), this.pts[1].getShape(), this.pts[2].getShape(),
				this.pts[3].getShape(), this.getColorIndex());
		return out;
	}

	@Override
	public Shape hitTest(final SpritePoint p, final double zoom) {
		// Handles are tested first, so a click near one grabs that handle.
		for (int i = 0; i < this.pts.length; i++) {
			if (this.pts[i].hitTest(p, zoom) != null) {
				return this.pts[i];
			}
		}
		// An oval with zero or negative width or height has no interior to hit.
		final double ellw = this.pts[2].getShape().x - this.pts[1].getShape().x;
		if (ellw <= 0) {
			return null;
		}
		final double normx = ((p.x - this.pts[1].getShape().x) / ellw) - 0.5;
		final double ellh = this.pts[3].getShape().y - this.pts[0].getShape().y;
		if (ellh <= 0) {
			return null;
		}
		// normy is measured from the bottom, so adding 0.5 centers it like normx. A point is
		// inside when normx² + normy² < 0.25, which is the inscribed ellipse. For example, the
		// center gives (0,0), and the left handle gives (-0.5,0), which is on the edge and so not
		// inside.
		final double normy = (((p.y - this.pts[3].getShape().y) / ellh) + 0.5);
		if (((normx) * (normx)) + ((normy) * (normy)) < 0.25) {
			return this;
		}
		return null;
	}

	@Override
	public void translate(final Vector2 offset) {
		for (final SubShape<SpritePoint> subPoint : this.pts) {
			subPoint.getShape().x += (int) offset.getX();
			subPoint.getShape().y += (int) offset.getY();
		}
	}
	
	//Something to keep in mind: moving one point keeps the oval symmetric,
	//so the opposite point and the points of the other axis follow it.
	@Override
	public void onChildTranslated(final SubShape<SpritePoint> child, final Vector2 offset) {
		// Dragging top or bottom keeps the left handle fixed, and right is mirrored across the new
		// center. For example, with left.x 0 and top dragged to x 6, right.x becomes 12. Dragging
		// left or right keeps top fixed, and bottom is mirrored the same way. Integer midpoints
		// truncate.
		final int index = child.getIndex();
		final SpritePoint newPt = new SpritePoint((int) (child.getShape().x + offset.getX()),
				(int) (child.getShape().y + offset.getY()));

		if (index == 0 || index == 3) {
			this.pts[index].getShape().y = newPt.y;
			final int y = (this.pts[0].getShape().y + this.pts[3].getShape().y) / 2;
			this.pts[1].getShape().y = y;
			this.pts[2].getShape().y = y;
			this.pts[0].getShape().x = newPt.x;
			this.pts[3].getShape().x = newPt.x;
			this.pts[2].getShape().x = this.pts[1].getShape().x + (this.pts[0].getShape().x - this.pts[1].getShape().x) * 2;
		} else {
			this.pts[index].getShape().x = newPt.x;
			final int x = (this.pts[1].getShape().x + this.pts[2].getShape().x) / 2;
			this.pts[0].getShape().x = x;
			this.pts[3].getShape().x = x;
			this.pts[1].getShape().y = newPt.y;
			this.pts[2].getShape().y = newPt.y;
			this.pts[3].getShape().y = this.pts[0].getShape().y + (this.pts[1].getShape().y - this.pts[0].getShape().y) * 2;

		}

		// Dragging past the opposite handle inverts the oval. Swapping restores left < right and
		// top < bottom, so hitTest sees a positive width and height.
		if (this.pts[1].getShape().x >= this.pts[2].getShape().x) {
			this.swap(1, 2);
		}

		if (this.pts[0].getShape().y >= this.pts[3].getShape().y) {
			this.swap(0, 3);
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

	/**
	 * Indices are reset too, because onChildTranslated branches on child.getIndex().
	 */
	private void swap(final int a, final int b) {
		final SubShape<SpritePoint> temp = this.pts[a];
		this.pts[a] = this.pts[b];
		this.pts[b] = temp;
		this.pts[a].setIndex(a);
		this.pts[b].setIndex(b);
	}
	
	/**
	 * A negative scale mirrors the handles, so the same swaps below restore their order.
	 */
	@Override
	public void scale(final Vector2 origin, final float xScale, final float yScale) {
		final double centerX = origin.getX();
		final double centerY = origin.getY();
		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			double dx = point.x - centerX;
			double dy = point.y - centerY;
			point.x = (int) (centerX + (dx * xScale));
			point.y = (int) (centerY + (dy * yScale));
		}

		if (this.pts[1].getShape().x >= this.pts[2].getShape().x) {
			this.swap(1, 2);
		}

		if (this.pts[0].getShape().y >= this.pts[3].getShape().y) {
			this.swap(0, 3);
		}
	}

	/**
	 * Only the center orbits the origin, and each handle keeps its offset from it. The oval
	 * therefore stays axis-aligned and is never tilted.
	 */
	@Override
	public void rotate(final Vector2 origin, final float radians) {
		final double centerX = origin.getX();
		final double centerY = origin.getY();

		// The center of the oval is the average of its points
		double shapeCenterX = 0;
		double shapeCenterY = 0;

		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			shapeCenterX += point.x;
			shapeCenterY += point.y;
		}

		// The average of the four handles equals the true center while top and bottom share x and
		// left and right share y.
		shapeCenterX /= this.pts.length;
		shapeCenterY /= this.pts.length;

		// Now rotate the center around the origin!
		double dx = shapeCenterX - centerX;
		double dy = shapeCenterY - centerY;
		double ang = Math.atan2(dy, dx);
		double dist = Math.sqrt(dx * dx + dy * dy);
		ang += radians;

		double newCenterX = centerX + Math.cos(ang) * dist;
		double newCenterY = centerY + Math.sin(ang) * dist;

		// center of circle has been rotated
		// now move each point the same amount
		double centerDeltaX = newCenterX - shapeCenterX;
		double centerDeltaY = newCenterY - shapeCenterY;

		for (final SubShape<SpritePoint> pointShape : this.pts) {
			final SpritePoint point = pointShape.getShape();
			// += on an int field truncates the double delta, so handles can drift by up to one
			// pixel.
			point.x += centerDeltaX;
			point.y += centerDeltaY;
		}
	}
}
