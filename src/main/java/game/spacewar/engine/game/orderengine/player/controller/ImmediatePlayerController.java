/*
 * Applies player actions directly to the game on behalf of one player. Unit ability calls look the
 * unit up by id among this player's ships, fetch the ability from the unit's blueprint, require it
 * to be active, and then use or cancel it. An InvalidTargetException is logged to the player and
 * to standard error rather than rethrown. Other calls issue player orders such as chat, map
 * signals, turn-finish votes and alliances, while surrender defeats the player. Batches are
 * expanded here by running each member against this same controller.
 */
package game.spacewar.engine.game.orderengine.player.controller;

import com.normerel.collections.ListView;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.PlayerOrderAllyWith;
import game.spacewar.engine.game.PlayerOrderDirectServerMessage;
import game.spacewar.engine.game.PlayerOrderMapSignal;
import game.spacewar.engine.game.PlayerOrderMapSignalAll;
import game.spacewar.engine.game.PlayerOrderSay;
import game.spacewar.engine.game.PlayerOrderTurnCancelFinish;
import game.spacewar.engine.game.PlayerOrderTurnFinish;
import game.spacewar.engine.game.PlayerOrderUnAllyWith;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.engine.game.orderengine.player.UnitAbilityAction;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.Ability;
import game.spacewar.planet.ActiveAbility;

import java.awt.Point;

public final class ImmediatePlayerController implements PlayerController {
	private final PWGameState game;
	private final Player player;

	public ImmediatePlayerController(final PWGameState game, final Player player) {
		this.game = game;
		this.player = player;
	}

	@Override
	public void unitCancelAbility(final int unitId, final int abilityId) {
		// The acting unit is looked up only among this controller's own player's ships.
		final Unit unit = this.player.getShipFromId(unitId);
		try {
			final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
			activeAbility.cancel(unit);
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void unitUseAbilityOnPoint(final int unitId, final int abilityId, final int x, final int y) {
		final Unit unit = this.player.getShipFromId(unitId);
		try {
			final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
			activeAbility.use(unit, new Point(x, y));
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			// If we couldn't target, don't target anything.
			e.printStackTrace();
		}
	}

	@Override
	public void unitUseAbilityOnUnit(final int unitId, final int abilityId, final int targetPlayerId,
			final int targetPlayerUnitId) {
		final Unit unit = this.player.getShipFromId(unitId);
		try {
			final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
			// Unit ids are resolved per player, so the target owner's id picks the player whose
			// ship list is searched.
			activeAbility.use(unit, this.game.getPlayerEx(targetPlayerId).getShipFromId(targetPlayerUnitId));
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			// If we couldn't target, don't target anything.
			e.printStackTrace();
		}
	}

	@Override
	public void unitUseAbilityOnResources(final int unitId, final int abilityId, final int resourceNodeId) {
		final Unit unit = this.player.getShipFromId(unitId);
		try {
			final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
			// The resource node id is resolved through the game world at the moment the ability is
			// used.
			activeAbility.use(unit, this.game.getWorld().getResources(resourceNodeId));
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			// If we couldn't target, don't target anything.
			e.printStackTrace();
		}
	}

	@Override
	public void unitUseAbilityNoTarget(final int unitId, final int abilityId) {
		final Unit unit = this.player.getShipFromId(unitId);
		// Here the ability lookup sits outside the try. Its RuntimeException is not an
		// InvalidTargetException, so it would leave the method in either position.
		final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
		try {
			// A null target stands for using the ability without a target.
			activeAbility.use(unit, null);
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			// If we couldn't use the ability, print and move on.
			e.printStackTrace();
		}
	}

	@Override
	public void surrender() {
		// Surrender is applied directly by defeating the player instead of issuing an order.
		this.player.defeat();
	}

	@Override
	public void minimapSignal(final int x, final int y) {
		this.player.order(new PlayerOrderMapSignal(this.player, new Point(x, y)));
	}

	@Override
	public void finish(final PWGameState.Phase phase) {
		this.player.order(new PlayerOrderTurnFinish(this.player, phase));
	}

	@Override
	public void say(final String message) {
		this.player.order(new PlayerOrderSay(this.player, message));
	}

	private void withUnitAbility(final int unitId, final int abilityId, final UnitAbilityAction action) {
		final Unit unit = this.player.getShipFromId(unitId);
		final ActiveAbility activeAbility = getActiveAbilityById(unit, abilityId);
		try {
			action.execute(unit, activeAbility);
		} catch (final InvalidTargetException e) {
			this.player.traceError(e.getMessage());
			// If we couldn't target, don't target anything.
			e.printStackTrace();
		}
	}

	private ActiveAbility getActiveAbilityById(final Unit unit, final int abilityId) {
		// The ability comes from the unit's blueprint, looked up by the given ability id.
		final Ability ability = unit.getBlueprint().getAbility(abilityId);
		// Only active abilities can be used or cancelled. Any other kind throws a RuntimeException
		// naming the player, blueprint and ability tooltip. The callers' InvalidTargetException
		// handlers do not catch it, so it reaches whoever ran the action.
		if (ability instanceof ActiveAbility) {
			final ActiveAbility activeAbility = (ActiveAbility) ability;
			return activeAbility;
		} else {
			throw new RuntimeException("A player used a non-active ability (TODO: fix poor code design, bad cast). "
					+ unit.getPlayer() + "'s " + unit.getBlueprint().getName() + " used " + ability.getToolTip());
		}
	}

	@Override
	public void executeBatch(final ListView<PlayerAction> actions) {
		// Each member runs against this controller, so a nested BatchPlayerAction expands
		// recursively and every effect happens in list order.
		for (final PlayerAction action : actions) {
			action.execute(this);
		}
	}

	@Override
	public void cancelFinish(final PWGameState.Phase phase) {
		this.player.order(new PlayerOrderTurnCancelFinish(this.player, phase));
	}

	@Override
	public void minimapSignalAllPlayers(final int x, final int y) {
		this.player.order(new PlayerOrderMapSignalAll(this.player, new Point(x, y)));
	}

	@Override
	public void ally(final int playerId) {
		// Two orders are issued, first the alliance itself and then a direct server message to the
		// other player; getPlayerEx resolves the id separately for each order.
		this.player.order(new PlayerOrderAllyWith(this.player, this.player.getGame().getPlayerEx(playerId)));
		this.player.order(new PlayerOrderDirectServerMessage(this.player, " has allied with you!",
				this.player.getGame().getPlayerEx(playerId)));
	}

	@Override
	public void unally(final int playerId) {
		// Mirrors ally: the unally order goes first, then a message telling the other player.
		this.player.order(new PlayerOrderUnAllyWith(this.player, this.player.getGame().getPlayerEx(playerId)));
		this.player.order(new PlayerOrderDirectServerMessage(this.player, " has unallied with you!",
				this.player.getGame().getPlayerEx(playerId)));
	}
}
