/*
 * A JButton subclass built from its label text that adds no behaviour.
 */
package game.spacewar;

import javax.swing.JButton;

/**
 * A button of the game's menus.
 */
public class SButton extends JButton {
	private static final long serialVersionUID = 1L;

	public SButton(final String text) {
		super(text);
	}
}
