/*
 * Steps the game through a fixed cycle of seven phases. update polls the GameView and reports end
 * to the listener once players finish the current phase; advancePhase moves to the next phase and
 * signals start.
 */
package game.spacewar.engine.game.orderengine;

import game.spacewar.engine.PWGameState;

public final class PhaseManager {
	private final GameView gameView;
	private final PhaseStateListener phaseStateListener;
	private final PWGameState.Phase[] phaseSequence = new PWGameState.Phase[] { PWGameState.Phase.ResourcesGraphics,
			PWGameState.Phase.Build, PWGameState.Phase.BuildGraphics, PWGameState.Phase.Move,
			PWGameState.Phase.MoveGraphics, PWGameState.Phase.Combat, PWGameState.Phase.CombatGraphics };
	private int currentPhaseIndex;
	/**
	 * Set by update, cleared by advancePhase.
	 */
	private boolean phaseDone;

	public PhaseManager(final GameView gameView, final PhaseStateListener phaseStateListener) {
		this.gameView = gameView;
		this.phaseStateListener = phaseStateListener;
		this.currentPhaseIndex = 0;
	}

	public void update() {
		if (this.gameView.arePlayersFinished(getCurrentPhase())) {
			// This guard makes end fire once per phase even though update keeps being called while
			// players stay finished.
			if (!this.phaseDone) {
				this.phaseStateListener.end(getCurrentPhase());
				this.phaseDone = true;
			}
		}
	}

	public void advancePhase() {
		this.currentPhaseIndex++;
		this.phaseDone = false;
		// Example: from CombatGraphics at index 6 the index becomes 7, equal to the length, so it
		// resets to 0, startRound fires, then start(ResourcesGraphics).
		if (this.currentPhaseIndex >= this.phaseSequence.length) {
			this.currentPhaseIndex = 0;
			this.phaseStateListener.startRound();
		}
		this.phaseStateListener.start(getCurrentPhase());
	}

	public PWGameState.Phase getCurrentPhase() {
		return this.phaseSequence[this.currentPhaseIndex];
	}

	public boolean isPhaseDone() {
		return this.phaseDone;
	}

}
