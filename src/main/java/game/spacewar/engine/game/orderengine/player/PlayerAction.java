/*
 * A player command that is applied by calling into a PlayerController.
 */
package game.spacewar.engine.game.orderengine.player;

public interface PlayerAction {
	public void execute(PlayerController playerActionExecutor);
}
