/*
 * Defeats the player with the given player id and orders a server message with the given text.
 */
package game.spacewar.engine.game.orderengine.network.signals;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.PlayerOrderServerMessage;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;

public class DropPlayerByPlayerIdNetworkSignal implements NetworkSignal {

    private final int playerId;
    private final String message;

	public DropPlayerByPlayerIdNetworkSignal(int playerId, String message){
	    this.playerId = playerId;
	    this.message = message;
	}

	@Override
	public boolean canProceed(PWGameState game) {
		return true;
	}

	@Override
	public void executeLocally(PWGameState game) {
		Player netp = game.getPlayerEx(this.playerId);

        // Defeat runs before the message order is issued.
        netp.defeat();
        netp.order(new PlayerOrderServerMessage(netp, this.message));


	}

}
