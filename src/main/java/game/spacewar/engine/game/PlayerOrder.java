/*
 * Base of player orders: start acts on the game, and update returns a boolean.
 */
package game.spacewar.engine.game;

public abstract class PlayerOrder {
	public abstract void start();

	public abstract boolean update();
}
