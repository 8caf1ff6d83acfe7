/*
 * Spends electricity to put a stealth buff on the parent unit. The checks run only when there is
 * no target. start then charges ecUseCost and marks the ability used, update applies the buff once
 * and ends, and cancel refunds the cost.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityStealth;
import game.spacewar.planet.ActiveAbility;

public class SAbilityStealth extends SAbility
{
	/**
	 * Field initialisers run after the superclass constructor, so this buff is built from the
	 * parent and type values the superclass left in place.
	 */
	Buff buff = new Buff(parent,type,Buff.Type.STEALTH);
	boolean gone = false;
	
	public SAbilityStealth(Unit parent, Object target, ActiveAbility type)
	{
		super(parent, target, type);
	}

	@Override
	public boolean start()
	{
		//TODO make this work for units that need an ability target
		if (target == null)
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
		}
		int ecCost = ((AbilityStealth)type).ecUseCost;
		
		//charge for use; fail if there isn't enough charge
		if (parent.chargeEc(ecCost))
		{
			parent.used(type);
			return true;
		}
		return false;
	}

	@Override
	public boolean update()
	{
		if (!gone)
		{
				if (type instanceof AbilityStealth)
				{
				}
			parent.buff(buff);
			// gone makes the buff apply only on the first update.
			gone = true;
		}
		return true;
	}

	@Override
	public void finish(){}

	@Override
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);

		return true;
	}

	
}
