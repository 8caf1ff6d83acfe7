/*
 * Repairs a target unit for an electricity and material cost. start checks usability, target type
 * and range, reports any failure to the player and returns false, then pays and marks the ability
 * used. finish adds the hit points and records repair statistics, and cancel refunds both costs.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityRepair;
import game.spacewar.planet.ActiveAbility;

public class SAbilityRepair extends SAbility
{
	public SAbilityRepair(Unit parent, Object target, AbilityRepair type)
	{
		super(parent, target, type);
	}

	boolean success = false;
	
	@Override
	public boolean start()
	{
		try
		{
			((ActiveAbility)type).assertUsable(parent);
			((ActiveAbility)type).assertTarget(parent,((ActiveAbility)type).allowedTargetTypes(),target);
			((ActiveAbility)type).assertInRange(parent, target, ((ActiveAbility)type).getMaxRange(parent.getBlueprint()));
		}
		catch (ActivationException e)
		{
			parent.getPlayer().traceError(e.getMessage());
			return false;
		}
		catch (InvalidTargetException e)
		{
			parent.getPlayer().traceError(e.getMessage());
			return false;
		}
		
		if (target instanceof Unit)
		{
			int useCost = ((AbilityRepair)type).ecUseCost;
			int matsCost = ((AbilityRepair)type).mpUseCost;
			// Electricity is charged first, and material points only if that worked. If either
			// fails, any electricity taken is given back and the ability is not used.
			success = parent.chargeEc(useCost);
			if (success && !parent.chargeMp(matsCost))
			{
				parent.adjustElectricityCharges(useCost);
				success = false;
			}
			if (!success)
			{
				return false;
			}
		}
		
		// Also reached when the target is not a Unit. In that case nothing is charged, and finish
		// does nothing because success stays false.
		parent.used(type);
		
		return true;
	}

	@Override
	public boolean update()
	{
		return true;
	}

	@Override
	public void finish()
	{
		if (success)
		{
			Unit targ = (Unit)target;

			int damageRepaired = ((AbilityRepair)type).damageRepaired;
			// The hp change is measured so that repair adjustHp did not apply is counted
			// separately. For example, repairing 30 on a unit that gains only 10 records 30
			// repaired and 20 over-repair.
			int oldHp = targ.getHp();
			targ.adjustHp(damageRepaired);
			int actualRepairs = targ.getHp() - oldHp;
			
			parent.getPlayer().stats.damageRepaired += damageRepaired;
			parent.getPlayer().stats.overRepair += damageRepaired-actualRepairs;
		}
	}

	@Override
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		parent.adjustMaterialPoints(((AbilityRepair)type).mpUseCost);
		return true;
	}

}
