/*
 * An order that finishes a player's turn only if the game's current phase equals the phase given,
 * so an order for an earlier phase is ignored.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;

public class PlayerOrderTurnFinish extends PlayerOrder {
	Player player;
	PWGameState.Phase phase;

	public PlayerOrderTurnFinish(Player who, PWGameState.Phase what) {
		player = who;
		phase = what;
	}

	@Override
	public void start() {
		if (player.getGame().getPhase() == phase)
			player.finishTurn();
	}

	@Override
	public boolean update() {
		return true;
	}
}
