/*
 * Shared start and cancel logic for laser attacks driven by an ActiveAbility. onStart validates
 * and pays for the shot before SAttackLaserGeneric.start sizes the beam, and onCancel undoes the
 * use record and the energy charge.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

public abstract class SAttackLaserFromAbility extends SAttackLaserGeneric {
    public SAttackLaserFromAbility(Unit parent, Object target, ActiveAbility type, int damageAmount, int maxRange, int pixelWidth, boolean singleTarget) {
        super(parent, target, type, damageAmount, maxRange, pixelWidth, singleTarget);
    }

    @Override
    protected boolean onStart() {
        // Checks run in order: usability, target type, then range. The first failure's message
        // goes to the player, and atkFinished makes the next update end the attack.
        try {
            ((ActiveAbility) type).assertUsable(parent);
            ((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
            ((ActiveAbility) type).assertInRange(parent, target);
        }
        catch (ActivationException e) {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        catch (InvalidTargetException e) {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }

        int useCost = ((ActiveAbility) type).ecUseCost;
        // Use is recorded only when the energy charge succeeds.
        if (parent.chargeEc(useCost)) {
            parent.used(type);
            return true;
        }
        return false;
    }

    @Override
    protected void onCancel() {
        parent.unregisterUsed(type);
        parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
    }
}
