/*
 * Order that makes one player drop its alliance with another player when it starts, then finishes
 * on its first update.
 */
package game.spacewar.engine.game;

public class PlayerOrderUnAllyWith extends PlayerOrder{
	Player player;
	private final Player newEnemy;

	public PlayerOrderUnAllyWith(Player who, Player newEnemy){
		this.player = who;
		this.newEnemy = newEnemy;
	}
	
	@Override
	public void start() {
		player.unallyWith(newEnemy);
	}

	@Override
	public boolean update() {
		return true;
	}

}
