/*
 * Turns every controller call into a matching action object and hands it to a listener, without
 * acting on the game itself. Each action stores the call's arguments. When it is later executed
 * against another controller, it calls that controller's same method, so the call is replayed:
 * ally(3) builds an AllyPlayerAction that later runs target.ally(3). The listener decides where
 * actions go, for example a network signal queue or a local receiver that applies them at once.
 * The listener is the only state kept, so actions reach it in the order the calls were made.
 */
package game.spacewar.engine.game.orderengine.player.controller;

import com.normerel.collections.ListView;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerActionListener;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.engine.game.orderengine.player.actions.AllyPlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.BatchPlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.CancelVoteFinishPlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerMinimapSignalAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerMinimapSignalAllPlayersAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerSayAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerSurrenderAction;
import game.spacewar.engine.game.orderengine.player.actions.UnallyPlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitCancelAbilityAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityNoTargetAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnPointAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnResourcesAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnUnitAction;
import game.spacewar.engine.game.orderengine.player.actions.VoteFinishPlayerAction;

public final class ForwardingPlayerController implements PlayerController {
	/**
	 * The only destination for actions built here; each method hands it exactly one new action per
	 * call.
	 */
	private final PlayerActionListener actionListener;

	public ForwardingPlayerController(final PlayerActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public void unitCancelAbility(final int unitId, final int abilityId) {
		this.actionListener.onAction(new UnitCancelAbilityAction(unitId, abilityId));
	}

	@Override
	public void unitUseAbilityOnPoint(final int unitId, final int abilityId, final int x, final int y) {
		this.actionListener.onAction(new UnitUseAbilityOnPointAction(unitId, abilityId, x, y));
	}

	@Override
	public void unitUseAbilityOnUnit(final int unitId, final int abilityId, final int targetPlayerId,
			final int targetPlayerUnitId) {
		// The target is given as a player id plus a unit id within that player, and both travel in
		// the action unchanged.
		this.actionListener
				.onAction(new UnitUseAbilityOnUnitAction(unitId, abilityId, targetPlayerId, targetPlayerUnitId));
	}

	@Override
	public void unitUseAbilityOnResources(final int unitId, final int abilityId, final int resourceNodeId) {
		this.actionListener.onAction(new UnitUseAbilityOnResourcesAction(unitId, abilityId, resourceNodeId));
	}

	@Override
	public void unitUseAbilityNoTarget(final int unitId, final int abilityId) {
		this.actionListener.onAction(new UnitUseAbilityNoTargetAction(unitId, abilityId));
	}

	@Override
	public void surrender() {
		this.actionListener.onAction(new PlayerSurrenderAction());
	}

	@Override
	public void minimapSignal(final int x, final int y) {
		this.actionListener.onAction(new PlayerMinimapSignalAction(x, y));
	}

	@Override
	public void finish(final PWGameState.Phase phase) {
		this.actionListener.onAction(new VoteFinishPlayerAction(phase));
	}

	@Override
	public void say(final String message) {
		this.actionListener.onAction(new PlayerSayAction(message));
	}

	@Override
	public void executeBatch(final ListView<PlayerAction> actions) {
		// The whole list becomes one BatchPlayerAction, so the listener receives a single action.
		// When that action is executed, its members run in order against the receiving controller
		// rather than arriving as separate listener calls.
		this.actionListener.onAction(new BatchPlayerAction(actions));
	}

	@Override
	public void cancelFinish(final PWGameState.Phase phase) {
		this.actionListener.onAction(new CancelVoteFinishPlayerAction(phase));
	}

	@Override
	public void minimapSignalAllPlayers(final int x, final int y) {
		this.actionListener.onAction(new PlayerMinimapSignalAllPlayersAction(x, y));
	}

	@Override
	public void ally(final int playerId) {
		this.actionListener.onAction(new AllyPlayerAction(playerId));
	}

	@Override
	public void unally(final int playerId) {
		this.actionListener.onAction(new UnallyPlayerAction(playerId));
	}
}
