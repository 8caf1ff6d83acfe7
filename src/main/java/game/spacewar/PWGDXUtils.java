package game.spacewar;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;

import java.util.List;

/**
 * Planetary War Game setup/start utilities
 *
 */
public final class PWGDXUtils {
	/**
	 * Opens a libGDX window at the desktop's resolution that cannot be resized and uses 12
	 * multisampling samples.
	 */
	public static void startGame(String name, Game game, boolean fullscreen) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();

		Graphics.DisplayMode desktopDisplayMode = LwjglApplicationConfiguration.getDesktopDisplayMode();
		
		config.width = desktopDisplayMode.width;
		config.height = desktopDisplayMode.height;
		config.resizable = false;
		config.fullscreen = fullscreen;
		config.samples = 12;
		new LwjglApplication(game, config);
		// Gdx.graphics is only assigned by the LwjglApplication constructor, so the title can only
		// be set after it.
		Gdx.graphics.setTitle(name);
	}
	
	public static PWGameContainer createGameSetup(List<Player> players, GameOptions opts, List<Player> spectators) {
		return new PWGameContainer(players, opts, spectators);
	}
	
	/**
	 * @return a libGDX Game which is able to be launched with 
	 * {@link PWGDXUtils#startGame(String, Game, boolean) }
	 */
	public static Game createGame(List<Player> players, GameOptions opts, List<Player> spectators) {
		// Only the state handler is returned; the container itself is not kept by this method.
		return new PWGameContainer(players, opts, spectators).getStateHandler();
	}

	private PWGDXUtils() {
		//class should not be instantiated
		//use createGameSetup or startGame(String, Game, boolean) instead
	}
}
