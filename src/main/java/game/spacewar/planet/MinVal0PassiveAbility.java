/*
 * Passive ability base that clamps MP, ore and iridium costs at 0; the overrides are final, so
 * subclasses only provide the raw increases.
 */
package game.spacewar.planet;

public abstract class MinVal0PassiveAbility extends Ability
{
	@Override
	protected final int internalMpForBlueprint(Blueprint print)
	{
		return Math.max(0, getCostIncrease(print));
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
