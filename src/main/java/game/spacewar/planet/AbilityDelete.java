/*
 * Active ability that orders an SAbilityDelete, with every cost and activation requirement at
 * zero, and it can be used in any game phase. use checks the target against a list holding only
 * Void.class. It then calls assertInRange, which this class overrides to do nothing, so distance
 * never blocks the order.
 */
package game.spacewar.planet;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.SAbilityDelete;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.ArrayList;
import java.util.List;

public class AbilityDelete extends MinVal0ActiveAbility {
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
	public boolean canUseDuring(final PWGameState.Phase phase) {
		return true;
	}

	@Override
	public void use(final Unit ship, final Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		assertInRange(ship, target);
		ship.order(new SAbilityDelete(ship, target, this));
	}

	@Override
	public void assertInRange(final Unit ship, final Object info) {
		// deleting has no range limit
	}

	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		// The inherited assertTarget decides how a target matches Void.class. The list is static
		// and shared by all instances.
		allowedTargets.add(Void.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public String toString() {
		return String.format("Delete");
	}

	@Override
	public String getToolTip() {
		// With a hotKey of 'd' this gives "D: Delete".
		return String.format("%C: Delete", hotKey);
	}

	@Override
	public String getUberTip() {
		return String.format(
				"Instantly destroys this unit, making room for other more powerful units to take its place.");
	}
}
