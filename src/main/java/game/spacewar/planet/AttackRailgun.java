/*
 * Prices and fires a railgun attack. Both cost methods follow one pattern: a base figure from
 * damage and range, reshaped by the blueprint's specialization, then a range cap that planet
 * powers adjust, with the cost doubling for each unit of range past that cap. use checks the
 * target, swaps an out-of-range aim for the point the range check offers, and hands an
 * SAttackRailgun order to the unit.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackRailgun;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class AttackRailgun extends AttackAbility
{
	static final int DEFAULT_SPEED = 10;
	static final int aoecap = 2;
	/**
	 * Base range cap before specialization and planet powers; each unit of maxRange beyond the
	 * final cap doubles the cost.
	 */
	private final static int RAILGUN_RANGECAP = 10;

	public AttackRailgun(int damageAmount, int maxRange)
	{
		super(damageAmount, maxRange);
	}

	@Override
	public int getCostIncrease(Blueprint print)
	{
		// With no specialization, damageAmount 20 and maxRange 12 give floor(20 / 2.39 - 1) = 7
		// plus 12 - 5 = 7, so 14.
		int amount = (int) (Math.floor(damageAmount / 2.39 - 1) + Math.max(0, maxRange - 5));
		int rangecap = RAILGUN_RANGECAP;
		if (print.getSpecialization() != null)
		{
			switch (print.getSpecialization())
			{
			case TURRET:
				// Turrets get a doubled cap and no MP cost here; their price comes from
				// getOreCostIncrease instead.
				rangecap *= 2;
				amount = 0;
				break;
			case FRIGATE:
				// Integer arithmetic: 10 * 25 / 20 gives 12.
				rangecap = rangecap * 25 / 20;
				break;
			case DESTROYER:
				rangecap *= 2;
				amount = (int) (Math.floor(damageAmount / 3.89 - 1) + Math.max(0, maxRange - 10));
				break;
			case DEFENSIVE:
				rangecap = (int) (rangecap * 1.5);
				break;
			case SCOUT:
			case INTERCEPTOR:
				rangecap /= 2;
				amount = (int) (Math.floor(damageAmount / 1.39 - 1) + Math.max(0, maxRange - 5));
				break;
			default:
				break;
			}
		}
		// Each power scales the cap and truncates to int in turn, so the order of these three
		// steps can change the result; two SLOW_AND_STEADY copies give 10 * 1.3 = 13.
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
		{
			rangecap = (int) (rangecap * (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15));
		}
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
		{
			rangecap = (int) (rangecap * (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * 0.5));
		}
		if (print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
		{
			rangecap = (int) (rangecap * (1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2));
		}
		if (maxRange > rangecap)
		{
			// Returning early for more than 19 steps keeps the multiplier at 2^19 or less; in the
			// example above, range 12 against cap 10 multiplies 14 by 4 to 56.
			if (maxRange - rangecap > 19)
			{
				return Integer.MAX_VALUE;
			}
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2, maxRange - rangecap));
		}
		// Low damage can make the base negative, e.g. floor(0 / 2.39 - 1) = -1, and doubling only
		// drives it further down; anything below -100 is priced as Integer.MAX_VALUE.
		if (amount < -100)
		{
			amount = Integer.MAX_VALUE;
		}
		return amount;
	}

	@Override
	public int getOreCostIncrease(Blueprint print)
	{
		// Only turrets pay ore for this attack; every other blueprint returns 0 here.
		if (print.getSpecialization() != Blueprint.Specialization.TURRET)
		{
			return 0;
		}
		int amount = (int) (Math.floor(damageAmount / 2.39 - 1) + Math.max(0, maxRange - 5));
		int rangecap = RAILGUN_RANGECAP;
		if (print.getSpecialization() != null)
		{
			switch (print.getSpecialization())
			{
			case TURRET:
				rangecap *= 2;
				// Turret ore uses a larger divisor and halves the range term: damageAmount 20,
				// maxRange 14 give floor(20 / 3.89 - 1) = 4 plus 4 / 2 = 2, so 6, under the turret
				// cap of 20.
				amount = (int) (Math.floor(damageAmount / 3.89 - 1) + Math.max(0, maxRange - 10) / 2);
				break;
			default:
				amount = 0;
				break;
			}
		}
		else
		{
			amount = 0;
		}
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
		{
			rangecap = (int) (rangecap * (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15));
		}
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
		{
			rangecap = (int) (rangecap * (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * 0.5));
		}
		if (print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
		{
			rangecap = (int) (rangecap * (1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2));
		}
		if (maxRange > rangecap)
		{
			if (maxRange - rangecap > 19)
			{
				return Integer.MAX_VALUE;
			}
			amount *= (int) Math.min(Integer.MAX_VALUE, Math.pow(2, maxRange - rangecap));
		}
		if (amount < -100)
		{
			amount = Integer.MAX_VALUE;
		}
		return amount;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print)
	{
		return 0;
	}

	@Override
	public int getUsageCost(Blueprint bp)
	{
		// Damage 20 costs 21 per use.
		return (int) Math.ceil(damageAmount + 1);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException
	{
		// Checks the target against allowedTargetTypes; the declared InvalidTargetException is not
		// caught here.
		assertTarget(ship, allowedTargetTypes(), target);
		try
		{
			assertInRange(ship, target);
		}
		catch (PointOutOfRangeException pointException)
		{
			// Out of range: aim at the in-range point supplied by the exception instead.
			target = pointException.getBetter();
		}
		SAbility attack = new SAttackRailgun(ship, target, this);
		ship.order(attack);
	}

	/**
	 * One list shared by every railgun and returned as is by allowedTargetTypes, so changing the
	 * returned list changes it for all of them.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();

	static
	{
		allowedTargets.add(Unit.class);
		allowedTargets.add(Point.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes()
	{
		return allowedTargets;
	}

	@Override
	public void validate(Blueprint bp)
	{
		super.validate(bp);
	}

	public String toString()
	{
		return String.format("Railgun Attack");
	}

	@Override
	public String getToolTip()
	{
		// %C prints the hotkey in upper case.
		return String.format("%C: Railgun Attack: %d dmg, %d rng", hotKey, damageAmount, maxRange);
	}

	@Override
	public String getUberTip()
	{
		return String.format(
				"Shoots a railgun at a target point %d %s away, dealing %d Energy damage to all enemies it passes through.",
				maxRange, "gigameters", damageAmount);
	}

}
