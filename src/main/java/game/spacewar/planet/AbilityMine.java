/*
 * Defines an ability that places a mine at a target Point and carries two separate prices.
 * getCostIncrease sets the build price from damage, area and range, doubling it for each point
 * over the range and area caps. The per-use price depends on planet powers: iridium normally, MP
 * on Singular Economy planets and energy on Pure Energy planets, each amount taken from
 * internalIridiumActivationCost. validate runs the inherited validation, then stores the MP and
 * iridium use prices in public fields.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityLandMine;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a mine of arbitrary size.
 */
public class AbilityMine extends MaterialsCostActiveAbility {

	/**
	 * These hold the values from the last validate call, narrowed to int.
	 */
	public int mpUseCost, iridiumUseCost;
	public int maxRange, areaDamage, area;
	static final int rangecap = 10, aoecap = 5;

	public AbilityMine(int range, int dmg, int area) {
		maxRange = range;
		areaDamage = dmg;
		this.area = area;
	}

	@Override
	public int getCostIncrease(Blueprint print) {
		// Damage 4, area 3 and range 5 give 4 + 6 + 2 = 12 before any cap multiplier.
		int amount = areaDamage + area * 2 + Math.max(0, maxRange - 3);

		int rangecap = AbilityMine.rangecap;
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + (print.planet
					.count(PlanetPower.SLOW_AND_STEADY) * 0.15);
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES)
				&& print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + (print.planet
					.count(PlanetPower.PRECISION_DEFENSES) * 0.5);
		if (print.getType() == Blueprint.Type.SHIP
				&& print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= 1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2;
		// Each range point over the power-adjusted cap doubles the price, and more than 10 points
		// over gives Integer.MAX_VALUE.
		if (maxRange > rangecap) {
			if (maxRange - rangecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, maxRange - rangecap));
		}

		// The area cap of 5 gets no power adjustment: area 7 is 2 over, turning the example 12
		// into 48.
		if (area > aoecap) {
			if (area - aoecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, area - aoecap));
		}

		// the base cost is one MP per point of damage, two per point of area,
		// and one per point of range beyond 3.
		if (amount < 0)
			return Integer.MAX_VALUE;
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
		// The use price is the base formula without cap multipliers, so exceeding a cap raises
		// only the build price.
		return areaDamage + area * 2 + Math.max(0, maxRange - 3);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target, getMaxRange(ship.getBlueprint()));
		} catch (PointOutOfRangeException e) {
			target = ((PointOutOfRangeException) e).getBetter();
		}
		ship.order(new SAbilityLandMine(ship, target, this));
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// Worker, Power and Power Plant specializations are refused; this method has no one-copy
		// limit, so any other blueprint is allowed.
		if (what.getSpecialization() == Blueprint.Specialization.WORKER)
			return "Workers cannot have an attack.";
		// Power Satellites, of the pure efficiency type, do not get defenses
		if (what.getSpecialization() == Blueprint.Specialization.POWER)
			return "High-efficiency Power satellites cannot have an attack.";
		// Power Plants, of the pure efficiency type, do not get defenses
		if (what.getSpecialization() == Blueprint.Specialization.POWERPLANT)
			return "High-efficiency Power Plants cannot have an attack.";
		return null;
	}

	@Override
	public long iridiumToActivate(Blueprint bp) {
		// A planet with both Singular Economy and Pure Energy pays no iridium, but is charged by
		// both mpToActivate and ecToActivate.
		return (!bp.planet.hasPower(PlanetPower.SINGULAR_ECONOMY) && !bp.planet
				.hasPower(PlanetPower.PURE_ENERGY)) ? internalIridiumActivationCost()
				: 0;
	}

	private int internalIridiumActivationCost() {
		// areaDamage / 2 is integer division, so ceil has no effect: area 3 and damage 5 give 3 +
		// 2 = 5, and the result is never below 1.
		return Math.max(1, area + (int) Math.ceil(areaDamage / 2));
	}

	@Override
	public long mpToActivate(Blueprint bp) {
		return bp.planet.hasPower(PlanetPower.SINGULAR_ECONOMY) ? internalIridiumActivationCost()
				: 0;
	}

	@Override
	public int ecToActivate(Blueprint bp) {
		return bp.planet.hasPower(PlanetPower.PURE_ENERGY) ? internalIridiumActivationCost()
				: 0;
	}

	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Point.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// The long prices are clamped to Integer.MAX_VALUE before narrowing, so a large value
		// cannot wrap negative.
		mpUseCost = (int) Math.min(mpToActivate(bp), Integer.MAX_VALUE);
		iridiumUseCost = (int) Math.min(iridiumToActivate(bp), Integer.MAX_VALUE);
	}

	@Override
	public String toString() {
		return String.format("Place Mine");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Place Mine: %d dmg, %d area", hotKey,
				areaDamage, area);
	}

	@Override
	public String getUberTip() {
		// The last argument drops the trailing s from the unit name for the area phrase.
		return String
				.format("Creates a mine at a target location within %d %s of this unit."
						+ " The mine will wait one turn to activate. Once active, the mine will explode"
						+ " when enemies come near it, dealing %d Collision damage in a %d %s area.",
						maxRange,
						"gigameters",
						areaDamage, area,
						"gigameters".substring(0,
								"gigameters".length() - 1));
	}
}
