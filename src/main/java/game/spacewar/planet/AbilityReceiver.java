/*
 * Defines the receiver ability, which lets a unit take in a friendly unit that was transported
 * first. The unit's summed materials, ore and iridium cost must stay within maxMpCost. The
 * design-time MP and iridium costs each grow by maxMpCost/6.578, rounded down, and use orders a
 * receive action once assertTarget passes.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Buff;
import game.spacewar.engine.game.SAbilityReceiver;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.ArrayList;
import java.util.List;

public class AbilityReceiver extends MaterialsCostActiveAbility {
	/**
	 * Caps the summed costs of a unit that can be received, and also serves as the basis for every
	 * cost of this ability.
	 */
	public int maxMpCost;

	public AbilityReceiver(int maxMpCost) {
		this.maxMpCost = maxMpCost;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		// Example: a cap of 100 gives floor(15.2) = 15, and the iridium cost below gives the same.
		return (int) Math.floor(maxMpCost / 6.578);
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return (int) Math.floor(maxMpCost / 6.578);
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		// The usage cost divides by 6.78 and rounds up, so a cap of 100 gives 15.
		return (int) Math.ceil(maxMpCost / 6.78);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		// No range check is made, so only the target checks gate the order.
		assertTarget(ship, allowedTargetTypes(), target);

		ship.order(new SAbilityReceiver(ship, target, this));
	}

	/**
	 * Shared by all instances; only Unit targets are accepted.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Unit.class);
	};

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public String toString() {
		return String.format("Receiver");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Receiver: %d max", hotKey, maxMpCost);
	}

	@Override
	public void assertTarget(Unit ship, java.util.List<Class<?>> classes, Object target)
			throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
		// The checks run only for Unit targets, in this order: the unit must not be mid-warp-jump,
		// must be within the cost cap, must already be transported and must belong to the same
		// player. The first check to fail supplies the message. Example: with a cap of 100, a unit
		// costing 60 + 30 + 20 = 110 is rejected.
		if (target instanceof Unit) {
			Unit targ = (Unit) target;
			if (targ.has(Buff.Type.WARPJUMP))
				throw new InvalidTargetException(
						"That unit is already in the middle of a teleport transition.");
			if (targ.getBlueprint().getMaterialsCost()
					+ targ.getBlueprint().calcFinalOreCost()
					+ targ.getBlueprint().calcFinalIridiumCost() > maxMpCost)
				throw new InvalidTargetException(
						"That unit is is too complicated to receive here.");
			if (!targ.isWarped())
				throw new InvalidTargetException(
						"Unable to receive a target that was not first Transported.");
			if (targ.getPlayer() != ship.getPlayer())
				throw new InvalidTargetException(
						"Unable to target a ship that you do not control.");
		}
	}

	@Override
	public String canBeLearned(Planet p, Blueprint blueprint) {
		if (blueprint.getSpecialization() == Blueprint.Specialization.SCOUT)
			return "Scouts cannot have the Receiver ability";
		return null;
	}

	@Override
	public String getUberTip() {
		return String
				.format("Use this ability to receive a transported unit costing up to %d total resources of any type to produce. More expensive ships will be too complicated to receive with this ability.\nAny number of ships may be received in this way during a single turn.",
						maxMpCost);
	}
}
