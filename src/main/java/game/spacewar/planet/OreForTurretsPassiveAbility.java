/*
 * Sets the minimum costs for a passive ability: the main cost is at least 1 except on turrets,
 * where it may be 0. Ore and iridium are only floored at 0, so a turret can end up paying no ore.
 */
package game.spacewar.planet;

public abstract class OreForTurretsPassiveAbility extends Ability {

	@Override
	protected final int internalMpForBlueprint(Blueprint print) {
		if (print.getSpecialization() == Blueprint.Specialization.TURRET) return Math.max(0,getCostIncrease(print));
		return Math.max(1,getCostIncrease(print));
	}

	@Override
	protected final int internalOreForBlueprint(Blueprint print) {
		return Math.max(0,getOreCostIncrease(print));
	}

	@Override
	protected final int internalIridiumForBlueprint(Blueprint print) {
		return Math.max(0,getIridiumCostIncrease(print));
	}

}
