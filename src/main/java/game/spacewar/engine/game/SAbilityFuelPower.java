/*
 * Switches a FOSSIL_FUEL_ON buff on the parent unit on or off. start checks the ability only when
 * no target is set. It then removes the buff if the unit has it and adds it if not. update ends
 * the order straight away.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

/**
 * A fossil fuel enabler/disabler order.
 */
public class SAbilityFuelPower extends SAbility {
	/**
	 * This initializer runs after the superclass constructor has set parent and type, so the buff
	 * is built with those values.
	 */
	Buff buff = new Buff(this.parent, this.type, Buff.Type.FOSSIL_FUEL_ON);
	public SAbilityFuelPower(Unit p, Object t, ActiveAbility type) {
		super(p, t, type);
	}
	
	@Override
	public boolean start() {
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
		if (parent.isBuffed(buff)) {
			parent.unbuff(buff);
		} else {
			parent.buff(buff);
		}
		return true;
	}
	
	@Override
	public boolean update() {
		return true;
	}
	
	@Override
	public void finish(){
	}

	@Override
	public boolean cancel() {
		// cancel removes the ability's use record from the parent.
		parent.unregisterUsed(type);
		return true;
	}
}
