/*
 * Passive ability that mines iridium each turn. Its MP cost grows with the square of the mining
 * rate. canBeLearned returns null when a blueprint may take it, otherwise the reason it may not.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class IridiumMine extends MaterialsCostPassiveAbility
{
	public int iridiumPerTurn;

	public IridiumMine(int iridiumPerTurn)
	{
		super();
		this.iridiumPerTurn = iridiumPerTurn;
	}

	@Override
	public int getCostIncrease(Blueprint bp)
	{
		int iridiumPerTurnConsidered = iridiumPerTurn;
		if (bp.planet.hasPower(PlanetPower.OLD_SCHOOL))
		{
			// The compound assignment truncates back to int: 20 becomes 25.
			iridiumPerTurnConsidered *= 1.25;
		}
		// Squares the rate in blocks of seven: 20 per turn gives ceil(20 / 7) = 3, so 9; with
		// OLD_SCHOOL, 25 gives 4, so 16.
		return (int) (Math.ceil(iridiumPerTurnConsidered / 7.0) * Math.ceil(iridiumPerTurnConsidered / 7.0));
	}

	@Override
	public int getOreCostIncrease(Blueprint print)
	{
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print)
	{
		return 0;
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what)
	{
		// Checks run in order and the first match supplies the message.
		if (what.getType() == Blueprint.Type.SHIP)
		{
			return "Ships cannot be Iridium Mines.";
		}
		if (what.getType() == Blueprint.Type.SATELLITE)
		{
			return "Satellites cannot be Iridium Mines.";
		}
		if (what.getSpecialization() == Blueprint.Specialization.TURRET)
		{
			return "Turrets cannot be Iridium Mines.";
		}
		if (p.hasPower(PlanetPower.PURE_ENERGY))
		{
			return "Iridium Mines are useless to beings made of Pure Energy.";
		}
		if (p.hasPower(PlanetPower.SINGULAR_ECONOMY))
		{
			return "Singular Economies only work with Unimass Conversion.";
		}
		int count = what.getAbilityCount(IridiumMine.class);
		// && binds before ||: refused if another Iridium Mine is present and this one is not, or
		// if two or more are present.
		if (count > 0 && !what.abilities.contains(this) || count > 1)
		{
			return "The Structure can only have one instance of the Iridium Mine ability.";
		}
		return null;
	}

	@Override
	public String toString()
	{
		return "Iridium Mine";
	}

	@Override
	public String getToolTip()
	{
		return "Iridium Mine: " + iridiumPerTurn;
	}

	@Override
	public String getUberTip()
	{
		return String.format(
				"Mines up to %d iridium every turn, provided that there is still iridium in the Planet or Asteroid to mine out.",
				iridiumPerTurn);
	}
}
