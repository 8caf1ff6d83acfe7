/*
 * A command that uses a unit's ability on a resource node, stored only by id; the immediate
 * controller resolves that id through the game world when the action runs.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnitUseAbilityOnResourcesAction extends AbstractPlayerUnitAction implements PlayerAction {
	private final int resourceNodeId;

	public UnitUseAbilityOnResourcesAction(final int unitId, final int abilityId, final int resourceNodeId) {
		super(unitId, abilityId);
		this.resourceNodeId = resourceNodeId;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unitUseAbilityOnResources(this.unitId, this.abilityId, this.resourceNodeId);
	}
}
