/*
 * A command that breaks an alliance with the stored player id by calling controller.unally; it is
 * the counterpart of the ally action.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnallyPlayerAction implements PlayerAction {
	private final int allyPlayerId;

	public UnallyPlayerAction(final int allyPlayerId) {
		this.allyPlayerId = allyPlayerId;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unally(this.allyPlayerId);
	}
}
