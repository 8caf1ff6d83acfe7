/*
 * A command that withdraws a finish vote for the stored game phase by calling
 * controller.cancelFinish; it is the counterpart of the finish-vote action.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class CancelVoteFinishPlayerAction implements PlayerAction {
	private final PWGameState.Phase phase;

	public CancelVoteFinishPlayerAction(final PWGameState.Phase phase) {
		this.phase = phase;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.cancelFinish(this.phase);
	}
}
