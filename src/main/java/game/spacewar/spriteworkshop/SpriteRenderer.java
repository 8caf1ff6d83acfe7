/*
 * Draws each sprite-list cell as the frame's name in bold 32-point Arial beside an icon that the
 * sprite manager renders at 64 pixels with the shared color palette. A new icon is built every
 * time a cell is painted.
 */
package game.spacewar.spriteworkshop;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.planet.Planet;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class SpriteRenderer extends DefaultListCellRenderer {

	HashMap<GameSpriteFrame, ImageIcon> map = new HashMap<GameSpriteFrame, ImageIcon>();
	Font theFont;
	private final AWTSpriteManager spriteManager;
	private final ColorPalette colorPalette;

	public SpriteRenderer(final AWTSpriteManager spriteManager, final ColorPalette colorPalette) {
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
		this.theFont = new Font("Arial", Font.BOLD, 32);
		this.init();
	}

	/**
	 * The planet argument is not stored, so this builds the same renderer as the two-argument
	 * constructor.
	 */
	public SpriteRenderer(final Planet planet, final AWTSpriteManager spriteManager, final ColorPalette colorPalette) {
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
		this.theFont = new Font("Arial", Font.BOLD, 32);
		this.init();
	}

	public void init() {

	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		String name = "";
		ImageIcon myIcon = null;
		// Every list element must be a GameSpriteFrame, or the cast throws a ClassCastException.
		name = ((GameSpriteFrame) value).getName();
		myIcon = null;
		if (myIcon == null) {
			// FIXME hardcoded size
			myIcon = new ImageIcon(this.spriteManager.getBufferedImage((GameSpriteFrame) value, 64, this.colorPalette));
		}
		// The superclass call sets the text, the colors and the selection styling from the name
		// first, so the icon and font set after it take their place. The renderer returns itself
		// because DefaultListCellRenderer is one label that is reused for every cell.
		super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
		this.setIcon(myIcon);
		this.setFont(this.theFont);
		return this;
	}

}
