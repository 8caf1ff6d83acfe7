/*
 * The full set of commands a player can issue: unit abilities by target kind, alliances, minimap
 * signals, phase finish and cancel, chat, and batched actions. The same calls can be forwarded to
 * several controllers by PlayerControllerNotifier.
 */
package game.spacewar.engine.game.orderengine.player;

import com.normerel.collections.ListView;

import game.spacewar.engine.PWGameState;

public interface PlayerController {
	public void unitCancelAbility(int id, int abilityId);

	public void unitUseAbilityOnPoint(int id, int abilityId, int x, int y);

	public void unitUseAbilityOnUnit(int id, int abilityId, int targetPlayerId, int targetId);

	public void unitUseAbilityOnResources(int id, int abilityId, int resourceNodeId);

	public void unitUseAbilityNoTarget(int id, int abilityId);

	public void surrender();

	public void ally(int id);

	public void unally(int id);

	public void minimapSignal(int x, int y);

	public void minimapSignalAllPlayers(int x, int y);

	public void finish(PWGameState.Phase phase);

	public void cancelFinish(PWGameState.Phase phase);

	public void say(String message);

	/**
	 * Takes a list of PlayerAction objects, each of which runs against a controller.
	 */
	public void executeBatch(ListView<PlayerAction> actions);
}
