/*
 * Moves a unit in a straight line toward a target point over many updates. start checks usability,
 * target and range, charges the EC cost, ends ore extraction and records heading, start point and
 * speed. update must follow and relies on that start point. Distance blocked through blockMove is
 * applied once, shortening both path and speed. The move ends when the ship is as far from the
 * start as the target is.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.MoveAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SMoveAbility extends SAbility {

	boolean started = false;
	static final int DEFAULT_SPEED = 10;
	boolean finished = false;
	/**
	 * ang is the heading in radians from parent.ang and drives movement. dang is the matching
	 * facing in degrees, shifted back 90 and wrapped into 0 to 360, so a heading of 90 degrees
	 * gives dang 0.
	 */
	double ang = 0, dang = 0;

	public SMoveAbility(Unit parent, Object target, MoveAbility type) {
		super(parent, target, type);
	}

	/**
	 * Position of the ship when the move started.
	 */
	Point2D.Double start;
	/**
	 * Sum of blockMove powers minus unblockMove powers; each unit removes 128 world units of path
	 * when update applies it.
	 */
	int distanceBlocked = 0;
	// whether the blocked distance has already been applied to the target
	boolean performedBlock = false;
	// the first update after starting does not move the ship
	boolean hasSkippedFirstUpdate = false;
	int speed = 0;

	public void blockMove(int power) {
		this.distanceBlocked += power;
	}

	public void unblockMove(int power) {
		this.distanceBlocked -= power;
		if (distanceBlocked < 0)
			parent.getPlayer().traceError("One of your ships was given negative move damage, report to Sam. Val: " + this.distanceBlocked);
	}

	public boolean start() {
		try {
			((MoveAbility) type).assertUsable(parent);
			((MoveAbility) type).assertTarget(parent, ((MoveAbility) type).allowedTargetTypes(), target);
			((MoveAbility) type).assertInRange(parent, target, ((MoveAbility) type).getSpeed());
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			finished = true;
			return false;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			finished = true;
			return false;
		}

		int ecCost = ((MoveAbility) type).ecUseCost;
		// If the charge fails the method returns false without setting finished, so the order is
		// neither started nor closed.
		if (parent.chargeEc(ecCost)) {
			Buff oreExtract = parent.get(Buff.Type.EXTRACTING_ORE);
			if (oreExtract != null)
				parent.unbuff(oreExtract);

			ang = parent.ang((Point) target);

			dang = (Math.toDegrees(ang) - 90 + 360) % 360;

			start = (Point2D.Double)parent.getPoint().clone();
			parent.used(type);

			this.speed = ((MoveAbility) type).getSpeed();
			started = true;
			return true;
		} else
			return false;
	}

	@Override
	public void setTarget(Object target) {
		super.setTarget(target);
		// Retargeting only recomputes the heading; the start point, speed and block state stay as
		// they were.
		ang = parent.ang((Point) target);
		dang = (Math.toDegrees(ang) - 90 + 360) % 360;
	}

	public boolean update() {
		if (finished)
			return true;
		Point target = (Point) this.target;

		// shorten the move once by the blocked distance
		if (distanceBlocked > 0 && !performedBlock) {
			double worldBlockDist = distanceBlocked * 128;
			double dx = target.x - start.x;
			double dy = target.y - start.y;
			double dh = Math.sqrt(dx*dx + dy*dy);
			// The block is taken off the path from the start. With a 1000-unit path and
			// distanceBlocked 2, 256 is removed and the ratio is 0.744, so speed 10 becomes 7 and
			// the target moves to 74.4 percent of the way. A block longer than the path gives
			// ratio 0 and speed 1.
			double decreaseRatio = Math.max(0, dh - worldBlockDist) / dh;
			this.speed = (int) Math.max(1, this.speed * decreaseRatio);
			Point newTarget = new Point((int)(start.x + dx * decreaseRatio), (int)(start.y + dy * decreaseRatio));
			this.target = newTarget;
			target = newTarget;
			performedBlock = true;
		}

		if (!hasSkippedFirstUpdate) {
			hasSkippedFirstUpdate = true;
			return false;
		}

		Point2D.Double shipPt = parent.getPoint();
		Point2D.Double lastShipPt = new Point2D.Double(shipPt.x, shipPt.y);

		double rate = 0.07, ddx, ddy;
		double speedMult = 1;
		// Each step moves 0.07 times speed along the heading, for example 0.7 units per update at
		// speed 10.
		ddx = Math.cos(ang) * rate * speed * speedMult;
		ddy = Math.sin(ang) * rate * speed * speedMult;

		double rotRate = 60;
		parent.translate(ddx, ddy);
		// Facing turns a sixtieth of the shortest way toward dang. Facing 350 and dang 10 give
		// delta -340, which wraps to 20, a turn of one third of a degree.
		double delta = dang - (parent.getFacing() + 360) % 360;
		if (delta < -180)
			delta = 360 + delta;
		if (delta > 180)
			delta = -360 + delta;
		parent.setFacing(parent.getFacing() + delta * 1 / rotRate);

		// stop moving once the target distance is reached
		if (shipPt.distance(start) >= target.distance(start)) {
			parent.setPoint(target.x, target.y);
			finished = true;
		} else
			parent.setPoint(shipPt.x, shipPt.y);
		return finished;
	}

	public void finish() {

	}

	/**
	 * Unregisters the use and passes the EC cost to adjustElectricityCharges; it always reports
	 * success.
	 */
	public boolean cancel() {
		this.parent.unregisterUsed(type);
		this.parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
		return true;
	}

}
