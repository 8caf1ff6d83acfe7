/*
 * An order that, on start, asks the player's game to send a server message from the player to one
 * given receiver; update always returns true.
 */
package game.spacewar.engine.game;

public class PlayerOrderDirectServerMessage extends PlayerOrder {
	Player player;
	String message;
	private final Player receiver;
	
	public PlayerOrderDirectServerMessage(Player who,String message,Player receiver){
		player = who;
		this.message = message;
		this.receiver = receiver;
	}
	
	@Override
	public void start() {
		player.getGame().serverMessageForPlayer(player,message,receiver);
	}

	@Override
	public boolean update() {
		return true;
	}

}
