/*
 * Turns sprite shapes into java.awt Graphics2D calls. reset binds the graphics for a pass,
 * setColor and setAlpha set the paint for the shapes that follow, and each draw overload maps a
 * shape's anchor points to AWT coordinates. Outline mode swaps fills for their draw calls and
 * keeps the paint white.
 */
package com.normerel.spacewar.sprites.renderers;

import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.SpriteLine;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpritePolyline;
import com.normerel.spacewar.sprites.SpriteRectangle;
import com.normerel.spacewar.sprites.SpriteShapeRenderer;
import com.normerel.spacewar.util.Color;

import java.awt.Graphics2D;

/**
 * Draws sprite shapes filled on a Graphics2D, each in the color set last, at the alpha set last.
 * Shapes map as in GDXSpriteShapeRenderer's adapter.
 */
public class AWTSpriteRenderer implements SpriteShapeRenderer {
	/**
	 * Fixed at construction; it chooses between fill and draw calls and decides whether setColor
	 * has any effect.
	 */
	private final boolean outline;
	private Graphics2D graphics;
	/**
	 * Starts at 1, fully opaque, and is passed with each color to ConvertUtils.convert.
	 */
	private float alpha = 1.0f;

	public AWTSpriteRenderer() {
		this(false);
	}

	/**
	 * In outline mode the shapes come out as white lines and the sprite's colors are skipped.
	 */
	protected AWTSpriteRenderer(final boolean outline) {
		this.outline = outline;
	}

	/**
	 * This must be called before any draw or setColor, because graphics starts out null.
	 */
	public AWTSpriteRenderer reset(final Graphics2D graphics) {
		this.graphics = graphics;
		if (this.outline) {
			// White is set once per reset, because setColor never changes the color in outline
			// mode.
			graphics.setColor(java.awt.Color.WHITE);
		}
		return this;
	}

	/**
	 * Applies to the colors set after this call.
	 */
	public void setAlpha(final float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColor(final Color color) {
		if (!this.outline) {
			this.graphics.setColor(ConvertUtils.convert(color, this.alpha));
		}
	}

	@Override
	public void draw(final SpriteLine line) {
		// Lines and polylines are drawn the same way in both modes.
		this.graphics.drawLine(line.a.x, line.a.y, line.b.x, line.b.y);
	}

	@Override
	public void draw(final SpritePolyline line) {
		final SpritePoint[] points = line.getPoints();
		// drawPolyline leaves the shape open, unlike the polygon calls, which join the last point
		// to the first.
		this.graphics.drawPolyline(xs(points), ys(points), points.length);
	}

	@Override
	public void draw(final SpriteOval oval) {
		// left x from point 1, top y from point 0, width to point 2 and height to point 3
		final SpritePoint[] points = oval.getPoints();
		// For points (5, 0), (0, 5), (10, 5) and (5, 10), the oval starts at (0, 0) and is 10 wide
		// and 10 high.
		final int width = points[2].x - points[1].x;
		final int height = points[3].y - points[0].y;
		if (this.outline) {
			this.graphics.drawOval(points[1].x, points[0].y, width, height);
		} else {
			this.graphics.fillOval(points[1].x, points[0].y, width, height);
		}
	}

	@Override
	public void draw(final SpritePolygon poly) {
		final SpritePoint[] points = poly.getPoints();
		if (this.outline) {
			this.graphics.drawPolygon(xs(points), ys(points), points.length);
		} else {
			this.graphics.fillPolygon(xs(points), ys(points), points.length);
		}
	}

	@Override
	public void draw(final SpriteRectangle rect) {
		// point 0 and point 3 are opposite corners
		final SpritePoint[] points = rect.getPoints();
		// With point 0 at (2, 3) and point 3 at (6, 8), the rectangle starts at (2, 3) and is 4 by
		// 5.
		final int width = points[3].x - points[0].x;
		final int height = points[3].y - points[0].y;
		if (this.outline) {
			this.graphics.drawRect(points[0].x, points[0].y, width, height);
		} else {
			this.graphics.fillRect(points[0].x, points[0].y, width, height);
		}
	}

	@Override
	public void draw(final SpritePoint point) {
		// single points are not rendered
	}

	/**
	 * Splits the points, in order, into the parallel x and y arrays that AWT's polygon and
	 * polyline calls take.
	 */
	private static int[] xs(final SpritePoint[] points) {
		final int[] xs = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			xs[i] = points[i].x;
		}
		return xs;
	}

	private static int[] ys(final SpritePoint[] points) {
		final int[] ys = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			ys[i] = points[i].y;
		}
		return ys;
	}
}
