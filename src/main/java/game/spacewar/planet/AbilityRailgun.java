/*
 * Defines the mass accelerator attack, which fires a projectile toward a target point with a given
 * strength and speed. Turrets pay for it in ore and other carriers pay in MP, with scouts and
 * interceptors on a steeper MP curve. use orders the unit to fire at the point, substituting the
 * point that the range exception supplies when the target is out of range.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityRailgun;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class AbilityRailgun extends OreForTurretsActiveAbility {
	public int strength;
	public int speed;

	public AbilityRailgun(int strength, int speed) {
		this.strength = strength;
		this.speed = speed;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		// Example: strength 10 and speed 5 give 10^1.26 * 1.26 + 5 ≈ 27.9, truncated to 27. For a
		// scout or interceptor this becomes 10^1.56 * 1.26 + 10 ≈ 55.7, giving 55. A turret pays
		// 0.
		int amount = (int) (Math.pow(strength, 1.26) * 1.26 + speed);

		if (bp.getSpecialization() != null) {
			switch (bp.getSpecialization()) {
			case TURRET:
				amount = 0;
				break;
			case SCOUT:
			case INTERCEPTOR:
				amount = (int) (Math.pow(strength, 1.56) * 1.26 + speed * 2);
				break;
			default:
				break;
			}
		}
		// A negative result is priced as Integer.MAX_VALUE.
		if (amount < 0)
			amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		int amount = 0;
		// Only turrets pay ore, using the same formula whose MP cost they skip. Every other
		// carrier pays 0.
		if (print.getSpecialization() != null) {
			switch (print.getSpecialization()) {
			case TURRET:
				amount = (int) (Math.pow(strength, 1.26) * 1.26 + speed);
				break;
			default:
				break;
			}
		}
		if (amount < 0)
			amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		// Example: strength 10 and speed 5 give 10^1.06 * 1.26 + 5 * ln 5 ≈ 22.5, truncated to 22.
		// A speed of 1 adds nothing because ln 1 is 0.
		return (int) (Math.pow(strength, 1.06) * 1.26 + speed * Math.log(speed));
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target, getMaxRange(ship.getBlueprint()));
		} catch (PointOutOfRangeException pe) {
			target = pe.getBetter();
		}

		ship.order(new SAbilityRailgun(ship, target, this));
	}

	@Override
	public int getMaxRange(Blueprint bp) {
		// The range is fixed at 1 for every blueprint.
		return 1;
	}

	@Override
	public String canBeLearned(Planet p, Blueprint blueprint) {
		// Workers, power satellites and power plants are refused, and any other specialization may
		// learn the attack.
		if (blueprint.getSpecialization() == Blueprint.Specialization.WORKER)
			return "Workers cannot have an attack.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.POWER)
			return "High-efficiency Power satellites cannot have an attack.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.POWERPLANT)
			return "High-efficiency Power Plants cannot have an attack.";
		return null;
	}

	/**
	 * Shared by all instances; only Point targets are accepted.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Point.class);
	};

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public String toString() {
		return String.format("Mass Accelerator Attack");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Mass Accelerator Attack: %d str, %d speed",
				hotKey, strength, speed);
	}

	@Override
	public String getUberTip() {
		return String
				.format("Shoots a projectile in a target direction. The projectile will travel indefinitely in that direction at a speed of %d %s until it strikes enough targets to exhaust its strength value of %d, which is applied as Collision damage, but can be shot by enemies as though it were a standard unit.",
						speed, "gigameters", strength);
	}
}
