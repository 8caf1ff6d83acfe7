/*
 * An order that, on start, passes the issuing player and a point to the game's map signal call;
 * update always returns true.
 */
package game.spacewar.engine.game;

import java.awt.Point;

public class PlayerOrderMapSignal extends PlayerOrder {
	Player player;
	Point point;
	
	public PlayerOrderMapSignal(Player who,Point where){
		player = who;
		point = where;
	}
	@Override
	public void start() {
		player.getGame().signalForPlayer(player,point);
	}

	@Override
	public boolean update() {
		return true;
	}

}
