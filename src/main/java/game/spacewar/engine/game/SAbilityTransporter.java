/*
 * Warps a target unit. start runs all activation checks, and only a Unit target is charged the EC
 * cost. The result of that charge is kept in success, which decides whether finish applies the
 * warp and whether cancel refunds.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityTransporter;
import game.spacewar.planet.ActiveAbility;

public class SAbilityTransporter extends SAbility {

	public SAbilityTransporter(Unit parent, Object target, ActiveAbility type) {
		super(parent, target, type);
	}

	boolean success = false;

	public boolean start() {
		try {
			((ActiveAbility) type).assertUsable(parent);
			((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
			((ActiveAbility) type).assertInRange(parent, target, ((ActiveAbility) type).getMaxRange(parent.getBlueprint()));
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return false;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			return false;
		}
		// Non-unit targets pass validation without being charged, so success stays false and
		// finish does nothing.
		if (target instanceof Unit) {
			int useCost = ((AbilityTransporter) type).ecUseCost;
			success = parent.chargeEc(useCost);
		}
		// start reports true even when chargeEc fails; success is what carries the result of the
		// charge.
		return true;
	}

	public boolean update() {
		return true;
	}

	public void finish() {
		if (success) {
			Unit targ = (Unit) target;
			targ.setWarped(true);
			// The player's command center stays selectable; any other warped unit is made
			// unselectable.
			if (targ != targ.getPlayer().getCommandCenter())
				targ.setSelectable(false);
		}
	}

	public boolean cancel() {
		parent.unregisterUsed(type);
		if (success)
			parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
		return true;
	}


}
