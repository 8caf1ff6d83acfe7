/*
 * Replays one player action through that player's action executor when it reaches the queue head.
 */
package game.spacewar.engine.game.orderengine.network.signals;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerSayAction;

public final class PlayerActionNetworkSignal implements NetworkSignal {
	private final PlayerAction playerAction;
	private final int playerId;

	public PlayerActionNetworkSignal(final int playerId, final PlayerAction playerAction) {
		this.playerId = playerId;
		this.playerAction = playerAction;
	}

	@Override
	public boolean canProceed(final PWGameState game) {
		return true;
	}

	@Override
	public void executeLocally(final PWGameState game) {
		final Player playerEx = game.getPlayerEx(this.playerId);
		// Once the phase is done, only say actions run. Any other action is dropped, not retried,
		// because the queue has already polled it.
		if (!game.getPhaseManager().isPhaseDone() || this.playerAction instanceof PlayerSayAction) {
			this.playerAction.execute(playerEx.getActionExecutor());
		}
	}
}
