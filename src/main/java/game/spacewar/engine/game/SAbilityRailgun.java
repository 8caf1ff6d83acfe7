/*
 * Fires a railgun. start checks a Point target, charges material and then electricity, and
 * prepares a rock object at the target point aimed from the unit. The first update hands the rock
 * to the neutral player with a mass-accelerator move order and ends the ability. setTarget checks
 * the new target again and re-aims the rock. cancel refunds both costs.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityRailgun;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAbilityRailgun extends SAbility {
	/**
	 * The projectile; null unless start succeeded with a Point target.
	 */
	SRailgunRockObject product;
	boolean finished = false;
	
	public SAbilityRailgun(Unit parent, Object target, AbilityRailgun type) {
		super(parent, target, type);
	}

	@Override
	public boolean start() {
		// A non-Point target skips the checks and charges, and no rock is created.
		if (target instanceof Point) {
			try {
				((AbilityRailgun)type).assertUsable(parent);
				((AbilityRailgun)type).assertTarget(parent, ((AbilityRailgun)type).allowedTargetTypes(), target);
				((AbilityRailgun)type).assertInRange(parent, target, ((AbilityRailgun)type).getMaxRange(parent.getBlueprint()));
			} catch (ActivationException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			} catch (InvalidTargetException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
		
			long useCost = ((AbilityRailgun)type).mpToActivate(parent.getBlueprint());
			int ecCost = ((AbilityRailgun)type).ecToActivate(parent.getBlueprint());
			// Material is charged first. The && below skips the electricity charge when the
			// material charge fails.
			boolean mpCharged = parent.chargeMp((int)Math.min(Integer.MAX_VALUE, useCost));
			if (!(mpCharged && parent.chargeEc(ecCost))) {
				// If only the electricity charge failed, the material already taken is returned,
				// so a failed start keeps neither cost.
				if (mpCharged) {
					parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE, useCost));
				}
				parent.getPlayer().traceError((int)Math.min(Integer.MAX_VALUE, useCost)+": Resource error. Sorry, you can't build that. I know you want to (and could).");
				return false;
			}
			Point point = (Point)target;
			product = new SRailgunRockObject(parent.getPlayer(), (AbilityRailgun)type);
			product.setPoint(new Point2D.Double(point.x, point.y));
			// The shoot angle comes from parent.ang toward the target point.
			product.setShootAngle(parent.ang(point));
		}
		// Recorded as used even when the target is not a Point.
		parent.used(type);
		return true;
	}
	@Override
	public void setTarget(Object target) {
		try {
			((AbilityRailgun)type).assertUsable(parent);
			((AbilityRailgun)type).assertTarget(parent, ((AbilityRailgun)type).allowedTargetTypes(), target);
			((AbilityRailgun)type).assertInRange(parent, target, ((AbilityRailgun)type).getMaxRange(parent.getBlueprint()));
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		}
		super.setTarget(target);
		Point point = (Point)target;
		// Assumes a rock exists from a successful start with a Point target.
		product.setPoint(new Point2D.Double(point.x, point.y));
		product.setShootAngle(parent.ang(point));
	}
	
	/**
	 * @return True if should be removed
	 */
	public boolean update() {
		// The finished flag makes the launch happen only once, even if update is called again.
		if (!finished) {
			if (product != null) {
				// The rock is placed under the neutral player, not the caster.
				parent.getPlayer().getGame().putShipForPlayer(product, parent.getPlayer().getGame().getNeutral());
				product.order(new SMassAcceleratorMoveAbility(product, (AbilityRailgun)type));
			}
			finished = true;
		}
		return finished;
	}
	
	@Override
	public void finish() {
	}
	
	@Override
	public boolean cancel() {
		parent.unregisterUsed(type);
		// Both refunds are recomputed from the current blueprint and go back to the unit.
		long useCost = ((AbilityRailgun)type).mpToActivate(parent.getBlueprint());
		int ecCost = ((AbilityRailgun)type).ecToActivate(parent.getBlueprint());
		parent.adjustElectricityCharges(ecCost);
		parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE, useCost));
		return true;
	}

}
