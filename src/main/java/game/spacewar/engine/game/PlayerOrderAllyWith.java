/*
 * An order that makes one player ally with another when it starts; update always returns true.
 */
package game.spacewar.engine.game;

public class PlayerOrderAllyWith extends PlayerOrder {
	Player player;
	private final Player newAlly;

	public PlayerOrderAllyWith(Player who, Player newAlly) {
		player = who;
		this.newAlly = newAlly;
	}

	@Override
	public void start() {
		player.allyWith(newAlly);
	}

	@Override
	public boolean update() {
		return true;
	}
}
