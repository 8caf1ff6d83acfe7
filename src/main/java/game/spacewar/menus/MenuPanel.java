/*
 * Base panel for menu screens that paints a stretched background, a stretched overlay and an
 * optional horizontally centred logo behind its child components; subclasses swap images through
 * the setters and may override the empty onEnterMenu hook.
 */
package game.spacewar.menus;

import game.spacewar.PlanetaryWar;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class MenuPanel extends JPanel {
	/**
	 * Each new instance loads these from resources located relative to the PlanetaryWar class.
	 */
	Image backgroundImage = new ImageIcon(PlanetaryWar.class.getResource("art/background.png")).getImage();
	Image backgroundImageOverlay = new ImageIcon(PlanetaryWar.class.getResource("art/lensflare_high_alpha.png"))
			.getImage();
	Image logoImage = new ImageIcon(PlanetaryWar.class.getResource("art/logo_beta_simple.png")).getImage();

	public MenuPanel() {

	}

	public MenuPanel(final LayoutManager manager) {
		super(manager);
	}

	public void onEnterMenu() {

	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		g.drawImage(this.backgroundImage, 0, 0, getWidth(), getHeight(), null);
		g.drawImage(this.backgroundImageOverlay, 0, 0, getWidth(), getHeight(), null);
		if (this.logoImage != null) {
			// Centred at the top edge: an 800-pixel-wide panel with a 400-pixel-wide logo draws it
			// at x 200.
			g.drawImage(this.logoImage, (getWidth() - this.logoImage.getWidth(null)) / 2, 0, null);
		}
	}

	public Image getLogoImage() {
		return this.logoImage;
	}

	public void setBackgroundImage(final Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setLogoImage(final Image logoImage) {
		this.logoImage = logoImage;
	}
}
