/*
 * Defeats every networked player whose client id matches and orders a server message with the
 * chosen text.
 */
package game.spacewar.engine.game.orderengine.network.signals;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.NetPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.PlayerOrderServerMessage;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;

public class DropPlayerByClientIdNetworkSignal implements NetworkSignal {

    /**
     * The listener picks DISCONNECT_MESSAGE for "dropped" lines and LEAVE_GAME_MESSAGE for "exit"
     * lines.
     */
    public static final String LEAVE_GAME_MESSAGE = " has left the game.";
    public static final String DISCONNECT_MESSAGE = " was disconnected.";

    private final int playerClientId;
    private final String message;

	public DropPlayerByClientIdNetworkSignal(int playerClientId, String message){
	    this.playerClientId = playerClientId;
	    this.message = message;
	}

	@Override
	public boolean canProceed(PWGameState game) {
		// Always ready, so it runs as soon as it reaches the queue head.
		return true;
	}

	@Override
	public void executeLocally(PWGameState game) {
		// Checks every player without stopping at the first match; non-network players and those
		// with a null client id are skipped.
		for (final Player player : game.getPlayers()) {
			if (player instanceof NetPlayer) {
				final NetPlayer netp = (NetPlayer) player;

				if (netp.getClientId() != null) {
					if (netp.getClientId().intValue() == this.playerClientId) {
						netp.defeat();
						netp.order(new PlayerOrderServerMessage(netp, this.message));
					}
				}
			}
		}

	}

}
