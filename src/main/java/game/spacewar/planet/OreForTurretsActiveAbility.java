/*
 * Sets the minimum cost an active ability can charge, by resource, depending on whether the
 * blueprint is a turret. Subclasses supply only the raw increases, and these final methods clamp
 * them.
 */
package game.spacewar.planet;

public abstract class OreForTurretsActiveAbility extends ActiveAbility {

	@Override
	protected final int internalMpForBlueprint(Blueprint print) {
		// Turrets may pay 0 of the main cost, while every other blueprint pays at least 1.
		if (print.getSpecialization() == Blueprint.Specialization.TURRET) return Math.max(0,getCostIncrease(print));
		return Math.max(1,getCostIncrease(print));
	}

	@Override
	protected final int internalOreForBlueprint(Blueprint print) {
		// Turrets always pay at least 1 ore; other blueprints may pay 0.
		if (print.getSpecialization() == Blueprint.Specialization.TURRET) return Math.max(1,getOreCostIncrease(print));
		return Math.max(0,getOreCostIncrease(print));
	}

	@Override
	protected final int internalIridiumForBlueprint(Blueprint print) {
		return Math.max(0,getIridiumCostIncrease(print));
	}

}
