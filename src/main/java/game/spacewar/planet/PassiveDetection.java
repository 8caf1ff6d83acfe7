/*
 * Adds stealth detection to a unit, with a price of the area that falls on one resource chosen by
 * blueprint type. Satellites pay it in the main cost, structures in ore and ships in iridium. Any
 * other type pays nothing extra. A unit created from the blueprint gets a STEALTH_DETECT buff, and
 * a blueprint may hold only one instance.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Buff;
import game.spacewar.engine.game.Unit;

public class PassiveDetection extends MinVal0PassiveAbility {
	/** Area of detection. */
	public int area;
	public PassiveDetection(int area) {
		this.area = area;
	}


	@Override
	public int getCostIncrease(Blueprint bp) {
		if (bp.getType() == Blueprint.Type.SATELLITE) {
			// Each of the three cost methods charges for just one blueprint type, so no blueprint
			// pays the area twice.
			return (int)Math.ceil(area);
		}
		return 0;
	}
	
	@Override
	public int getOreCostIncrease(Blueprint print) {
		if (print.getType() == Blueprint.Type.STRUCTURE) {
			return (int)Math.ceil(area);
		}
		return 0;
	}
	
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		if (print.getType() == Blueprint.Type.SHIP) {
			return (int)Math.ceil(area);
		}
		return 0;
	}
	
	@Override
	public String toString() {
		return String.format("Detection");
	}

	@Override
	public String getToolTip() {
		return String.format("Detection: %d area", area);
	}


	@Override
	public String getUberTip() {
		return String.format("This unit can see nearby invisible opponents up to a distance of %d.", area);
	}
	


	@Override
	public void onSObjectCreate(Unit ship) {
		// The buff is added each time a unit is created from the blueprint.
		ship.buff(new Buff(ship, this, Buff.Type.STEALTH_DETECT));
	}
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		final int count = what.getAbilityCount(getClass());
		// Counts by runtime class, so another instance of this class already on the blueprint
		// blocks this one, as does holding more than one.
		if (count > 0 && !what.abilities.contains(this) || count > 1) {
			return "The unit can only have one instance of this ability.";
		}
		return null;
	}
}
