/*
 * Passive counterpart: MP cost at least 1 and ore and iridium at least 0, so a zero or negative
 * increase still costs one MP.
 */
package game.spacewar.planet;

public abstract class MaterialsCostPassiveAbility extends Ability
{
	@Override
	protected final int internalMpForBlueprint(Blueprint print)
	{
		return Math.max(1, getCostIncrease(print));
	}

	@Override
	protected final int internalOreForBlueprint(Blueprint print)
	{
		return Math.max(0, getOreCostIncrease(print));
	}

	@Override
	protected final int internalIridiumForBlueprint(Blueprint print)
	{
		return Math.max(0, getIridiumCostIncrease(print));
	}
}
