/*
 * Describes a gravity attack on a visible unit and prices it from gravity power and range, but it
 * cannot be learned. Using it runs the target and range checks and then throws
 * IllegalStateException.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class OutsideMapDummy extends MinVal0ActiveAbility {
	static final int DEFAULT_SPEED = 10;
	public int gravityPower;
	public int maxRange;
	static final int rangecap = 20;
	public OutsideMapDummy(int gravityPower, int range) {
		this.gravityPower = gravityPower;
		this.maxRange = range;
	}
	@Override
	public int getCostIncrease(Blueprint bp) {
		// Power plus the square of any range beyond 3, e.g. power 5 and range 7 give 5+16=21.
		int amount = gravityPower + Math.max(0, maxRange-3)*Math.max(0, maxRange-3);
		// The cap is 20, or 30 when the planet has SLOW_AND_STEADY.
		int rangecap = (int) (bp.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ? (OutsideMapDummy.rangecap*1.5) : OutsideMapDummy.rangecap);
		if (maxRange > rangecap) {
			// More than 19 points over the cap returns the largest int outright; otherwise each
			// point doubles the cost, e.g. power 5 and range 22 against cap 20 give
			// (5+361)*4=1464.
			if (maxRange-rangecap > 19) {
				return Integer.MAX_VALUE;
			} else  {
				amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2, maxRange-rangecap));
			}
		}
		
		//overflowing
		if (amount < 0) {
			amount = Integer.MAX_VALUE;
		}
		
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
		// Uses the same formula as the main cost, without the cap doubling and never below 1, e.g.
		// power 0 and range 2 give 1.
		return Math.max(gravityPower + Math.max(0, maxRange-3)*Math.max(0, maxRange-3), 1);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			target = e.getBetter();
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
		// Refuses the user itself before the visibility check.
		if (target == ship) {
			throw new InvalidTargetException("Unable to target self.");
		}
		if (target instanceof Unit) {
			// A unit target must be visible to the user's player.
			if (!((Unit)target).isVisible(ship.getPlayer())) {
				throw new InvalidTargetException("Unable to target a unit not visible on the map.");
			}
		}
	}
	
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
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
		return String.format("Grips an enemy up to %d %s away with a force of synthetic gravity that slows their travel by %d %s for this move phase.", maxRange, "gigameters", gravityPower, "gigameters");
	}
	
}
