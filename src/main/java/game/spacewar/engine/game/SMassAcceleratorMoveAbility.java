/*
 * Flies a railgun rock object in a straight line and damages units it hits. The constructor places
 * the target ahead of the rock along its shoot angle, and start records the heading, origin and
 * the AbilityRailgun speed without charging energy or checking anything. update then moves and
 * spins the rock and trades hp with overlapping units not allied to the rock's player, the same
 * way the kamikaze move does. cancel always refuses.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.world.World;
import game.spacewar.planet.AbilityRailgun;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

public class SMassAcceleratorMoveAbility extends SAbility {
    public SMassAcceleratorMoveAbility(SRailgunRockObject parent, AbilityRailgun type) {
        super(parent, null, type);
        Point2D.Double oldPt = parent.getPoint();
        // The target is speed*128 units along the shoot angle; speed 3 at angle 0 lands 384 units
        // to the right.
        target = new Point(
                (int) (oldPt.x + Math.cos(parent.getShootAngle()) *
                        parent.getSpeed() * 128),
                (int) (oldPt.y + Math.sin(parent.getShootAngle()) *
                        parent.getSpeed() * 128));
    }

    boolean started = false;
    static final int DEFAULT_SPEED = 10;
    boolean finished = false;
    double ang = 0;
    double dang = 0;
    Point2D.Double start;
    int distanceBlocked = 0;
    boolean performedBlock = false;
    boolean hasSkippedFirstUpdate = false;
    int speed = 0;

    @Override
    public boolean start() {
        ang = parent.ang((Point) target);
        // The facing offset is +90 here, while the kamikaze move uses -90.
        dang = (Math.toDegrees(ang) + 90 + 360) % 360;
        start = (Point2D.Double) parent.getPoint().clone();
        speed = ((AbilityRailgun) type).speed;
        started = true;
        return true;
    }

    @Override
    public void setTarget(Object target) {
        super.setTarget(target);
        ang = parent.ang((Point) target);
        dang = (Math.toDegrees(ang) + 90 + 360) % 360;
    }

    @Override
    public boolean update() {
        if (finished)
            return true;
        Point target = (Point) this.target;
        // Shortens the path once by distanceBlocked*128, with the same ratio math as the kamikaze
        // move.
        if (distanceBlocked > 0 && !performedBlock) {
            double worldBlockDist = distanceBlocked * 128;
            double dx = target.x - start.x;
            double dy = target.y - start.y;
            double dh = Math.sqrt(dx * dx + dy * dy);
            double decreaseRatio = Math.max(0, dh - worldBlockDist) / dh;
            speed = (int) Math.max(1, speed * decreaseRatio);
            Point newTarget = new Point((int) (start.x + dx * decreaseRatio),
                    (int) (start.y + dy * decreaseRatio));
            this.target = newTarget;
            target = newTarget;
            performedBlock = true;
        }
        // The first update only applies a pending block and does not move the rock.
        if (!hasSkippedFirstUpdate) {
            hasSkippedFirstUpdate = true;
            return false;
        }
        Point2D.Double shipPt = parent.getPoint();
        parent.translate(Math.cos(ang) * .07 * speed, Math.sin(ang) * .07 * speed);
        // Facing grows by a fixed 1/17 each update, so the rock spins at a constant rate whatever
        // its heading.
        parent.setFacing(parent.getFacing() + 1 / 17.0);
        // Reaching the target distance from start snaps the rock onto the target and ends the
        // move.
        if (shipPt.distance(start) >= target.distance(start)) {
            parent.setPoint(target.x, target.y);
            finished = true;
            return true;
        } else {
            // calculate collisions for moving ship
            parent.setPoint(shipPt.x, shipPt.y);
            World world = parent.getPlayer().getGame().getWorld();
            Point cellPoint = world.getCellPoint(shipPt.x, shipPt.y);
            for (int i = cellPoint.x - 1; i <= cellPoint.x + 1; ++i) {
                for (int j = cellPoint.y - 1; j <= cellPoint.y + 1; ++j) {
                    List<Unit> collisionCellList = world.getCollisionCellList(new Point(i, j));
                    for (Unit obj : collisionCellList) {
                        // Friend or foe is decided by the rock's own player from getRockPlayer
                        // rather than by getPlayer.
                        if (obj.dist(parent) <= parent.getSize() / 2 + obj.getSize() / 2
                                && !((SRailgunRockObject) parent).getRockPlayer().isAlliedWith(obj.getPlayer())
                                &&
                                // do not collide with railgun objects owned by allied players
                                !(obj instanceof SRailgunRockObject && ((SRailgunRockObject) parent).getRockPlayer()
                                        .isAlliedWith(((SRailgunRockObject) obj).getRockPlayer()))
                                && obj != parent
                                && obj.getBlueprint().getSpecialization() != Blueprint.Specialization.MARKET) {
                            // on collide, damage other ship
                            if (parent.getHp() <= 0) {
                                finished = true;
                                return true;
                            }
                            // Both sides lose the smaller hp, and the damage is reported as
                            // ASTEROID.
                            int damage = Math.min(parent.getHp(),
                                    obj.getHp());
                            if (damage >= 0) {
                                obj.damage(damage, AttackAbility.Type.ASTEROID, this.parent);
                                parent.damage(damage);
                            }
                        }
                    }
                }
            }
        }
        // Returns false until the rock arrives or its hp runs out.
        return false;
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean cancel() {
        // Returning false refuses cancellation; there is no energy to refund.
        return false;
    }
}
