/*
 * A command with no data that replays a surrender through controller.surrender; the immediate
 * controller handles it by defeating its player.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class PlayerSurrenderAction implements PlayerAction {
	public PlayerSurrenderAction() {
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.surrender();
	}
}
