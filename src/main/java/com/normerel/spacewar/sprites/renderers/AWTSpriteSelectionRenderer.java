/*
 * Draws selection markers in place of the shapes: for each shape kind except a point, it draws
 * bright yellow corner brackets around the shape's bounds. reset must supply the Graphics2D before
 * any draw or setColor call, since both use it.
 */
package com.normerel.spacewar.sprites.renderers;

import com.normerel.spacewar.sprites.ColoredShape;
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
import java.awt.Rectangle;

public class AWTSpriteSelectionRenderer implements SpriteShapeRenderer {

	private Graphics2D graphics;

	public AWTSpriteSelectionRenderer() {

	}

	public AWTSpriteSelectionRenderer reset(final Graphics2D graphics) {
		this.graphics = graphics;
		return this;
	}

	@Override
	public void draw(final SpriteLine line) {
		drawSelectionAtBounds(line);
	}

	@Override
	public void draw(final SpritePolyline line) {
		drawSelectionAtBounds(line);
	}

	@Override
	public void draw(final SpriteOval oval) {
		drawSelectionAtBounds(oval);
	}

	@Override
	public void draw(final SpritePolygon poly) {
		drawSelectionAtBounds(poly);
	}

	@Override
	public void draw(final SpriteRectangle rect) {
		drawSelectionAtBounds(rect);
	}

	@Override
	public void draw(final SpritePoint point) {
		// do not draw points, just the selection
	}

	@Override
	public void setColor(final Color color) {
		// drawSelectionAtBounds sets its own color, so a color set here does not reach the
		// brackets.
		this.graphics.setColor(ConvertUtils.convert(color));
	}

	/**
	 * Each corner gets two lines running inward along its edges, each an eighth of the bounds'
	 * width or height long; bounds 80 by 40 give arms of 10 and 5. Integer division makes the arms
	 * zero length on sides shorter than 8.
	 */
	private void drawSelectionAtBounds(final ColoredShape shape) {
		this.graphics.setColor(java.awt.Color.WHITE);
		final Rectangle bounds = ConvertUtils.convert(ColoredShape.Util.getBounds(shape));
		this.graphics.setColor(java.awt.Color.YELLOW.brighter());
		final int borderHeight = bounds.height / 8;
		final int borderWidth = bounds.width / 8;
		this.graphics.drawLine((int) bounds.getMinX(), (int) bounds.getMinY(),
				(int) bounds.getMinX() + borderWidth, (int) bounds.getMinY());
		this.graphics.drawLine((int) bounds.getMinX(), (int) bounds.getMinY(), (int) bounds.getMinX(),
				(int) bounds.getMinY() + borderHeight);

		// At the bottom corners the vertical arm runs upward from the max y, and at the right
		// corners the horizontal arm runs leftward from the max x.
		this.graphics.drawLine((int) bounds.getMinX(), (int) bounds.getMaxY(),
				(int) bounds.getMinX() + borderWidth, (int) bounds.getMaxY());
		this.graphics.drawLine((int) bounds.getMinX(), (int) bounds.getMaxY(), (int) bounds.getMinX(),
				(int) bounds.getMaxY() - borderHeight);

		this.graphics.drawLine((int) bounds.getMaxX(), (int) bounds.getMaxY(),
				(int) bounds.getMaxX() - borderWidth, (int) bounds.getMaxY());
		this.graphics.drawLine((int) bounds.getMaxX(), (int) bounds.getMaxY(), (int) bounds.getMaxX(),
				(int) bounds.getMaxY() - borderHeight);

		this.graphics.drawLine((int) bounds.getMaxX(), (int) bounds.getMinY(),
				(int) bounds.getMaxX() - borderWidth, (int) bounds.getMinY());
		this.graphics.drawLine((int) bounds.getMaxX(), (int) bounds.getMinY(), (int) bounds.getMaxX(),
				(int) bounds.getMinY() + borderHeight);
	}
}
