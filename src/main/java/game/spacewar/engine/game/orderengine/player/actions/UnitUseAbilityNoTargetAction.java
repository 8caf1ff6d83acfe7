/*
 * A command that uses a unit's ability with no target, passing the inherited unit id and ability
 * id to controller.unitUseAbilityNoTarget.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnitUseAbilityNoTargetAction extends AbstractPlayerUnitAction implements PlayerAction {
	public UnitUseAbilityNoTargetAction(final int unitId, final int abilityId) {
		super(unitId, abilityId);
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unitUseAbilityNoTarget(this.unitId, this.abilityId);
	}
}
