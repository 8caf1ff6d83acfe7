/*
 * Base for the unit ability actions; it holds the acting unit's id and the ability id, which each
 * subclass passes unchanged to its controller call.
 */
package game.spacewar.engine.game.orderengine.player.actions;

public abstract class AbstractPlayerUnitAction {
	protected final int unitId;
	protected final int abilityId;

	public AbstractPlayerUnitAction(final int unitId, final int abilityId) {
		this.unitId = unitId;
		this.abilityId = abilityId;
	}
}
