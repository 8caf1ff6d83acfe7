/*
 * Replaces the unit with an earlier state of itself. start validates and charges the ability's EC
 * cost, and only a successful charge registers the use. The first update swaps in the past unit
 * and always completes the ability. cancel takes back the registration and refunds the EC.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityTimeJump;
import game.spacewar.planet.ActiveAbility;

public class SAbilityTimeJump extends SAbility {

	public SAbilityTimeJump(Unit parent, Object target, ActiveAbility type) {
		super(parent, target, type);
	}

	boolean gone=false;
	
	public boolean start() {
		// The usability, target and range checks run only when no target was given; with a target,
		// start goes straight to charging.
		if (target == null) {
			try {
				((ActiveAbility)type).assertUsable(parent);
				((ActiveAbility)type).assertTarget(parent, ((ActiveAbility)type).allowedTargetTypes(), target);
				((ActiveAbility)type).assertInRange(parent, target, ((ActiveAbility)type).getMaxRange(parent.getBlueprint()));
			} catch (ActivationException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			} catch (InvalidTargetException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
		}
	    int ecCost = ((AbilityTimeJump)type).ecUseCost;
		// When chargeEc returns false, start returns false and the ability is never registered as
		// used.
		if (parent.chargeEc(ecCost)) {
			parent.used(type);
		    return true;
		}
		return false;
	}
	
	public boolean update() {
		// Fall back from the older past state to the newer one, then to a plain copy.
		Unit past = parent.getPastState(1);
		if (past == null) {
			if (parent.getPastState(0) != null) {
				past = parent.getPastState(0);
			} else {
				past = (Unit)parent.clone();
			}
		}
		if (past != null) {
			// The current unit is destroyed before the past one is placed, so the player never
			// holds both at once.
			parent.getPlayer().getGame().destroy(parent);
			parent.getPlayer().getGame().putShipForPlayer(past, parent.getPlayer());
		} else {
			parent.getPlayer().traceError("Time Jump failed due to an unexpected wrinkle in time.");
		}
		return true;
	}
	
	public void finish() {
	}

	public boolean cancel() {
		parent.unregisterUsed(type);
		// The refund is applied without checking whether start's charge succeeded.
		parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
	    return true;
	}

}
