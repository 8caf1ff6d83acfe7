/*
 * A structure-only passive priced from blueprint HP. Non-turret structures pay in the main cost
 * and turrets pay in ore. Through the parent's clamps, turrets may pay 0 of the main cost and
 * non-turrets 0 ore. Unit creation adds nothing here.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;

public class PassiveLightningRod extends OreForTurretsPassiveAbility {
	@Override
	public int getCostIncrease(Blueprint bp) {
		if (bp.getSpecialization() == Blueprint.Specialization.TURRET) return 0;
		// Twice the HP divided by 1.157, rounded up, e.g. HP 100 gives ceil(172.86)=173.
		return (int)Math.ceil(bp.getHp()*2.0/1.157);
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		// The HP divided by 1.357, rounded up, e.g. HP 100 gives ceil(73.69)=74.
		if (print.getSpecialization() == Blueprint.Specialization.TURRET) return (int)Math.ceil(print.getHp()/1.357);
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	
	@Override
	public String toString() {
		return "Lightning Rod";
	}

	@Override

	public String getToolTip() {
		return "Lightning Rod";
	}


	@Override
	public String getUberTip() {
		return "Causes bouncing electricity attacks to cease bouncing when they reach this unit. "+
				"Also draws enemy electricity attack bounces to prioritize this unit. "+
				"This unit will take no damage from a secondary electricity attack bounce, "+
				"and half damage from a direct electricity attack bounce.";
	}
	


	@Override
	public void onSObjectCreate(Unit ship) {
	}
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// Ships and satellites are refused before the uniqueness check; every other type goes on
		// to it.
		if (what.getType() == Blueprint.Type.SHIP || what.getType() == Blueprint.Type.SATELLITE) {
			return "Lightning Rods are designed only to be used on Structures.";
		}
		final int count = what.getAbilityCount(getClass());
		if (count > 0 && !what.abilities.contains(this) || count > 1) {
			return "The unit can only have one instance of this ability.";
		}
		return null;
	}
}
