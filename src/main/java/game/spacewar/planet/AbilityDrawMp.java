/*
 * Active ability that orders an SAbilityWithdrawMp, with every cost and activation requirement at
 * zero. Its target must be an Integer, which the uber tip describes as the number of points to
 * withdraw. use checks that type, passes through the empty assertInRange override, then places the
 * order.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityWithdrawMp;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.ArrayList;
import java.util.List;

public class AbilityDrawMp extends MinVal0ActiveAbility {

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
	public int ecToActivate(final Blueprint bp) {
		return 0;
	}

	@Override
	public long mpToActivate(final Blueprint bp) {
		return 0;
	}

	@Override
	public void use(final Unit ship, final Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		assertInRange(ship, target);
		ship.order(new SAbilityWithdrawMp(ship, target, this));
	}

	/**
	 * Empty, so range never rejects the order; the Integer target carries no position to measure.
	 */
	@Override
	public void assertInRange(final Unit ship, final Object info) {

	}

	/**
	 * Static and shared by all instances; Integer is its only entry.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Integer.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public String toString() {
		return String.format("Withdraw Material Points");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Withdraw Material Points", hotKey);
	}

	@Override
	public String getUberTip() {
		return String.format(
				"Withdraws Material Points from the resource pool. Using this ability will prompt you for how many points to withdraw.");
	}

}
