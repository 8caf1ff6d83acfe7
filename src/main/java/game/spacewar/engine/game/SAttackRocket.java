/*
 * Runs one rocket shot from a unit at either a Unit or a Point target. start checks usability,
 * target type and range, charges the energy cost, and creates a Missile at the unit's position.
 * update then has two phases that share damageDealt, tailLength and miniStep: first it flies the
 * missile toward the target's current position, then it deals area damage once and shrinks the
 * explosion until the ability ends. postrender draws whichever phase is current, and cancel
 * refunds the cost only before the hit.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackRocket;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAttackRocket extends SAbility {
    /**
     * Used for targets up to 1024 units away; farther targets get distance/8, so a 2048-unit shot
     * flies at 256 and, like any shot over 1024, takes about 800 updates at speed*0.01 per step.
     */
    static final int DEFAULT_SPEED = 128;

    public SAttackRocket(Unit parent, Object target, AttackRocket type) {
        super(parent, target, type);
    }

    /**
     * atkFinished ends the ability, damageDealt switches from flight to explosion, and started
     * keeps postrender from drawing before the first update.
     */
    boolean atkFinished = false;
    boolean damageDealt = false;
    boolean started = false;

    /**
     * rocketSize is capped at 256; tailLength swings between 0 and rocketSize during flight and is
     * then reused as the explosion's half-size.
     */
    int rocketSize = 0;
    int tailLength = 0;
    int tailLengthRate = 1;

    /**
     * Stays null when the energy charge fails; cancel checks for null before refunding.
     */
    Missile mis;

    /**
     * Counts 0 to 11, so tail and explosion sizes change only once every 12 updates.
     */
    int miniStep = 0;

    @Override
    public boolean start() {
        try {
            ((ActiveAbility) type).assertUsable(parent);
            ((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
            ((ActiveAbility) type).assertInRange(parent, target);
        } catch (ActivationException e) {
            // Any failed check logs the message, marks the attack finished and returns false
            // without charging energy.
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        } catch (InvalidTargetException e) {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        // The Unit and Point branches do the same work and differ only in the target type passed
        // to dist and ang.
        if (target instanceof Unit) {
            Unit targ = (Unit) target;
            int useCost = ((ActiveAbility) type).ecUseCost;
            // When the charge fails, atkFinished is set without creating a missile, and update
            // then returns true before touching mis.
            if (parent.chargeEc(useCost)) {
                double distanceToTarget = parent.dist(targ);
                if (distanceToTarget > 1024) {
                    speed = (int) (distanceToTarget / 8);
                } else
                    speed = DEFAULT_SPEED;
                // For example, damageAmount 50 gives a 146 rocket, and 200 or more is capped at
                // 256.
                rocketSize = Math.min(256, 96 + ((AttackAbility) type).damageAmount);
                // The missile gets its own Point2D built from the unit's coordinates, so moving
                // the missile does not move the unit.
                mis = new Missile(new Point2D.Double(parent.getPoint().x, parent.getPoint().y),
                        parent.ang(targ), 0);
                parent.used(type);
            } else
                atkFinished = true;
        } else if (target instanceof Point) {
            Point targ = (Point) target;
            int useCost = ((ActiveAbility) type).ecUseCost;
            if (parent.chargeEc(useCost)) {
                double distanceToTarget = parent.dist(targ);
                if (distanceToTarget > 1024) {
                    speed = (int) (distanceToTarget / 8);
                } else
                    speed = DEFAULT_SPEED;
                rocketSize = Math.min(256, 96 + ((AttackAbility) type).damageAmount);
                mis = new Missile(new Point2D.Double(parent.getPoint().x, parent.getPoint().y),
                        parent.ang(targ), 0);
                parent.used(type);
            } else
                atkFinished = true;
        }
        return true;
    }

    private int speed;

    @Override
    public boolean update() {
        started = true;
        if (!atkFinished) {
            Point2D.Double targetPoint;
            // A Unit target is re-read every update, so the missile homes on a moving unit; a
            // Point target is fixed.
            if (target instanceof Unit) {
                Unit targ = (Unit) target;
                targetPoint = targ.getPoint();
            } else {
                Point targetPointData = (Point) target;
                targetPoint = new Point2D.Double(targetPointData.x, targetPointData.y);
            }
            if (!damageDealt) {
                // The missile keeps flying while it is closer to the unit than the target is; both
                // distances are measured from the unit's current position.
                if (mis.dist(parent) < targetPoint.distance(parent.getPoint())) {
                    double ang = mis.ang(targetPoint);
                    Point2D.Double p = mis.getPoint();
                    // The heading is re-aimed each update, and at speed 128 the step is 1.28
                    // units.
                    p.x += Math.cos(ang) * speed * .01;
                    p.y += Math.sin(ang) * speed * .01;
                    if (miniStep == 0) {
                        // The tail grows by one until it reaches rocketSize, then shrinks to 0 and
                        // grows again, which gives a pulsing flame.
                        tailLength += tailLengthRate;
                        if (tailLength >= rocketSize)
                            tailLengthRate = -1;
                        if (tailLength <= 0)
                            tailLengthRate = 1;
                    }
                } else {
                    // On arrival, each unit within area*128 plus half its own size of the target
                    // point that is not allied with the firing player takes damageAmount once; for
                    // area 2 and size 64 the reach is 288.
                    for (Unit other : parent.getPlayer().getGame().getWorld()) {
                        if (other.dist(targetPoint) <= ((AttackRocket) type).area * 128 + other.getSize() / 2 &&
                                !(parent.getPlayer().isAlliedWith(other.getPlayer())))
                            other.damage(((AttackAbility) type).damageAmount, AttackAbility.Type.ROCKET, parent);
                    }
                    damageDealt = true;
                    // Sets the starting explosion half-size; area 2 gives 384, which then shrinks
                    // by one every 12 updates.
                    tailLength = ((AttackRocket) type).area * 128 * 3 / 2;
                }
            } else {
                if (miniStep == 0) {
                    --tailLength;
                    if (tailLength <= 0)
                        atkFinished = true;
                }
            }
            miniStep = (miniStep + 1) % 12;
        } else
            atkFinished = true;

        return atkFinished;
    }

    @Override
    public void postrender(PWGraphics g) {
        if (started) {
            Point2D.Double enemyPoint;
            if (target instanceof Unit) {
                Unit targ = (Unit) target;
                enemyPoint = targ.getPoint();
            } else {
                Point targetPointData = (Point) target;
                enemyPoint = new Point2D.Double(targetPointData.x, targetPointData.y);
            }
            if (!damageDealt) {
                Point2D.Double misPoint = mis.getPoint();
                g.translate((float) misPoint.x, (float) misPoint.y);
                // Rotates by the angle from target to missile, so the fire image, drawn from
                // rocketSize outward on the positive x axis, trails behind the missile.
                g.rotate(0f, 0f, (float) Math.toDegrees(Math.atan2(misPoint.y - enemyPoint.y, misPoint.x - enemyPoint.x)));
                float mDist = (float) mis.dist(parent);
                // The flame's far edge is limited to the distance flown, so the tail never reaches
                // behind the launching unit.
                g.drawImage(PWImages.rocketFire,
                        rocketSize, -rocketSize / 2,
                        Math.min(mDist, (rocketSize + tailLength)), (rocketSize / 2),
                        0, 0, PWImages.rocketFire.getWidth(), PWImages.rocketFire.getHeight());
                g.drawImage(PWImages.rocket,
                        -rocketSize / 2, -rocketSize / 2,
                        rocketSize / 2, (rocketSize / 2),
                        0, 0, PWImages.rocket.getWidth(), PWImages.rocket.getHeight());
                // Undoes the rotation and translation in reverse order so later drawing is not
                // offset.
                g.rotate(0f, 0f, -(float) Math.toDegrees(Math.atan2(misPoint.y - enemyPoint.y, misPoint.x - enemyPoint.x)));
                g.translate((float) -misPoint.x, (float) -misPoint.y);
            } else {
                // A new random angle every frame makes the explosion flicker; the image spans
                // tailLength on each side of the target point.
                float randAng = (float) (Math.random() * 360.0);
                g.rotate((float) enemyPoint.x, (float) enemyPoint.y, randAng);
                g.drawImage(PWImages.explode,
                        (float) enemyPoint.x - tailLength, (float) enemyPoint.y - tailLength,
                        (float) enemyPoint.x + tailLength, (float) enemyPoint.y + tailLength,
                        0, 0, PWImages.explode.getWidth(), PWImages.explode.getHeight());
                g.rotate((float) enemyPoint.x, (float) enemyPoint.y, -randAng);
            }
        }
    }

    @Override
    public void finish() {

    }

    /**
     * Unregisters the use and refunds ecUseCost while the paid missile has not hit.
     */
    @Override
    public boolean cancel() {
        parent.unregisterUsed(type);
        if (mis != null && !damageDealt)
            parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
        return true;
    }
}
