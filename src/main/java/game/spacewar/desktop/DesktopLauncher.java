package game.spacewar.desktop;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import game.spacewar.PlanetaryWarGdxGame;

/**
 * Desktop entry point; runs the game in a window of the desktop's size, the size its screens are
 * laid out for (at the default 640x480 the score screen's Exit button lies outside the window).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		final Graphics.DisplayMode desktop = LwjglApplicationConfiguration.getDesktopDisplayMode();
		config.width = desktop.width;
		config.height = desktop.height;
		new LwjglApplication(new PlanetaryWarGdxGame(), config);
	}
}
