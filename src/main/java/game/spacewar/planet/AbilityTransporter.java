/*
 * Prices and runs a transporter aimed at a unit. The general and iridium cost increases grow with
 * the largest transportable cost and the range, and double per gigameter past a cap of 75 that
 * planet powers adjust. assertTarget limits which units qualify, and use queues a transport action
 * on the casting ship.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAbilityTransporter;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityTransporter extends MaterialsCostActiveAbility {
	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}
	
	/**
	 * Maximum total cost of a unit that this ability can transport.
	 */
	public int maxMpCost;
	/**
	 * Maximum range (in gigameters) this ability may transport units.
	 */
	public int maxRange;

	public AbilityTransporter(int maxMpCost, int maxRange) {
		this.maxMpCost = maxMpCost;
		this.maxRange = maxRange;
	}

	@Override
	public int getCostIncrease(Blueprint print) {
		// With max cost 60 and range 80 and no powers: floor(10 + 20) = 30. The cap of 75 is
		// passed by 5, so the result is 30 × 32 = 960.
		int amount = (int) Math.floor(maxMpCost / 6.0 + maxRange / 4.0);
		int rangecap = 75;
		// The cap is an int, so each multiply truncates: one Slow and Steady gives 75 × 1.15 =
		// 86.25, which becomes 86.
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15;
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * .5;
		if (print.getType() == Blueprint.Type.SHIP)
			if (print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
				rangecap *= 1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * .2;
		if (maxRange > rangecap) {
			// More than 10 past the cap is priced as Integer.MAX_VALUE, and any negative result
			// from overflow is also turned into Integer.MAX_VALUE.
			if (maxRange - rangecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2.0, (maxRange - rangecap)));
		}
		if (amount < 0)
			amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		// Same shape at twice the rate: the example above gives floor(20 + 40) = 60, times 32,
		// which is 1920.
		int amount = (int) Math.floor(maxMpCost / 3.0 + maxRange / 2.0);
		int rangecap = 75;
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15;
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * .5;
		if (print.getType() == Blueprint.Type.SHIP)
			if (print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
				rangecap *= 1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * .2;
		if (maxRange > rangecap) {
			if (maxRange - rangecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2.0, (maxRange - rangecap)));
		}
		if (amount < 0)
			amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		// Usage pays a quarter of the max cost rounded up plus the whole range, so 60 and 80 give
		// 15 + 80 = 95.
		return (int) (Math.ceil(maxMpCost / 4.0) + maxRange);
	}
	
	@Override
	public void use(Unit ship, Object _target) throws InvalidTargetException {
		Object target = _target;
		// Preliminary targeting and checks
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			// An out-of-range target is replaced by the exception's getBetter point and the order
			// still goes ahead.
			target = pointException.getBetter();
		}
		// Create an SAbility
		SAbility jump = new SAbilityTransporter(ship, target, this);
		// Order the ship to perform this ability
		ship.order(jump);
	}
	
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		// Only Unit is listed, and the list is shared by every transporter instance.
		allowedTargets.add(Unit.class);
	}
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	@Override
	public void assertTarget(Unit ship, List<Class<?>> classes, Object target) throws InvalidTargetException {
		// The inherited check runs first, and the extra rules below apply only to Unit targets, in
		// order, with the first failure thrown. A unit whose materials, final iridium and final
		// ore add up to more than maxMpCost is refused, and one costing exactly maxMpCost passes.
		super.assertTarget(ship, classes, target);
		if (target instanceof Unit) {
			Unit targ = (Unit) target;
			if (targ.getBlueprint().getMaterialsCost() + targ.getBlueprint().calcFinalIridiumCost() + targ.getBlueprint().calcFinalOreCost() > maxMpCost)
				throw new InvalidTargetException("That unit is is too complicated to transport.");
			// Non-ships pass only when the caster's own planet, not the target's, has Through This
			// Portal.
			if (targ.getBlueprint().getType() != Blueprint.Type.SHIP && !ship.getPlayer().getPlanet().hasPower(PlanetPower.THROUGH_THIS_PORTAL))
				throw new InvalidTargetException("Only ships may pass through a transport.");
			// The target must belong to the same player as the caster.
			if (targ.getPlayer() != ship.getPlayer())
				throw new InvalidTargetException("Unable to target a ship that you do not control.");
		}
	}

	@Override
	public String toString() {
		return String.format("Transporter");
	}

	@Override
	public String getToolTip() {
		// %C prints the hot key in upper case, followed by the max cost and range.
		return String.format("%C: Transporter: %d max, %d rng", hotKey, maxMpCost, maxRange);
	}

	@Override
	public String getUberTip() {
		return String.format("Begins transporting a targeted unit within %d %s of this one, so that the unit can be "
				+ "received by another with the Receiver ability. Ships that cost more than %d to produce are too "
				+ "complicated to be transported by this ability.\nAny number of ships may be transported in this way "
				+ "during a single turn.", maxRange, "gigameters", maxMpCost);
	}
	
	
	
}
