/*
 * An order that, on start, passes a server message for the issuing player to the game without a
 * receiver; update always returns true.
 */
package game.spacewar.engine.game;

public class PlayerOrderServerMessage extends PlayerOrder {
	Player player;
	String message;
	
	public PlayerOrderServerMessage(Player who,String message){
		player = who;
		this.message = message;
	}
	
	@Override
	public void start() {
		player.getGame().serverMessageForPlayer(player,message);
	}

	@Override
	public boolean update() {
		return true;
	}

}
