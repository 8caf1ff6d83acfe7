/*
 * Collects a player's commands as PlayerAction objects and delivers them as one batch to that
 * player's controller. Each listener callback turns its arguments into ship ids, ability
 * positions, player indexes, coordinates or resource ids, appends the action and clears the empty
 * flag. Calling send hands the batch over and resets the builder so it can collect the next one.
 */
package game.spacewar.engine.game.ordersignals;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.SOrder;
import game.spacewar.engine.game.SyncPacket;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerMinimapSignalAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerSayAction;
import game.spacewar.engine.game.orderengine.player.actions.PlayerSurrenderAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitCancelAbilityAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityNoTargetAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnPointAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnResourcesAction;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnUnitAction;
import game.spacewar.engine.game.orderengine.player.actions.VoteFinishPlayerAction;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.ActiveAbility;

import java.awt.Point;

public final class OrderBatchBuilder implements PlayerCommandListener {
	/**
	 * Player whose controller receives every batch; defeat also compares against it.
	 */
	private final Player sourcePlayer;
	private final List<PlayerAction> actions;
	/**
	 * True from construction or the last send until a command is recorded; isEmpty reports it.
	 */
	private boolean firstCommand;

	public OrderBatchBuilder(final Player sourcePlayer) {
		this.sourcePlayer = sourcePlayer;
		this.firstCommand = true;
		this.actions = new ArrayList<>();
	}

	public void send() {
		// The controller gets a new list rather than the buffer itself, because the buffer is
		// cleared on the next line and reused for the next batch.
		this.sourcePlayer.getController().executeBatch(new ArrayList<>(this.actions));
		this.actions.clear();
		this.firstCommand = true;
	}

	@Override
	public void unitCancelAbility(final Unit unit, final ActiveAbility ability) {
		this.actions.add(new UnitCancelAbilityAction(unit.getShipId(), getUnitAbilityId(unit, ability)));
		this.firstCommand = false;
	}

	@Override
	public void unitUseAbility(final Unit unit, final ActiveAbility ability, final Object target) {
		// The cancel marker is matched by identity and becomes the same cancel action that
		// unitCancelAbility produces.
		if (target == SOrder.CANCEL_DUMMY_TARGET) {
			this.actions.add(new UnitCancelAbilityAction(unit.getShipId(), getUnitAbilityId(unit, ability)));
		}
		else if (target == null) {
			this.actions.add(new UnitUseAbilityNoTargetAction(unit.getShipId(), getUnitAbilityId(unit, ability)));
		}
		else if (target instanceof Unit) {
			final Unit targetUnit = (Unit) target;
			final Player targetPlayer = targetUnit.getPlayer();
			// The target player is encoded as its position in the game's getPlayersEx list, paired
			// with the target's ship id, so the unit travels as numbers rather than as an object.
			this.actions.add(new UnitUseAbilityOnUnitAction(unit.getShipId(), getUnitAbilityId(unit, ability),
					targetPlayer.getGame().getPlayersEx().indexOf(targetPlayer), targetUnit.getShipId()));
		}
		else if (target instanceof Point) {
			final Point targetPoint = (Point) target;
			this.actions.add(new UnitUseAbilityOnPointAction(unit.getShipId(), getUnitAbilityId(unit, ability),
					targetPoint.x, targetPoint.y));
		}
		else if (target instanceof Resources) {
			this.actions.add(new UnitUseAbilityOnResourcesAction(unit.getShipId(), getUnitAbilityId(unit, ability),
					((Resources) target).getId()));
		}
		this.firstCommand = false;
	}

	@Override
	public void defeat(final Player player) {
		// The check runs only when both players are known; a null player or a null source player
		// surrenders without comparison.
		if ((player != null) && (this.sourcePlayer != null) && (player != this.sourcePlayer)) {
			throw new RuntimeException("player mismatch");
		}
		this.actions.add(new PlayerSurrenderAction());
		this.firstCommand = false;
	}

	@Override
	public void minimapSignal(final Player player, final Point point) {
		this.actions.add(new PlayerMinimapSignalAction(point.x, point.y));
		this.firstCommand = false;
	}

	@Override
	public void finish(final Player player, final PWGameState.Phase phase) {
		this.actions.add(new VoteFinishPlayerAction(phase));
		this.firstCommand = false;
	}

	@Override
	public void say(final Player player, final String text) {
		this.actions.add(new PlayerSayAction(text));
		this.firstCommand = false;
	}

	@Override
	public void sync(final SyncPacket syncPacket) {
		// Sync packets cannot go into a batch, so this always throws.
		throw new RuntimeException("NYI: On second thought, don't include a sync in a batch");
	}

	public boolean isEmpty() {
		return this.firstCommand;
	}

	private int getUnitAbilityId(final Unit unit, final ActiveAbility ability) {
		// The ability id is the ability's position in the unit blueprint's ability list, so it
		// depends on that list's order.
		return unit.getBlueprint().getAbilities().indexOf(ability);
	}

}
