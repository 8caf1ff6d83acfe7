/*
 * Base for the online menu screens: it swaps in its own background and logo images and hands out
 * Swing widgets that share one bold Tahoma font.
 */
package game.spacewar.menus;

import com.badlogic.gdx.Gdx;

import game.spacewar.SButton;

import java.awt.Font;
import java.awt.LayoutManager;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public abstract class WebPanel extends MenuPanel {

	private final Font font;

	public WebPanel(final LayoutManager manager) {
		super(manager);
		try {
			// Reads raw bytes through libGDX internal file handles and decodes them with ImageIO,
			// so Gdx.files must be set up before any panel is built.
			setBackgroundImage(ImageIO.read(new ByteArrayInputStream(Gdx.files
					.internal("game/spacewar/engine/ui/backgrounds/planet-shine-nebula-blue.jpg").readBytes())));
			setLogoImage(ImageIO.read(new ByteArrayInputStream(
					Gdx.files.internal("game/spacewar/art/onlineSplash.png").readBytes())));
		}
		catch (final IOException e) {
			// An unreadable image makes panel construction fail with an unchecked exception.
			throw new RuntimeException(e);
		}
		// Set after the images load but before subclass constructors call the create helpers, so
		// every helper sees the font.
		this.font = new Font("Tahoma", Font.BOLD, 20);
	}

	protected JLabel createLabel(final String name) {
		final JLabel jLabel = new JLabel(name);
		jLabel.setFont(this.font);
		return jLabel;
	}

	protected JTextField createTextField() {
		final JTextField field = new JTextField();
		field.setFont(this.font);
		return field;
	}

	protected JPasswordField createPasswordField() {
		final JPasswordField field = new JPasswordField();
		field.setFont(this.font);
		return field;
	}

	protected <T> JList<T> createJList(final DefaultListModel<T> model) {
		final JList<T> field = new JList<T>(model);
		field.setFont(this.font);
		return field;
	}

	protected JTextPane createTextPane() {
		// Unlike the other helpers, this one applies no font.
		final JTextPane field = new JTextPane();
		return field;
	}

	protected SButton createButton(final String text) {
		final SButton field = new SButton(text);
		field.setFont(this.font);
		return field;
	}
}
