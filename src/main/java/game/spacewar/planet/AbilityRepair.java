/*
 * Defines a repair ability that restores hit points to a visible, allied unit other than the
 * caster. Its build cost grows with repair amount and range, and is lower for worker blueprints.
 * Its activation cost moves from MP into the usage cost when the planet has PURE_ENERGY. validate
 * caches the activation costs as ints, and use checks the target, clamps an out-of-range target,
 * and issues the repair order.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityRepair;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityRepair extends MaterialsCostActiveAbility {

	public int damageRepaired;
	public int maxRange;
	public int mpUseCost;
	public int oreUseCost;

	public AbilityRepair(int damageRepaired, int maxRange) {
		this.damageRepaired = damageRepaired;
		this.maxRange = maxRange;
	}
	/**
	 * Example with damageRepaired 10 and maxRange 7: a worker pays ceil(2.5) + (7 - 3) / 2 = 3 + 2
	 * = 5, and any other blueprint pays 5 + 7 = 12; with REMOTE_NANOWORKERS the range counts as 7
	 * / 2 = 3, so the worker pays 3 + 0 = 3.
	 */
	@Override
	public int getCostIncrease(Blueprint bp) {
		int maxRangeConsidered = this.maxRange;
		if (bp.planet.hasPower(PlanetPower.REMOTE_NANOWORKERS)) {
			maxRangeConsidered /= 2;
		}
		if (bp.getSpecialization() == Blueprint.Specialization.WORKER) {
			// Workers get the first three range units free, and max(0, ...) keeps short ranges
			// from lowering the cost.
			return (int)(Math.ceil(damageRepaired / 4.0) + (Math.max(0, maxRangeConsidered - 3) / 2));
		} else {
			return (int)(Math.ceil(damageRepaired / 2.0) + maxRangeConsidered);
		}
	}
    @Override
    public int getOreCostIncrease(Blueprint print) { return 0; }
    @Override
    public int getIridiumCostIncrease(Blueprint print) { return 0; }
	@Override
	public int getUsageCost(Blueprint bp) {
        // Under PURE_ENERGY the activation cost is added here and mpToActivate returns 0, so the
        // cost moves rather than doubles.
        int baseCost = (int) Math.floor(damageRepaired / 2.0);
        if (bp.planet.hasPower(PlanetPower.PURE_ENERGY)) {
            baseCost += (int)internalActivationCost();
        }
		return baseCost;
	}
    @Override
    public long oreToActivate(Blueprint bp) {
        return 0;
    }

    @Override
    public long mpToActivate(Blueprint bp) {
        if (bp.planet.hasPower(PlanetPower.PURE_ENERGY)) {
            return 0;
        }
        return internalActivationCost();

    }

    /**
     * Never below 1, so a repair of 1 hp, where floor(0.5) = 0, still costs 1 MP.
     */
    private long internalActivationCost() {
        return (long)Math.max(1,Math.floor(damageRepaired / 2.0));
    }
    @Override
    public void validate(Blueprint bp) {
        super.validate(bp);
        // The long costs are clamped before the int cast so a huge value becomes Integer.MAX_VALUE
        // instead of wrapping.
        mpUseCost = (int) Math.min(mpToActivate(bp), Integer.MAX_VALUE);
        oreUseCost = (int) Math.min(oreToActivate(bp), Integer.MAX_VALUE);
    }
	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			// An out-of-range target is not rejected; it is replaced by the target the exception
			// supplies before the order is issued.
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			target = pointException.getBetter();
		}
		ship.order( new SAbilityRepair(ship, target, this) );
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
	public void assertTarget(Unit ship, List<Class<?>> classes, Object target) throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
        // This check compares identity with the casting unit, so a unit cannot repair itself.
        if (target == ship) {
            throw new InvalidTargetException("Unable to target self.");
        }
		if (target instanceof Unit) {
			if (!((Unit) target).isVisible(ship.getPlayer())) {
				throw new InvalidTargetException("Unable to target a unit not visible on the map.");
			}
			if(!ship.getPlayer().isAlliedWith(((Unit) target).getPlayer())) {
				throw new InvalidTargetException("Unable to target enemy units.");
			}
		}
	}

	@Override
	public String toString() {
		return String.format("Repair");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Repair: %d hp, %d range", hotKey, damageRepaired, maxRange);
	}

	@Override
	public String getUberTip() {
		return String.format("Restores %d hit points to a friendly targeted unit up to %d %s away. A unit cannot repair itself.", damageRepaired, maxRange, "gigameters");
	}
}
