/*
 * Builds a palette swatch icon by copying the background image into a new ARGB image of the same
 * size and painting a solid square of the chosen palette colour over it, leaving a 2-pixel border
 * of the background visible. For example, a 16 by 16 background gives a 12 by 12 colour square
 * starting at (2, 2).
 */
package game.spacewar.spriteworkshop.frame;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ColorPaletteIconBuilder {
	private final Image iconBackground;

	public ColorPaletteIconBuilder(final Image iconBackground) {
		this.iconBackground = iconBackground;
	}

	public BufferedImage createIcon(final ColorPalette colorPalette, final int colorIndex) {
		final int width = iconBackground.getWidth(null);
		final int height = iconBackground.getHeight(null);
		final BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = bufferedImage.createGraphics();
		graphics.drawImage(iconBackground, 0, 0, null);
		graphics.setColor(ConvertUtils.convert(colorPalette.getColor(colorIndex)));
		graphics.fillRect(2, 2, width - 4, height - 4);
		graphics.dispose();
		return bufferedImage;
	}
}
