/*
 * Moves a unit in a straight line to a target point. start validates with range 0, charges EC, and
 * records the heading, start point and speed. update skips its first call. From the second call it
 * buffs the unit once, moves it each call and turns it towards the heading, and finishes by
 * snapping onto the target. cancel refunds the EC.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityWarpJump;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAbilityWarpJump extends SAbility {
	public SAbilityWarpJump(Unit parent, Object target, AbilityWarpJump type) {
		super(parent, target, type);
	}

	/**
	 * finished is also set when start fails, so update then returns true at once.
	 */
	boolean started=false;
	static final int DEFAULT_SPEED=10;
	boolean finished=false;
	double ang=0;
	double dang=0;
	Point2D.Double start;
	boolean performedBlock=false;
	boolean hasSkippedFirstUpdate=false;
	int speed=0;
	boolean buffed=false;

	public boolean start() {
		try {
			((AbilityWarpJump) type).assertUsable(parent);
			((AbilityWarpJump) type).assertTarget(parent, ((AbilityWarpJump) type).allowedTargetTypes(), target);
			((AbilityWarpJump) type).assertInRange(parent, target, 0);
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			finished = true;
			return false;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			finished = true;
			return false;
		}
		int ecCost = ((AbilityWarpJump) type).ecUseCost;
		if (parent.chargeEc(ecCost)) {
			ang = parent.ang((Point) target);
			// The heading in degrees is shifted by 90 and wrapped to [0, 360). For example, ang 0
			// gives 270.
			dang = (Math.toDegrees(ang) - 90 + 360) % 360;
			start = (Point2D.Double) parent.getPoint().clone();
			parent.used(type);
			// Speed scales with the unit's speed and the distance. A speed of 3 over 256 units
			// gives 4 × 2 = 8, with a floor of 1.
			speed = (int) ((parent.getSpeed() + 1) * ((parent.dist((Point) target)) / 128.0));
			if (speed < 1)
				speed = 1;
			started = true;
			return true;
		}
		finished = true;
		return false;
	}

	/**
	 * Retargeting recomputes ang and dang but keeps the speed computed in start.
	 */
	public void setTarget(Object target) {
		super.setTarget(target);
		ang = parent.ang((Point) target);
		dang = (Math.toDegrees(ang) - 90 + 360) % 360;
	}

	public boolean update() {
		if (finished) {
			return true;
		}
		Point target = (Point) this.target;
		if (!hasSkippedFirstUpdate) {
			hasSkippedFirstUpdate = true;
			return false; //the first update of the turn is skipped
		} else {
			if (!buffed) {
				Buff buff = new Buff(parent, type, Buff.Type.WARPJUMP);
				// The WARPJUMP buff lasts 1 with WARP_STABILIZERS and 2 otherwise, and it is
				// applied only once per jump.
				buff.setDuration(parent.getPlayer().has(PlanetPower.WARP_STABILIZERS) ? 1 : 2);
				parent.buff(buff);
				buffed = true;
			}
			Point2D.Double shipPt = parent.getPoint();
			parent.translate(Math.cos(ang) * 0.07 * speed, Math.sin(ang) * 0.07 * speed);
			// The turn takes the shorter way round. With dang 10 and facing 350, delta is −340,
			// wrapped to 20, and each update turns 20/60 ≈ 0.33 degrees.
			double delta = dang - (parent.getFacing() + 360) % 360;
			if (delta < -180)
				delta = 360 + delta;
			if (delta > 180)
				delta = -360 + delta;
			parent.setFacing(parent.getFacing() + delta * 1.00 / 60.00);
			// The unit has arrived once it is as far from the start as the target is; it is then
			// placed exactly on the target.
			if (shipPt.distance(start) >= target.distance(start)) {
				parent.setPoint(target.x, target.y);
				finished = true;
			} else {
				parent.setPoint(shipPt.x, shipPt.y);
			}
			return finished;
		}
	}

	public void finish() {
	}

	public boolean cancel() {
		parent.unregisterUsed(type);
		// The refund is applied without checking whether start charged anything.
		parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
		return true;
	}

}
