/*
 * An order that, on start, passes the issuing player and a point to the game's signal-to-all call;
 * update always returns true.
 */
package game.spacewar.engine.game;

import java.awt.Point;

public class PlayerOrderMapSignalAll extends PlayerOrder {
	Player player;
	Point point;
	
	public PlayerOrderMapSignalAll(Player who,Point where){
		player = who;
		point = where;
	}
	@Override
	public void start() {
		player.getGame().signalForPlayerToAll(player,point);
		
	}

	@Override
	public boolean update() {
		return true;
	}

}
