/*
 * An order that cancels a player's finished turn only if the game's current phase equals the phase
 * given, so an order for an earlier phase does nothing.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;

public class PlayerOrderTurnCancelFinish extends PlayerOrder {
	Player player;
	PWGameState.Phase phase;

	public PlayerOrderTurnCancelFinish(Player who, PWGameState.Phase what) {
		player = who;
		phase = what;
	}

	@Override
	public void start() {
		if (player.getGame().getPhase() == phase)
			player.cancelFinishTurn();
	}

	@Override
	public boolean update() {
		return true;
	}
}
