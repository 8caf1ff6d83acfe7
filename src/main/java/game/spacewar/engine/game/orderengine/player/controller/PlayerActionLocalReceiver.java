/*
 * Listener that runs each incoming action at once against its own ImmediatePlayerController. That
 * controller is built once from the given game and player, so every action applies to that
 * player's state.
 */
package game.spacewar.engine.game.orderengine.player.controller;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerActionListener;

public final class PlayerActionLocalReceiver implements PlayerActionListener {
	private final ImmediatePlayerController localController;

	public PlayerActionLocalReceiver(final PWGameState game, final Player player) {
		this.localController = new ImmediatePlayerController(game, player);
	}

	@Override
	public void onAction(final PlayerAction playerAction) {
		playerAction.execute(this.localController);
	}
}
