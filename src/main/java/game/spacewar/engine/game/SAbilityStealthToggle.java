/*
 * Switches a stealth buff on the parent unit on or off each time the ability starts, at no
 * electricity cost. The checks run only when there is no target. The switch happens inside start,
 * update ends at once, and cancel only clears the used mark.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

public class SAbilityStealthToggle extends SAbility
{
	/**
	 * Built after the superclass constructor has run, so it takes the parent and type already set
	 * there. This one instance is passed to isBuffed, buff and unbuff alike.
	 */
	Buff buff = new Buff(parent,type,Buff.Type.STEALTH_TOGGLE);
	public SAbilityStealthToggle(Unit parent, Object target, ActiveAbility type)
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
		//if already buffed, unbuff
		if (parent.isBuffed(buff))
			parent.unbuff(buff);
		else
			parent.buff(buff);
		return true;
	}

	@Override
	public boolean update()
	{
		return true;
	}

	@Override
	public void finish(){}

	@Override
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		return true;
	}

	
}
