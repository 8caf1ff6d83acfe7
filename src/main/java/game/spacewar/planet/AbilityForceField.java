package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityForceField;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

/**
 * A toggleable force field provided by a structure over an area.
 */
public class AbilityForceField extends MinVal0ActiveAbility {
	/** The area above which the power drain grows with the square of the area. */
	private static final int AOE_CAP = 45;
	/** The maximum hit points of the force field. */
	public int fieldStrength;
	/** The hit points the force field recharges per turn. */
	public int fieldRecharge;
	/** The power drain for a single turn */
	public int powerDrain;
	/**
	 * The area covered by the field. Above the cap in validate, the drain grows with its square.
	 */
	public int area;

	/**
	 * @param shieldHp
	 *            The strength of the shield to be cast.
	 * @param shieldRate
	 *            The recharge rate of the shield per turn.
	 * @param area
	 *            The area covered by the shield.
	 */
	public AbilityForceField(int shieldHp, int shieldRate, int area) {
		fieldStrength = shieldHp;
		fieldRecharge = shieldRate;
		this.area = area;
		// The drain starts at 1 and is recomputed from the blueprint by validate.
		powerDrain = 1;
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// REINFORNCED_SHIELDS adds recharge and area instead of multiplying them. Recharge 10 with
		// area 20 costs 30 rather than 200.
		int costApplied = bp.planet.hasPower(PlanetPower.REINFORNCED_SHIELDS) ? fieldRecharge
				+ area
				: fieldRecharge * area;
		// Special case for range
		int rangecap = 45;
		if (bp.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + (bp.planet
					.count(PlanetPower.SLOW_AND_STEADY) * 0.15);
		if (bp.planet.hasPower(PlanetPower.PRECISION_DEFENSES)
				&& bp.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + (bp.planet
					.count(PlanetPower.PRECISION_DEFENSES) * 0.5);
		if (bp.getType() == Blueprint.Type.SHIP
				&& bp.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= 1 - bp.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2;
		// Over the cap, the cost is multiplied by the area squared. Recharge 2 with area 50 gives
		// 100 * 2500 = 250000.
		if (area > rangecap)
			costApplied *= (area * area);
		// The drain is the cost divided by 2.347, truncated, with a minimum of 1. A cost of 100
		// drains 42 per turn.
		powerDrain = (int) Math.max(costApplied / 2.347, 1);
	}

	/**
	 * Costs MP only on Singular Economy or Pure Energy planets.
	 */
	@Override
	public int getCostIncrease(Blueprint bp) {
		// This prices strength, not recharge. Exactly one of this and getOreCostIncrease is
		// nonzero, chosen by the same two powers. Strength 30 with area 10 gives ceil(300 / 3.485)
		// = 87.
		if (bp.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)
				|| bp.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			int costApplied = bp.planet
					.hasPower(PlanetPower.REINFORNCED_SHIELDS) ? fieldStrength
					+ area : fieldStrength * area;
			return (int) Math.ceil(costApplied / 3.485);
		} else {
			return 0;
		}
	}

	/** Costs no ore on Singular Economy or Pure Energy planets. */
	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Special cases for singular and pure energy economies
		if (print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)
				|| print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			return 0;
		}
		int costApplied = print.planet
				.hasPower(PlanetPower.REINFORNCED_SHIELDS) ? fieldStrength
				+ area : fieldStrength * area;
		return (int) Math.ceil(costApplied / 3.485);
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public String toString() {
		return String.format("Force Field");
	}

	@Override
	public String getToolTip() {
		return String
				.format("%C: Force Field: %d str, %d regen, %d area", hotKey,
						fieldStrength, fieldRecharge, area);
	}

	@Override
	public String getUberTip() {
		return String
				.format("(Toggleable)\nThis unit is a provider of a powerful force field. The shield covers %d area,"
						+ " has %d maximum hit points, and can recharge %d hit points per turn at the cost of %d "
						+ "power per turn. It will recharge as long as the ability remains active. "
						+ "If the ability is inactive or you do not have sufficient power,"
						+ " the field will lose hit points at this same rate.",
						area, fieldStrength,
						fieldRecharge, powerDrain);
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// Forcefields can't be used on satellites or ships, only on structures.
		if (what.getType() == Blueprint.Type.SHIP
				|| what.getType() == Blueprint.Type.SATELLITE)
			return "Force Fields are designed only to be used on Structures.";
		// Only a single instance of Force Field per unit
		int count = what.getAbilityCount(this.getClass());
		// A second copy on the same unit is refused. Re-checking the instance already held passes.
		if ((count > 0 && !what.abilities.contains(this)) || count > 1)
			return "The unit can only have one instance of this ability.";
		return null;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		return 0;
	}

	@Override
	public int ecToActivate(Blueprint bp) {
		// Activation energy follows the usage cost, which is always 0.
		return getUsageCost(bp);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			target = ((PointOutOfRangeException) e).getBetter();
		}
		ship.order(new SAbilityForceField(ship, target, this));
	}

	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		// Void is the only target type, so the field is not aimed at any object.
		allowedTargets.add(Void.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
}
