/*
 * Prices and fires a strafing laser. The blueprint cost grows with damage and range and doubles
 * for each gigameter past a range cap that planet powers adjust. It adds no ore or iridium cost,
 * and use validates the target and queues a laser action on the ship.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAbilityStrafeGunsLaser;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

public final class AbilityStrafeGunsLaser extends AbilityStrafeGuns {

	public AbilityStrafeGunsLaser(int damageAmount, int maxRange) {
		super(damageAmount, maxRange);
	}
	
	@Override
	public int getCostIncrease(Blueprint print) {
		// Base price: for damage 5 and range 7, floor(5 × 2.9 − 1) = 13, plus 7, gives 20.
		int amount = (int) (Math.floor(damageAmount * 2.9 - 1.0) + Math.max(0, maxRange));
		int rangecap = 5;
		// Each multiply on the int cap is truncated back to int, so one Slow and Steady turns 5
		// into 5.75 and then 5.
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15;
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * .5;
		if (print.getType() == Blueprint.Type.SHIP)
			if (print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
				rangecap *= 1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * .2;
		if (maxRange > rangecap) {
			// A range more than 19 over the cap is priced as Integer.MAX_VALUE. Otherwise the
			// factor is at most 2^19, so range 7 against cap 5 multiplies 20 by 4, giving 80.
			if (maxRange - rangecap > 19)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2.0, (maxRange-rangecap)));
		}
		// A result below -100, which int overflow of the doubling can produce, is reported as
		// Integer.MAX_VALUE.
		if (amount < -100)
			amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}
	
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	
	@Override
	public int getUsageCost(Blueprint bp) {
		return (int) Math.floor(damageAmount *1.4 - 1.0 + Math.max(0, maxRange));
	}
	
	@Override
	public void use(Unit ship, Object _target) throws InvalidTargetException {
		Object target = _target;
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			// An out-of-range target is not rejected. It is replaced by the point from the
			// exception's getBetter, and the order goes ahead with that.
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			target = pointException.getBetter();
		}
		// Create an SAbility
		SAbility attack = new SAbilityStrafeGunsLaser(ship, target, this, 1);
		// Order the ship to perform this ability
		ship.order(attack);
	}

	@Override
	public String toString() {
		return String.format("Strafing Lasers");
	}
	
	@Override
	public String getToolTip() {
		// %C prints the hot key in upper case.
		return String.format("%C: Strafing Lasers: %d dmg, %d rng", hotKey, damageAmount, maxRange);
	}
	
	@Override
	public String getUberTip() {
		return String.format("When activated, the first unit that passes "
				+ "within %d %s will be blasted with a %d %s-long laser that deals %d Beam Weapon damage. "
				+ "If the unit passes by too quickly, it is possible for the laser to activate too slowly and miss the unit. "
				+ "However, the laser will deal damage to enemies in a line similar to a standard Laser Attack.",
				maxRange, "gigameters", maxRange, "gigameters", damageAmount);
	}
}
