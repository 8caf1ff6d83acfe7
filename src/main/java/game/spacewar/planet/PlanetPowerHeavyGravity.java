/*
 * An active ability with a gravity power and a maximum range that sets its purchase and usage
 * costs from both and checks its targets. use runs the target and range checks and then always
 * throws IllegalStateException, and canBeLearned always refuses.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class PlanetPowerHeavyGravity extends MinVal0ActiveAbility {

	static final int DEFAULT_SPEED = 10;

	public int gravityPower;

	public int maxRange;

	static final int rangecap = 20;

	public PlanetPowerHeavyGravity(int gravityPower, int maxRange) {
		this.gravityPower = gravityPower;
		this.maxRange = maxRange;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		// Range up to 3 adds nothing; above that the excess is squared. For example, power 5 and
		// range 5 give 5 + 2*2 = 9.
		int amount = gravityPower + Math.max(0, maxRange - 3) * Math.max(0, maxRange - 3);
		// This local shadows the static rangecap: it is 30 if the planet has SLOW_AND_STEADY,
		// otherwise 20. Each point of range over the cap doubles the cost, so power 10, range 22
		// and cap 20 give (10+361)*4 = 1484. More than 19 points over returns Integer.MAX_VALUE.
		int rangecap = (int) (bp.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ? 30 : 20);
		if (maxRange > rangecap) {
			if (maxRange - rangecap > 19) {
				return Integer.MAX_VALUE;
			} else {
				amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2, maxRange - rangecap));
			}
		}
		// A negative total from int overflow is clamped to Integer.MAX_VALUE.
		if (amount < 0)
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
		// Uses the same base formula without the range-cap doubling and is at least 1, so power 0
		// and range 2 cost 1.
		return Math.max(gravityPower + Math.max(0, maxRange - 3) * Math.max(0, maxRange - 3), 1);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			// An out-of-range target is replaced by the point the exception supplies before the
			// method throws.
			target = pointException.getBetter();
		}
		throw new IllegalStateException("no usage");
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		return "You can't learn a dummy ability";
	}

	@Override
	public void assertTarget(Unit ship, List<Class<?>> classes, Object target) throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
		// Extra checks after the superclass: the ability cannot target its own unit or a unit
		// hidden from its player.
		if (target == ship) {
			throw new InvalidTargetException("Unable to target self.");
		}
		if (target instanceof Unit && !((Unit) target).isVisible(ship.getPlayer())) {
			throw new InvalidTargetException("Unable to target a unit not visible on the map.");
		}
	}

	/**
	 * A single shared list that allowedTargetTypes returns to every caller, holding only
	 * Unit.class.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<>();
	static {
		allowedTargets.add(Unit.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public String toString() {
		return String.format("Gravity Attack");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Gravity Attack: %d pwr, %d rng", hotKey, gravityPower, maxRange);
	}

	@Override
	public String getUberTip() {
		return String.format(
				"Grips an enemy up to %d %s away with a force of synthetic gravity that slows their travel by %d %s for this move phase.",
				maxRange, "gigameters", gravityPower, "gigameters");
	}
}
