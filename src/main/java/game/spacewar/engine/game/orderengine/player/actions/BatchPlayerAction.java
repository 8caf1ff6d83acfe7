/*
 * A command that groups several actions and runs them in list order against one controller, so a
 * whole batch travels and executes as a single action.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import com.normerel.collections.ListView;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class BatchPlayerAction implements PlayerAction {
	private final ListView<PlayerAction> actions;

	public BatchPlayerAction(final ListView<PlayerAction> actions) {
		this.actions = actions;
	}

	@Override
	public void execute(final PlayerController controller) {
		// Calls each member's own execute rather than controller.executeBatch, so the batch is not
		// wrapped again; an empty list does nothing.
		for (final PlayerAction action : this.actions) {
			action.execute(controller);
		}
	}
}
