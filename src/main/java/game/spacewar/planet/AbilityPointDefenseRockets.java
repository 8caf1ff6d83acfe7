/*
 * Defines a point-defense rocket ability that extends the strafe-guns ability with a target count.
 * It decides which blueprints may learn the ability, prices it in ore and usage cost, and, when
 * used, gives the firing unit a watcher order. Ore cost grows with damage, with range and with the
 * target count, and it doubles for each range point above a cap that planet powers raise.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAbilityPointDefenseRocketsWatcher;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

public final class AbilityPointDefenseRockets extends AbilityStrafeGuns {
	/**
	 * Sets how many units the watcher may hit. In both costs the range term is multiplied by
	 * targetCount/5 with a floor of one, so counts below ten give a factor of 1 and a count of 10
	 * gives 2.
	 */
	public int targetCount;

	public AbilityPointDefenseRockets(int damageAmount, int maxRange,
			int targetCount, int area) {
		super(damageAmount, maxRange);

		this.targetCount = targetCount;
	}
	public int getCostIncrease(Blueprint bp) {
		return 0;
	}
	public String canBeLearned(Planet p, Blueprint blueprint) {
		// Turrets may always learn it, and defensive blueprints may learn it only when the planet
		// has GETTHEPOINTDEFENSE. A null return allows learning; otherwise the message gives the
		// refusal.
		if (blueprint.getSpecialization() != Blueprint.Specialization.TURRET
				&& (blueprint.getSpecialization() != Blueprint.Specialization.DEFENSIVE || !p
						.hasPower(PlanetPower.GETTHEPOINTDEFENSE)))
			return "Only a Turret could be designed to use point defense rockets.";

		return null;
	}
	public int getOreCostIncrease(Blueprint print) {
		// Example: damage 10, range 12 and 10 targets give floor(16 - 1) + 12 * 2 = 39.
		int amount = (int) (Math.floor(damageAmount * 1.6 - 1) + Math.max(0, maxRange)
				* Math.max(1, targetCount / 5));
		int rangecap = 15;
		// Compound assignment truncates back to int after each step, so one stack gives 15 * 1.15
		// = 17.25, stored as 17. The boosts compound in the order written.
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15);
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES)
				&& print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= (1 + print.planet
					.count(PlanetPower.PRECISION_DEFENSES) * 0.5);
		if (print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1 + print.planet
					.count(PlanetPower.GETTHEPOINTDEFENSE) * 2.25);
		// Each range point past the cap doubles the cost. More than 19 points over returns
		// Integer.MAX_VALUE at once. Example: range 20 against a cap of 17 multiplies 39 by 8,
		// giving 312.
		if (maxRange > rangecap) {
			if (maxRange - rangecap > 19)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2, maxRange
					- rangecap));
		}
		// A product that has gone below -100 is reported as Integer.MAX_VALUE.
		if (amount < -100)
			amount = Integer.MAX_VALUE;
		return amount;
	}
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	public int getUsageCost(Blueprint bp) {
		// Uses the same shape as the ore cost but with a 1.4 factor and the floor taken over the
		// whole sum: damage 10, range 12 and 10 targets give 37.
		return (int) Math.floor(damageAmount * 1.4 - 1 + Math.max(0, maxRange)
				* Math.max(1, targetCount / 5));
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		// Checks the target type first. An out-of-range target is replaced by the point that the
		// exception supplies rather than being rejected.
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pe) {
			target = pe.getBetter();
		}

		SAbility ba = new SAbilityPointDefenseRocketsWatcher(ship, target, this,
				targetCount);
		ship.order(ba);
	}

	@Override
	public String toString() {
		return String.format("Point Defense Rockets");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Point Defense Rockets: %d dmg, %d rng, %d targets",
				hotKey, damageAmount, maxRange, targetCount);
	}

	@Override
	public String getUberTip() {
		return String
				.format("When activated, the first %d unit(s) that pass within %d %s will be blasted with a %d damage barrage that deals Collision damage.",
						targetCount, maxRange, "gigameters", damageAmount,
						"gigameters");
	}
}
