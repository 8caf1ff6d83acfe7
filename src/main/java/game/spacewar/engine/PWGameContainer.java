/*
 * Wraps a PWStateBasedGame built from the given players, options and spectators, and exposes both
 * that game and its game state. It also carries a loaded flag and a static fullscreen setting.
 */
package game.spacewar.engine;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;
import game.spacewar.launcher.UserProfile;

import java.util.List;

public class PWGameContainer {

	/**
	 * Set once when the class loads: true unless the user profile asks for windowed mode.
	 */
	public static boolean fullscreen = !UserProfile.get().doWindowed();
	
	boolean loaded = false;
	
	public void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}
	public boolean isLoaded() {
		return loaded;
	}
	
	public PWGameState getPWGameState() {
		return stateBasedGame.getPwGameState();
	}

	PWStateBasedGame stateBasedGame;

	public PWStateBasedGame getStateHandler() {
		return stateBasedGame;
	}
	
	public PWGameContainer(final List<Player> players, final GameOptions gameOptions, final List<Player> spectators) {
		stateBasedGame = new PWStateBasedGame(players, gameOptions, spectators);
	}
	
}
