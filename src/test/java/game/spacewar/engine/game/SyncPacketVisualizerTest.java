/*
 * Paints the visualizer into an 800 by 800 image, with no window, and expects black at the centre
 * pixel (400, 400).
 */
package game.spacewar.engine.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SyncPacketVisualizerTest {
	@Test
	void theShippedPacketPaintsABlackPlot() {
		final BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		new SyncPacketVisualizer().paintComponent(graphics);
		graphics.dispose();
		assertEquals(Color.BLACK.getRGB(), image.getRGB(400, 400));
	}
}
