/*
 * Sets up a standalone editor by giving libGDX a file service and installing the Noire look and
 * feel with its theme properties.
 */
package game.spacewar.spriteworkshop.v2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.jtattoo.plaf.noire.NoireLookAndFeel;

import java.util.Properties;

import javax.swing.UIManager;

/**
 * Prepares the standalone editor's display as MainFrame prepares the game's menu.
 */
public final class EditorDisplayManager {
	public static void setupLookAndFeel() {
		// the editor reads its icons through Gdx.files, which no LwjglApplication sets here
		Gdx.files = new LwjglFiles();
		final Properties props = new Properties();
		props.put("windowDecoration", "false");
		props.put("logoString", " ");
		// The theme properties are set before the look and feel is installed, so the installed
		// look takes them up.
		NoireLookAndFeel.setCurrentTheme(props);
		try {
			UIManager.setLookAndFeel("com.jtattoo.plaf.noire.NoireLookAndFeel");
		} catch (final Exception e) {
			// A failed install is rethrown unchecked, which stops startup.
			throw new RuntimeException(e);
		}
	}

	private EditorDisplayManager() {
	}
}
