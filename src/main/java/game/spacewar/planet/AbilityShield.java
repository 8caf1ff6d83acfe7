/*
 * Defines a shield ability cast on a visible allied unit. It is paid for in iridium that grows
 * with shield strength, regeneration rate and range. Range beyond a cap set by planet powers
 * doubles the price per extra unit. validate keeps the rate at least 1, and use checks the target,
 * clamps range and issues the shield order.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityShield;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityShield extends MinVal0ActiveAbility {

	public int shieldHp;
	public int shieldRate;
	public int maxRange;

	/**
	 * The second argument is stored as the range.
	 */
	public AbilityShield(int shieldHp, int maxMpCost, int shieldRate) {
		this.shieldHp = shieldHp;
		this.maxRange = maxMpCost;
		this.shieldRate = shieldRate;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
        return 0;
	}
    @Override
    public int getOreCostIncrease(Blueprint print) { return 0; }
    /**
     * Example with shieldHp 10, shieldRate 2 and no powers: shieldGen 1, costApplied 1 * 10 = 10,
     * amount ceil(15 + 15) = 30; with maxRange 22 against the cap of 20 it becomes 30 * 2^2 = 120.
     */
    @Override
    public int getIridiumCostIncrease(Blueprint print) {
        int shieldGen = shieldRate - 1;
        double costApplied;
        if (print.planet.hasPower(PlanetPower.REINFORNCED_SHIELDS))
        {
            // With REINFORNCED_SHIELDS the rate adds to half the hp, using integer division,
            // instead of multiplying it, so strong shields cost far less.
            costApplied = shieldGen + (shieldHp / 2);
        }
        else
        {
            costApplied = shieldGen * shieldHp;
        }
        int amount = (int)Math.ceil((shieldHp * 1.5) + costApplied * 1.5);
        int rangecap = 20;
        if(print.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) {
            // The compound assignment truncates the double product back to int, so fractional caps
            // round down.
            rangecap *= 1+(print.planet.count(PlanetPower.SLOW_AND_STEADY)*0.15);
        }
        if(print.planet.hasPower(PlanetPower.PRECISION_DEFENSES)) {
            // PRECISION_DEFENSES raises the cap only for turret blueprints; one copy turns 20 into
            // 30.
            if( print.getSpecialization() == Blueprint.Specialization.TURRET )
                rangecap *= 1+(print.planet.count(PlanetPower.PRECISION_DEFENSES)*0.5);
        }
        if( print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE) )
        {
            // For ships this lowers the cap by 20% per copy.
            rangecap *= 1-(print.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*0.2);
        }
        if( maxRange > rangecap ) {
            // More than 19 units over the cap returns Integer.MAX_VALUE before computing a power
            // of two that would overflow the multiply.
            if( maxRange - rangecap > 19 ) {
                return Integer.MAX_VALUE;
            }
            amount *= (int)Math.min(Integer.MAX_VALUE,Math.pow(2,maxRange-rangecap));
        }

        // overflow check
        if (amount < 0) {
            amount = Integer.MAX_VALUE;
        }
        return amount;
    }
	@Override
	public int getUsageCost(Blueprint bp) {
		// Range costs quadratically: hp 10, rate 2 and range 3 give 10 + 1 + 9 = 20.
		return shieldHp + shieldRate - 1 + (maxRange * maxRange);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException) {
			target = pointException.getBetter();
		}
		ship.order( new SAbilityShield(ship, target, this) );
	}
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Unit.class);
	}
    /**
     * Forcing the rate to at least 1 keeps shieldGen non-negative in the iridium cost.
     */
    @Override
    public void validate(Blueprint bp) {
        super.validate(bp);
        if (shieldRate <= 0) {
            shieldRate = 1;
        }
    }
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	@Override
	public void assertTarget(Unit ship, List<Class<?>> classes, Object target) throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
		// Unlike repair, this override does not reject the casting unit itself; it requires only a
		// visible, allied target.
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
		return String.format("Shield");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Shield: %d hp, %d range", hotKey, shieldHp, maxRange);
	}

	@Override
	public String getUberTip() {
		return String.format("Creates a protective shield around a targeted unit that is within %d %s of this one. The shield has %d hit points, takes damage before the protected unit, and regains one hit point every turn.", maxRange, "gigameters", shieldHp);
	}
}
