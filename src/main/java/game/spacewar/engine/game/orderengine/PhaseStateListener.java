/*
 * Callbacks for a new round and each phase's start and end.
 */
package game.spacewar.engine.game.orderengine;

import game.spacewar.engine.PWGameState;

public interface PhaseStateListener {
	void startRound();

	void start(PWGameState.Phase phase);

	void end(PWGameState.Phase phase);
}
