/*
 * Renders a sprite frame into a new square antialiased image of the requested size, either filled
 * through AWTSpriteRenderer or as outlines through AWTSpriteOutlineRenderer. Each call creates the
 * image and its graphics, points the matching field renderer at that graphics with reset, draws
 * the frame with the palette, then disposes the graphics.
 */
package com.normerel.spacewar.sprites.renderers;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Rectangle;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public final class AWTSpriteManager {
	private final AWTSpriteRenderer awtSpriteRenderer = new AWTSpriteRenderer();
	private final AWTSpriteOutlineRenderer awtSpriteOutlineRenderer = new AWTSpriteOutlineRenderer();

	public BufferedImage getBufferedImage(final GameSpriteFrame spriteFrame, final int size,
			final ColorPalette colorPalette) {
		// A null frame yields a 1x1 image with nothing drawn.
		if (spriteFrame == null) {
			return new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
		}
		final Rectangle bounds = spriteFrame.getBounds();
		final BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics2D graphics = img.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Scale is set before translate, so points are first shifted by the bounds origin and then
		// scaled. Bounds (10,20,40,40) at size 80 map (10,20) to (0,0) and (50,60) to (80,80).
		// Width and height scale separately, so non-square bounds are stretched to fill the
		// square.
		graphics.scale(size / (double) bounds.width, size / (double) bounds.height);
		graphics.translate(-bounds.x, -bounds.y);

		this.awtSpriteRenderer.reset(graphics);
		spriteFrame.draw(colorPalette, this.awtSpriteRenderer);
		graphics.dispose();
		return img;
	}

	public BufferedImage getOutlineBufferedImage(final GameSpriteFrame spriteFrame, final int size,
			final ColorPalette colorPalette) {
		final Rectangle bounds = spriteFrame.getBounds();
		final BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics2D graphics = img.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		graphics.scale(size / (double) bounds.width, size / (double) bounds.height);
		graphics.translate(-bounds.x, -bounds.y);

		this.awtSpriteOutlineRenderer.reset(graphics);
		spriteFrame.draw(colorPalette, this.awtSpriteOutlineRenderer);
		graphics.dispose();
		return img;
	}
}
