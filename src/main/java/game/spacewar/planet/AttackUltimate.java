/*
 * Defines the ultimate attack, whose MP cost grows with damage and range and which costs no ore or
 * iridium; canBeLearned refuses it with a fixed message.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;

import java.util.List;

public class AttackUltimate extends AttackAbility
{
	static final int DEFAULT_SPEED = 10;

	public AttackUltimate(int damageAmount, int maxRange)
	{
		super(damageAmount, maxRange);
	}

	@Override
	public int getCostIncrease(Blueprint bp)
	{
		// Damage 5 and range 6 cost 10 + 3 = 13.
		return (int) (Math.ceil(damageAmount * 2.0) + Math.max(0, maxRange - 3));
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
	public int getUsageCost(Blueprint bp)
	{
		// At least 1 per use: damage 25 costs 2, damage 5 costs 1.
		return (int) Math.max(Math.floor(damageAmount / 10.), 1);
	}

	@Override
	public void use(Unit ship, Object target)
	{
	}

	@Override
	public List<Class<?>> allowedTargetTypes()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return String.format("Ultimate Attack");
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what)
	{
		// Returns the same refusal text for every planet and blueprint.
		return "Requires the special research for this kind of attack.";
	}

	@Override
	public String getToolTip()
	{
		return String.format("%C: Ultimate Attack: %d dmg, %d rng", hotKey, damageAmount, maxRange);
	}

	@Override
	public String getUberTip()
	{
		return String.format("Blasts an enemy up to %d %s away with the Ultimate Force that deals %d damage.", maxRange,
				"gigameters", damageAmount);
	}
}
