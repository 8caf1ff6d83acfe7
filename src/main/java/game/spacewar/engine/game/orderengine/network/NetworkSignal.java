/*
 * Contract for a signal that may wait on game state before it runs.
 */
package game.spacewar.engine.game.orderengine.network;

import game.spacewar.engine.PWGameState;

public interface
		NetworkSignal {
	boolean canProceed(PWGameState game);

	void executeLocally(PWGameState game);
}
