/*
 * Prices and fires a rocket attack that also has an area. Both cost methods build a base from
 * damage, area and range, reshape it by specialization, adjust the range cap with planet powers,
 * then double the cost for each unit of range past the cap and again for each area step past the
 * area cap. use checks the target, falls back to the in-range point offered by the range check,
 * and orders an SAttackRocket on the unit.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackRocket;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class AttackRocket extends AttackAbility
{
	static final int DEFAULT_SPEED = 10;
	static final int aoecap = 2;
	/**
	 * Explosion area; each step adds one to the base cost, and steps beyond the area cap double
	 * it.
	 */
	public int area = 1;

	public AttackRocket(int damageAmount, int maxRange)
	{
		super(damageAmount, maxRange);
	}

	@Override
	public int getCostIncrease(Blueprint print)
	{
		// Damage 10, area 1, range 5 with no specialization give floor(5 - 1 + 0) = 4 plus 5 - 3 =
		// 2, so 6.
		int amount = (int) (Math.floor(damageAmount / 2. - 1 + (double) area - 1) + Math.max(0, maxRange - 3));
		int rangecap = 20;
		// Per-blueprint area cap; among these specializations only destroyers double it.
		int shipSpecificAoecap = aoecap;
		if (print.getSpecialization() != null)
		{
			switch (print.getSpecialization())
			{
			case TURRET:
				rangecap *= 2;
				// Turrets pay no MP here; getOreCostIncrease prices them instead.
				amount = 0;
				break;
			case FRIGATE:
				rangecap = rangecap * 25 / 20;
				break;
			case DESTROYER:
				rangecap *= 2;
				amount = (int) (Math.floor(damageAmount / 3.5 - 1 + (double) area - 1) + Math.max(0, maxRange - 6));
				shipSpecificAoecap *= 2;
				break;
			case DEFENSIVE:
				rangecap = (int) (rangecap * 1.5);
				break;
			case SCOUT:
			case INTERCEPTOR:
				rangecap /= 2;
				amount = (int) (Math.floor(damageAmount / 1.4 - 1 + (double) area - 1) + Math.max(0, maxRange - 3));
				break;
			default:
				break;
			}
		}
		// Caps are scaled and truncated one power at a time, so the order matters; one
		// GETTHEPOINTDEFENSE copy on a ship turns 20 into 16.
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
				// More than 19 steps over the cap is priced as Integer.MAX_VALUE, which keeps the
				// multiplier at 2^19 or less.
				return Integer.MAX_VALUE;
			}
			// The product is taken in long and clamped to the int range so it cannot wrap; range
			// 22 against cap 20 multiplies by 4.
			amount = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, amount * (long) Math.pow(2, maxRange - rangecap)));
		}
		// Applied after any range doubling: area 4 against cap 2 multiplies by 4 more, and more
		// than 10 steps over returns Integer.MAX_VALUE.
		if (area > shipSpecificAoecap)
		{
			if (area - shipSpecificAoecap > 10)
			{
				return Integer.MAX_VALUE;
			}
			amount = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, amount * (long) Math.pow(2, area - shipSpecificAoecap)));
		}
		// A negative base only grows more negative when doubled; anything below -100 is priced as
		// Integer.MAX_VALUE.
		if (amount < -100)
		{
			amount = Integer.MAX_VALUE;
		}
		return amount;
	}

	@Override
	public int getOreCostIncrease(Blueprint print)
	{
		// Only turrets pay ore for rockets; all other blueprints return 0.
		if (print.getSpecialization() != Blueprint.Specialization.TURRET)
		{
			return 0;
		}
		int amount = (int) (Math.floor(damageAmount / 2. - 1 + (double) area - 1) + Math.max(0, maxRange - 3));
		int rangeCap = 20;
		int shipSpecificAoecap = aoecap;
		if (print.getSpecialization() != null)
		{
			switch (print.getSpecialization())
			{
			case TURRET:
				rangeCap *= 2;
				// Turret ore uses a larger divisor, halves the range term and doubles the area cap
				// to 4: damage 14, area 1, range 10 give floor(14 / 3.5 - 1) = 3 plus 4 / 2 = 2,
				// so 5, with a range cap of 40.
				amount = (int) (Math.floor(damageAmount / 3.5 - 1 + (double) area - 1) + Math.max(0, maxRange - 6) / 2);
				shipSpecificAoecap *= 2;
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
			rangeCap = (int) (rangeCap * (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * 0.15));
		}
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
		{
			rangeCap = (int) (rangeCap * (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES) * 0.5));
		}
		if (print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
		{
			rangeCap = (int) (rangeCap * (1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2));
		}
		if (maxRange > rangeCap)
		{
			if (maxRange - rangeCap > 19)
			{
				return Integer.MAX_VALUE;
			}
			amount = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, amount * (long) Math.pow(2, maxRange - rangeCap)));
		}
		if (area > shipSpecificAoecap)
		{
			if (area - shipSpecificAoecap > 10)
			{
				return Integer.MAX_VALUE;
			}
			amount = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, amount * (long) Math.pow(2, area - shipSpecificAoecap)));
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
		// Half the damage plus one, rounded up: damage 7 costs ceil(4.5) = 5.
		return (int) Math.ceil(damageAmount / 2. + 1);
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
		SAbility attack = new SAttackRocket(ship, target, this);
		ship.order(attack);
	}

	/**
	 * One list shared by every rocket and returned as is by allowedTargetTypes, so changing the
	 * returned list changes it for all of them.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<>();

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
		// Runs after the base validation and forces area to at least 1, the value the cost formula
		// treats as no extra area.
		if (area <= 0)
		{
			area = 1;
		}
	}

	@Override
	public String toString()
	{
		return String.format("Rocket Attack");
	}

	@Override
	public String getToolTip()
	{
		return String.format("%C: Rocket Attack: %d dmg, %d rng, %d area", hotKey, damageAmount, maxRange, area);
	}

	@Override
	public String getUberTip()
	{
		return String.format(
				"Blasts an enemy up to %d %s away with a rocket that explodes, dealing %d Collision damage to all enemies in a %d %s area.",
				maxRange, "gigameters", damageAmount, area, "gigameters");
	}
}
