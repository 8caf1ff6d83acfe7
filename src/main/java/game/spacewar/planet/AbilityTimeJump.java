/*
 * Time Jump may be learned only by ship blueprints on a planet with the Master of Time power, and
 * only once per blueprint. Its ore, iridium and usage costs all scale with the blueprint's base MP
 * cost. Use checks the target and queues a time-jump action on the ship.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityTimeJump;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityTimeJump extends MinVal0ActiveAbility {
	@Override
	public int getCostIncrease(Blueprint bp) {
		return 0;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Ore and iridium each add a quarter of the base MP cost, rounded up, and usage costs 35%
		// rounded up. A base of 20 gives 5, 5 and 7.
		return (int) Math.ceil(print.calcBaseMpCost() * 0.25);
	}
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return (int) Math.ceil(print.calcBaseMpCost() * 0.25);
	}
	
	@Override
	public String toString() {
		return String.format("Time Jump");
	}
	
	@Override
	public String getToolTip() {
		return String.format("%C: Time Jump",hotKey);
	}
	
	@Override
	public String getUberTip() {
		return String.format("At the end of the ability phase, the ship "
				+ "will return to the state it was in exactly 2 turns before "
				+ "now. This can both hurt and heal the ship.");
	}
	
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		if (!p.hasPower(PlanetPower.MASTEROFTIME))
			return "Time Jump requires the Master of Time Planet Power.";
		if (what.getType() != Blueprint.Type.SHIP)
			return "Only Ships can jump through time.";
		int count = what.getAbilityCount(this.getClass());
		// The check rejects the blueprint if a copy other than this instance is present, or if
		// more than one copy is present. A blueprint whose only copy is this instance passes, so
		// rechecking an existing design does not fail.
		if (count > 0 && !what.abilities.contains(this) || count > 1)
			return "The unit can only have one instance of this ability.";
		return null;
	}
	
	@Override
	public int getUsageCost(Blueprint bp) {
		return (int) Math.ceil(bp.calcBaseMpCost() * 0.35);
	}

	

	@Override
	public void use(Unit ship, Object _target) throws InvalidTargetException {
		Object target = _target;
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			// If the target is out of range, the exception's getBetter point is used instead.
			target = pointException.getBetter();
		}
		ship.order(new SAbilityTimeJump(ship, target, this));
	}
	
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();

	static {
		allowedTargets.add(Void.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	
}
