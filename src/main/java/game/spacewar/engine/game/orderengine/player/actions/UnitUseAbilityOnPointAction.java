/*
 * A command that uses a unit's ability on map coordinates. Besides the inherited ids it stores x
 * and y, which the immediate controller combines into a Point target.
 */
package game.spacewar.engine.game.orderengine.player.actions;

import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerController;

public final class UnitUseAbilityOnPointAction extends AbstractPlayerUnitAction implements PlayerAction {
	private final int x;
	private final int y;

	public UnitUseAbilityOnPointAction(final int unitId, final int abilityId, final int x, final int y) {
		super(unitId, abilityId);
		this.x = x;
		this.y = y;
	}

	@Override
	public void execute(final PlayerController controller) {
		controller.unitUseAbilityOnPoint(this.unitId, this.abilityId, this.x, this.y);
	}
}
