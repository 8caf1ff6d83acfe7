package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityReceiver;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;

/**
 * Moves a warped target unit out beside the parent. Electricity is charged in start, and the unit
 * is placed in finish only when that charge succeeded.
 */
public class SAbilityReceiver extends SAbility
{
	public SAbilityReceiver(Unit parent, Object target, ActiveAbility type)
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
		
		// Only a Unit target is charged. For any other target, success stays false, so finish does
		// nothing, but start still reports true.
		if (target instanceof Unit)
		{
			int useCost = ((AbilityReceiver)type).ecUseCost;
			success = parent.chargeEc(useCost);
		}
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
			targ.setWarped(false);
			targ.setSelectable(true);
			//warp out of beacon
			Point2D.Double basePoint = parent.getPoint();
			double ang = parent.getFacing();
			// Half of each size puts the unit just past the parent's edge along its facing. For
			// example, sizes 64 and 32 place it 48 from the parent's point.
			float offset = (parent.getSize() + targ.getSize()) / 2;
			targ.setPoint(basePoint.x + Math.cos(ang) *  offset,
					basePoint.y + Math.sin(ang) * offset);
			
			//structures have to be re-registered with the game after moving
			if (targ.getBlueprint().getType() == Blueprint.Type.STRUCTURE)
			{
				targ.getPlayer().getGame().cancelShipForPlayer(targ, targ.getPlayer());
				targ.setSurface(null);
				//if the unit can't be prepped at its new spot, it is destroyed
				if (!targ.getPlayer().getGame().prepShipForPlayer(targ, targ.getPlayer()))
				{
					targ.getPlayer().getGame().destroy(targ);
					targ.getPlayer().stats.unitsDeleted++;
					targ.getPlayer().stats.matsSpentOnDeleted += targ.getBlueprint().getMaterialsCost();
				}
				else
				{
					// This runs only when the prep above succeeded.
					targ.getPlayer().getGame().putShipForPlayer(targ, targ.getPlayer());
				}
			}
		}
	}

	@Override
	public boolean cancel()
	{
		// Clears the used mark and gives back ecUseCost if start took it.
		parent.unregisterUsed(type);
		if (success)
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		return true;
	}

}
