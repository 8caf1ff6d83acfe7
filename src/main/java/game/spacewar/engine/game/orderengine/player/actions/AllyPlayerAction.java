/*
 * A command that asks for an alliance with the stored player id when run against a controller, so
 * new AllyPlayerAction(3) leads to controller.ally(3).
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class AllyPlayerAction implements PlayerAction {
	private final int allyPlayerId;

	public AllyPlayerAction(final int allyPlayerId) {
		this.allyPlayerId = allyPlayerId;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.ally(this.allyPlayerId);
	}
}
