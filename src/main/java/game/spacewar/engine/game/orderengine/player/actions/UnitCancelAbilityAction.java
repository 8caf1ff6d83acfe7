/*
 * A command that cancels a unit's ability by passing the inherited unit id and ability id to
 * controller.unitCancelAbility.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnitCancelAbilityAction extends AbstractPlayerUnitAction implements PlayerAction {
	public UnitCancelAbilityAction(final int unitId, final int abilityId) {
		super(unitId, abilityId);
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unitCancelAbility(this.unitId, this.abilityId);
	}
}
