/*
 * Callback interface that receives a game state when a game is created.
 */
package game.spacewar.engine.net.v2;

import game.spacewar.engine.PWGameState;

public interface GameCreationListener {
	void onCreate(final PWGameState pwGameState);
}
