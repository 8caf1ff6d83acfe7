package game.spacewar.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import game.spacewar.PlanetaryWarGdxGame;

/**
 * Desktop entry point; runs the game with default LWJGL window settings.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		new LwjglApplication(new PlanetaryWarGdxGame(), config);
	}
}
