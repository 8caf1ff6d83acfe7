/*
 * Active ability that orders an SAbilityBlueAttack against a unit, with every cost increase and
 * the usage cost at zero. use first checks the target with the overridden assertTarget, which also
 * rejects units the caster's player can't see. It then checks range: an out-of-range target is
 * replaced by the exception's getBetter value instead of being rejected.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityBlueAttack;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class AbilityBlueAttack extends MinVal0ActiveAbility {
	@Override
	public int getCostIncrease(final Blueprint bp) {
		return 0;
	}

	@Override
	public int getOreCostIncrease(final Blueprint print) {
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(final Blueprint print) {
		return 0;
	}
	
	@Override
	public int getUsageCost(final Blueprint bp) {
		return 0;
	}
	

	@Override
	public void use(final Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		}
		catch (final PointOutOfRangeException pointException) {
			target = pointException.getBetter();
		}
		ship.order(new SAbilityBlueAttack(ship, target, this));
	}

	/**
	 * One static list, shared by every instance and returned as is from allowedTargetTypes; it
	 * admits Unit targets only.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Unit.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public int getMaxRange(final Blueprint blueprint) {
		return 4;
	}

	@Override
	public void assertTarget(final Unit ship, final List<Class<?>> classes, final Object target)
			throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
		if (target instanceof Unit) {
			if (!((Unit) target).isVisible(ship.getPlayer())) {
				throw new InvalidTargetException("Unable to target a unit not visible on the map.");
			}
		}
	}

	@Override
	public String toString() {
		return String.format("Fabled Blue Attack");
	}
	
	@Override
	public String getToolTip() {
		// %C upper-cases the hot key character, so a hotKey of 'b' gives "B: Fabled Blue Attack".
		return String.format("%C: Fabled Blue Attack", hotKey);
	}
	
	@Override
	public String getUberTip() {
		return "The fabled blue attack. When you hit someone with it, they're blue now.";
	}

}
