/*
 * An order that, on start, hands the player's chat message to the game; update always returns
 * true.
 */
package game.spacewar.engine.game;

public class PlayerOrderSay extends PlayerOrder {
	Player player;
	String message;
	
	public PlayerOrderSay(Player who,String message){
		player = who;
		this.message = message;
	}
	
	@Override
	public void start() {
		player.getGame().sayForPlayer(player,message);
	}

	@Override
	public boolean update() {
		return true;
	}

}
