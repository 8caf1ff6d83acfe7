/*
 * Moves a ship in a straight line to a Point target and rams enemy units it touches on the way.
 * start validates the move, charges energy, stops ore extraction and records the heading and start
 * point. blockMove and unblockMove add up a block amount, and update uses it once to shorten the
 * path. Each later update moves the ship, turns its facing toward the heading and checks the
 * surrounding collision cells, trading hp with any enemy it overlaps. cancel unregisters the use
 * and refunds the energy.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.world.World;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

public class SKamikazeMoveAbility extends SAbility {
    public SKamikazeMoveAbility(Unit parent, Object target, MoveAbility type) {
        super(parent, target, type);
    }

    boolean started = false;
    static final int DEFAULT_SPEED = 10;
    boolean finished = false;
    /**
     * ang is the travel heading in radians; dang is the wanted facing in degrees, shifted by -90
     * and kept in [0,360), so ang 0 gives dang 270.
     */
    double ang = 0;
    double dang = 0;
    Point2D.Double start;
    /**
     * Summed by blockMove and unblockMove; update multiplies it by 128 and reads it only until it
     * first sees a positive value.
     */
    int distanceBlocked = 0;
    boolean performedBlock = false;
    boolean hasSkippedFirstUpdate = false;
    int speed = 0;

    public void blockMove(int power) {
        // Blocks added after the path has been shortened have no effect, because performedBlock
        // stops any second shortening.
        distanceBlocked += power;
    }

    public void unblockMove(int power) {
        distanceBlocked -= power;
        // A negative total is reported to the player but not clamped.
        if (distanceBlocked < 0) {
            parent.getPlayer().traceError(
                    "One of your ships was given negative move damage, report to Dana. Val: " +
                            distanceBlocked);
        }
    }

    @Override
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
        if (parent.chargeEc(ecCost)) {
            // A successful charge removes any ore-extraction buff.
            Buff oreExtract = parent.get(Buff.Type.EXTRACTING_ORE);
            if (oreExtract != null)
                parent.unbuff(oreExtract);
            ang = parent.ang((Point) target);
            dang = (Math.toDegrees(ang) - 90 + 360) % 360;
            // Cloned so the recorded start stays put while the ship moves.
            start = (Point2D.Double) parent.getPoint().clone();
            parent.used(type);
            speed = ((MoveAbility) type).getSpeed();
            started = true;
            return true;
        }

        return false;
    }

    @Override
    public void setTarget(Object target) {
        // Only the heading is recomputed; distances are still measured from the original start.
        super.setTarget(target);
        ang = parent.ang((Point) target);
        dang = (Math.toDegrees(ang) - 90 + 360) % 360;
    }

    @Override
    public boolean update() {
        if (finished)
            return true;
        Point target = (Point) this.target;
        if (distanceBlocked > 0 && !performedBlock) {
            double worldBlockDist = distanceBlocked * 128;
            double dx = target.x - start.x;
            double dy = target.y - start.y;
            double dh = Math.sqrt(dx * dx + dy * dy);
            // Example: a path 1000 long with distanceBlocked 2 blocks 256 units, so the ratio is
            // 0.744, speed 10 drops to 7, and the target moves 744 units from start; a block at
            // least as long as the path leaves the target at start with speed 1.
            double decreaseRatio = Math.max(0, dh - worldBlockDist) / dh;
            speed = (int) Math.max(1, speed * decreaseRatio);
            Point newTarget = new Point((int) (start.x + dx * decreaseRatio),
                    (int) (start.y + dy * decreaseRatio));
            this.target = newTarget;
            target = newTarget;
            performedBlock = true;
        }
        // The first update only applies a pending block and returns without moving, which gives
        // blocks one tick to arrive.
        if (!hasSkippedFirstUpdate) {
            hasSkippedFirstUpdate = true;
            return false;
        }
        Point2D.Double shipPt = parent.getPoint();
        // The ship moves 0.07*speed per update along the fixed heading.
        parent.translate(Math.cos(ang) * .07 * speed, Math.sin(ang) * .07 * speed);
        // delta is wrapped into [-180,180] so the ship turns the short way, closing 1/60 of the
        // gap each update; with facing 350 and dang 10, delta becomes 20 and facing grows by about
        // 0.33.
        double delta = dang - (parent.getFacing() + 360) % 360;
        if (delta < -180)
            delta = 360 + delta;
        if (delta > 180)
            delta = -360 + delta;
        parent.setFacing(parent.getFacing() + delta * 1 / 60.0);
        // Arrival is judged by distance from start rather than distance to target, and the ship
        // then snaps exactly onto the target.
        if (shipPt.distance(start) >= target.distance(start)) {
            parent.setPoint(target.x, target.y);
            finished = true;
        } else {
            // calculate collisions for moving ship
            parent.setPoint(shipPt.x, shipPt.y);
            World world = parent.getPlayer().getGame().getWorld();
            Point cellPoint = world.getCellPoint(shipPt.x, shipPt.y);
            // Checks the 3 by 3 block of collision cells around the ship's cell.
            for (int i = cellPoint.x - 1; i <= cellPoint.x + 1; ++i) {
                for (int j = cellPoint.y - 1; j <= cellPoint.y + 1; ++j) {
                    List<Unit> collisionCellList = world.getCollisionCellList(new Point(i, j));
                    for (Unit obj : collisionCellList) {
                        // A hit needs overlapping radii, a non-allied owner, no allied railgun
                        // rock, an object other than itself and a non-market blueprint.
                        if (obj.dist(parent) <= parent.getSize() / 2 + obj.getSize() / 2
                                && !parent.getPlayer().isAlliedWith(obj.getPlayer())
                                &&
                                // do not collide with railgun objects owned by allied players
                                !(obj instanceof SRailgunRockObject && parent.getPlayer()
                                        .isAlliedWith(((SRailgunRockObject) obj).getRockPlayer()))
                                && obj != parent
                                && obj.getBlueprint().getSpecialization() != Blueprint.Specialization.MARKET) {
                            // on collide, damage other ship
                            if (parent.getHp() <= 0) {
                                finished = true;
                                return true;
                            }
                            // Both sides lose the smaller hp, so the weaker one reaches zero; for
                            // example, hp 30 against 50 deals 30 to each.
                            int damage = Math.min(parent.getHp(),
                                    obj.getHp());
                            if (damage >= 0) {
                                obj.damage(damage, AttackAbility.Type.KAMIKAZE, this.parent);
                                parent.damage(damage);
                            }
                        }
                    }
                }
            }
        }
        return finished;
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean cancel() {
        parent.unregisterUsed(this.type);
        // The energy is refunded no matter how far the ship has already moved.
        parent.adjustElectricityCharges(((ActiveAbility) this.type).ecUseCost);
        return true;
    }
}
