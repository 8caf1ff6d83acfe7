/*
 * Draws each Blueprint in a Swing list as its name in a bold font beside an icon from its sprite,
 * or from a placeholder sprite when it has none, and paints blueprints the editor has not approved
 * red.
 */
package game.spacewar.planet;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class BlueprintRenderer extends DefaultListCellRenderer
{
	/**
	 * Placeholder used when a blueprint has no sprite.
	 */
	GameSpriteFrame blankSprite = new GameSpriteFrame("null");
	Font theFont = new Font("Tahoma", Font.BOLD, 16);

	private final ColorPalette colorPalette;
	private final AWTSpriteManager spriteManager;
	
	public BlueprintRenderer(final AWTSpriteManager spriteManager, final ColorPalette colorPalette)
	{
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// Every list value is cast to Blueprint, so the list must hold only blueprints.
		String name = ((Blueprint) value).getName();
		ImageIcon myIcon = null;
		if (myIcon == null)
		{
			GameSpriteFrame sprite = ((Blueprint) value).getSpriteRef();
			if (sprite != null)
			{
				myIcon = new ImageIcon(spriteManager.getBufferedImage(sprite, 32, colorPalette));
			}
			else
			{
				myIcon = new ImageIcon(spriteManager.getBufferedImage(blankSprite, 32, colorPalette));
			}
		}
		// The superclass sets text and selection colours first; the icon, font and background
		// below override it, and getBackground then returns the colour it chose.
		super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);

		setIcon(myIcon);

		setFont(theFont);

		Color errCol = isSelected ? Color.red.darker() : Color.red;
		// Unapproved blueprints show red, a darker red when selected.
		setBackground(((Blueprint) value).editorApproved ? getBackground() : errCol);

		return this;
	}
}
