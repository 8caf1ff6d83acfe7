/*
 * Withdraws a number of Electricity Charges given as an Integer target. start validates it, calls
 * drawEc and, when that succeeds, calls adjustElectricityCharges with the same amount. Every other
 * target type does nothing. The withdrawal cannot be cancelled.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

public class SAbilityWithdrawEc extends SAbility {
	public SAbilityWithdrawEc(Unit parent, Object target, ActiveAbility type) {
		super(parent, target, type);
	}

	public boolean start() {
		if (target instanceof Integer) {
			try {
				((ActiveAbility) type).assertUsable(parent);
				((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
				((ActiveAbility) type).assertInRange(parent, target, ((ActiveAbility) type).getMaxRange(parent.getBlueprint()));
			} catch (ActivationException e) {
				parent.getPlayer().traceError(e.getMessage());
				// Failed validation is the only case where start returns false.
				return false;
			} catch (InvalidTargetException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
			Integer targ = (Integer) target;
			boolean hasEnough = parent.drawEc(targ);
			if (hasEnough) {
				parent.adjustElectricityCharges(targ);
			} else {
				// A failed draw is only reported, and start still returns true.
				parent.getPlayer().traceError("Did not find enough Electricity Charges to withdraw.");
			}
		}
		return true;
	}

	public boolean update() {
		return true;
	}

	public void finish() {
	}

	public boolean cancel() {
		parent.getPlayer().traceError("You cannot cancel the withdrawal of resources.");
		// cancel always refuses, so a withdrawal stays applied.
		return false;
	}

}
