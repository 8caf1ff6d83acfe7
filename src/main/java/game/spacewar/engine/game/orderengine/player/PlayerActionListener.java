/*
 * Callback that receives each PlayerAction as it is produced.
 */
package game.spacewar.engine.game.orderengine.player;

public interface PlayerActionListener {
	public void onAction(PlayerAction action);
}
