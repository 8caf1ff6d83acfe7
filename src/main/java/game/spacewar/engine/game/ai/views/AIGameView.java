package game.spacewar.engine.game.ai.views;

import game.spacewar.engine.PWGameState;

import java.util.List;

/**
 * A view on the game that excludes certain functions and data that players
 * should not be able to use.
 *
 */
public interface AIGameView {
	/**
	 * @return The current phase that the game is in, like Move, Build, or
	 *         Combat
	 */
	PWGameState.Phase getPhase();

	/**
	 * @return Views on the players in the match
	 */
	List<AIPlayerView> getPlayers();
}
