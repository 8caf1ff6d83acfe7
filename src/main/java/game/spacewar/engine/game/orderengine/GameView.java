/*
 * Answers whether the players have finished a given game phase.
 */
package game.spacewar.engine.game.orderengine;

import game.spacewar.engine.PWGameState;

public interface GameView {

	boolean arePlayersFinished(PWGameState.Phase phase);

}
