/*
 * Moves a player-set amount of material points and/or electricity from the parent unit to a target
 * unit all at once inside start. update ends immediately and finish does nothing. The checks and
 * the transfer happen only when the target is a Unit; any other target returns true with no
 * effect.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

@Deprecated
public class SAbilityResTransfer extends SAbility
{
	boolean doMp;
	boolean doEc;
	public SAbilityResTransfer(Unit parent, Object target, ActiveAbility type, boolean transferMp, boolean transferEc)
	{
		super(parent, target, type);
		this.doEc = transferEc;
		this.doMp = transferMp;
	}

	boolean success = false;
	
	@Override
	public boolean start()
	{		
		if (target instanceof Unit)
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

			Unit targ = (Unit)target;
			
			//transfer resources
			if (doMp)
			{
				//mp, limited to what we have
				int mTransfer = Math.min(parent.getPlayer().getMpTransferSize(),parent.getMp());
				// Capped by what the parent holds: a transfer size of 20 with 12 on hand charges
				// and gives 12. Electricity below uses the same cap.
				parent.chargeMp(mTransfer);
				targ.adjustMaterialPoints(mTransfer);
			}
			if (doEc)
			{
				//ec
				int eTransfer = Math.min(parent.getPlayer().getEcTransferSize(),parent.getEc());
				parent.chargeEc(eTransfer);
				targ.adjustElectricityCharges(eTransfer);
			}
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
	}

	@Override
	public boolean cancel()
	{
		// Refuses to cancel because the transfer already happened in start. The player is told and
		// false is returned.
		parent.getPlayer().traceError("You cannot cancel deprecated resource transferring abilities.");
		return false;
	}

}
