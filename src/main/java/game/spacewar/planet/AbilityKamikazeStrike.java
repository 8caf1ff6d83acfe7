/*
 * Defines a self-destruct area attack aimed at a map Point within range. Its build price is paid
 * only in iridium: getIridiumCostIncrease starts from damage, area and range. It then doubles the
 * price for each point of range over a power-adjusted cap, each point of area over aoecap, and
 * each point of damage over the blueprint's hit points. assertUsable refuses activation when an
 * attack ability was already used this turn, and use then validates the target, swaps an
 * out-of-range target for the exception's value and queues a kamikaze order.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityKamikazeStrike;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * A self destruction attack that deals Collision damage to all enemies in an
 * area around the target point.
 */
public class AbilityKamikazeStrike extends MinVal0ActiveAbility {

	/**
	 * maxRange bounds the target point and also enters both the iridium price and the usage cost.
	 */
	public int areaDamage, area, maxRange;
	// Note that these caps have an impact on cost.
	static final int rangecap = 10, aoecap = 8;

	public AbilityKamikazeStrike(int damage, int range, int area) {
		areaDamage = damage;
		maxRange = range;
		this.area = area;
	}

	@Override
	public String toString() {
		return String.format("Kamikaze Strike");
	}

	@Override
	public String getToolTip() {
		return String
				.format("%C: Kamikaze Strike: %d dmg, %d rng, %d area", hotKey,
						areaDamage, maxRange, area);
	}

	@Override
	public String getUberTip() {
		return String
				.format("Blasts an enemy up to %d %s away with a kamikaze "
						+ "self destruction attack that explodes, dealing %d Collision damage to "
						+ "all enemies in a %d %s area. If the damage value is greater than "
						+ "this ship's hit points, then this ability will become incredibly expensive.",
						maxRange,
						"gigameters",
						areaDamage, area, "gigameters");
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		// Kamikaze Strike costs no MP; its cost is paid in iridium.
		return 0;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		// The divisions are integer ones, so floor has no effect: damage 40, area 10 and range 5
		// give 2 + 3 + 5 = 10.
		long amount = (int) Math.floor(areaDamage / 20 + area * area / 30
				+ maxRange);

		// A local copy shadows the static cap, so the power adjustments below never change the
		// shared value used by other blueprints.
		int rangecap = AbilityKamikazeStrike.rangecap;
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
		// Each range point over the cap doubles the price, and more than 10 points over is priced
		// at Integer.MAX_VALUE.
		if (maxRange > rangecap) {
			if (maxRange - rangecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, maxRange - rangecap));
		}

		// Area uses the fixed cap of 8 in the same way: area 10 is 2 over, so the example price of
		// 10 becomes 40.
		if (area > aoecap) {
			if (area - aoecap > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, area - aoecap));
		}

		// Damage above the blueprint's hit points doubles the price per excess point, which is the
		// expense the uber tip warns about.
		if (areaDamage > print.getHp()) {
			if (areaDamage - print.getHp() > 10)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, areaDamage - print.getHp()));
		}

		// A negative total, or stacked multipliers beyond the int range, are priced at Integer.MAX_VALUE.
		if (amount < 0 || amount > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		return (int) amount;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		// All divisions are integer: damage 40, area 10 and range 5 cost 6 + 2 + 2 = 10.
		return (int) (Math.floor(areaDamage / 6) + area / 4 + maxRange / 2);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			// The range limit passed here is the maximum range from the unit's own blueprint.
			assertInRange(ship, target, getMaxRange(ship.getBlueprint()));
		} catch (PointOutOfRangeException e) {
			target = ((PointOutOfRangeException) e).getBetter();
		}
		ship.order(new SAbilityKamikazeStrike(ship, target, this));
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
	public String canBeLearned(Planet p, Blueprint what) {
		// Requires the Fanaticism planet power
		if (!p.hasPower(PlanetPower.FANATICISM))
			return "Kamikaze Strike requires the Fanaticism Planet Power.";

		int count = what.getAbilityCount(AbilityKamikazeStrike.class);
		// Another copy already present, or more than one copy, blocks learning; null means the
		// ability may be learned.
		if ((count > 0 && !what.abilities.contains(this)) || count > 1)
			// Only one kamikaze strike ability per ship
			return "The Ship can only have one instance of the Kamikaze Strike ability.";
		return null;
	}

	@Override
	public void assertUsable(Unit user) throws ActivationException {
		// Inherited usability checks run first, then any AttackAbility the unit has already used
		// this turn blocks the strike.
		super.assertUsable(user);
		// Pending attack orders are not removed; instead this ability is
		// prohibited if an attack has already been ordered this turn.
		List<AttackAbility> attacks = user.getBlueprint().getAbilities(
				AttackAbility.class);
		for (AttackAbility attack : attacks)
			if (user.hasUsed(attack)) {
				throw new ActivationException(
						"The ship already has orders to attack this turn, and "
								+ "cannot simultaneously do a Kamikaze Strike.");
			}
	}
}
