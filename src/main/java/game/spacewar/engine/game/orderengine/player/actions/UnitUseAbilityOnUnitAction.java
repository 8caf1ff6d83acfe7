/*
 * A command that uses a unit's ability on another unit. The target is stored as two ids, its
 * owning player and the unit within that player, because the immediate controller looks up unit
 * ids per player when the action runs.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnitUseAbilityOnUnitAction extends AbstractPlayerUnitAction implements PlayerAction {
	private final int targetPlayerId;
	private final int targetPlayerUnitId;

	public UnitUseAbilityOnUnitAction(final int unitId, final int abilityId, final int targetPlayerId,
			final int targetPlayerUnitId) {
		super(unitId, abilityId);
		this.targetPlayerId = targetPlayerId;
		this.targetPlayerUnitId = targetPlayerUnitId;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unitUseAbilityOnUnit(this.unitId, this.abilityId, this.targetPlayerId, this.targetPlayerUnitId);
	}
}
