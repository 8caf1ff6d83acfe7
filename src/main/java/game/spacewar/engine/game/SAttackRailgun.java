/*
 * Railgun attack that runs a state machine over update calls. After validation and payment in
 * start, a glow grows around the caster; a missile then flies in a straight line from the caster's
 * position to the target point, and on arrival every non-allied unit in a strip along that path is
 * damaged once. The charging glow then shrinks away, and the state becomes FINISHED, which update
 * reports as done. postrender reads the same state to draw the glow, the trail line and the
 * missile sprite, and cancel returns the use record and the energy.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackRailgun;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Railgun ability: charges a glow around the caster, then fires a missile towards the target
 * and damages every non-allied unit along the line from the start point to the target.
 */
public class SAttackRailgun extends SAbility {
    public SAttackRailgun(Unit parent, Object target, AttackRailgun type) {
        super(parent, target, type);
    }

    /**
     * Missile speed: each launched tick moves the missile DEFAULT_SPEED * 0.01 = 1.45 units.
     */
    static final int DEFAULT_SPEED = 145;

    /**
     * Set by the first update, so postrender draws nothing before the attack has ticked.
     */
    boolean started = false;
    int rocketSize = 0;
    int tailLength = 0;
    int tailLengthRate = 1;
    /**
     * Moves through PRELAUNCH, CHARGING, LAUNCHED and FINISHED; a start failure jumps straight to
     * FINISHED.
     */
    private State state = State.PRELAUNCH;
    /**
     * targetPoint and startPoint are fixed at launch and define both the flight path and the
     * damage strip.
     */
    private Point2D.Double targetPoint = null;
    private Point2D.Double startPoint = null;
    private int chargingGlowRadius = 0;
    private float chargingGlowAngle = 0f;
    private boolean damageDealt = false;

    // the charging glow only grows on every eighth tick
    private int miniStep = 0;

    private enum State {
        PRELAUNCH, CHARGING, LAUNCHED, FINISHED
    }

    Missile mis;

    @Override
    public boolean start() {
        try {
            ((ActiveAbility) type).assertUsable(parent);
            ((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
            ((ActiveAbility) type).assertInRange(parent, target);
        }
        catch (ActivationException e) {
            parent.getPlayer().traceError(e.getMessage());
            state = State.FINISHED;
            return false;
        }
        catch (InvalidTargetException e) {
            parent.getPlayer().traceError(e.getMessage());
            state = State.FINISHED;
            return false;
        }

        int useCost = ((ActiveAbility) type).ecUseCost;
        if (parent.chargeEc(useCost)) {
            // Sprite size starts at 24 and grows by one per 3 damage, capped at 48: damage 30
            // gives 34, and damage 90 would give 54, which is capped.
            rocketSize = Math.min(48, 24 + ((AttackAbility) type).damageAmount / 3);
            parent.used(type);
            return true;
        }
        else {
            state = State.FINISHED;
            return false;
        }
    }

    @Override
    public boolean update() {
        started = true;
        if (state != State.FINISHED && target instanceof Unit || target instanceof Point) {
            switch (state) {
                case PRELAUNCH:
                    // transition into the charging state
                    state = State.CHARGING;
                    chargingGlowAngle = (float)(Math.random() * 360);
                    break;
                case CHARGING:
                    // The glow grows one unit every eighth tick. The first tick is spent in
                    // PRELAUNCH, so a caster of size 32 needs radius 33, which is reached at about
                    // update 265.
                    if (miniStep == 0) {
                        chargingGlowRadius++;
                    }
                    // The glow angle shifts randomly by up to 30 degrees either way each tick.
                    chargingGlowAngle += (float) (Math.random() * 60 - 30);
                    if (chargingGlowRadius > parent.getSize()) {
                        // create the missile and start it off
                        if (target instanceof Point) {
                            targetPoint = new Point2D.Double(((Point)target).x, ((Point)target).y);
                        }
                        if (target instanceof Unit) {
                            Unit targ = (Unit)target;
                            targetPoint = targ.getPoint();
                        }
                        // The start and missile positions are new copies of the caster's point, so
                        // the caster moving later does not change them.
                        startPoint = new Point2D.Double(parent.getPoint().x, parent.getPoint().y);
                        mis = new Missile(new Point2D.Double(parent.getPoint().x, parent.getPoint().y),
                                parent.ang(targetPoint), 2);
                        state = State.LAUNCHED;
                    }
                    break;
                case LAUNCHED:
                    // shrink the charging glow
                    if (chargingGlowRadius > 0) {
                        // The glow shrinks 3 units per tick during flight and after impact; the
                        // state finishes only once the glow is at 0 or less and damage has been
                        // dealt.
                        chargingGlowRadius -= 3;
                    }
                    // move the missile closer to the target
                    if (mis.dist (startPoint) < startPoint.distance(targetPoint)) {
                        // Until its distance from the start reaches the start-to-target distance,
                        // the missile advances 1.45 units per tick toward targetPoint.
                        double ang = mis.ang(targetPoint);
                        Point2D.Double p = mis.getPoint();
                        p.x += Math.cos(ang) * DEFAULT_SPEED * 0.01;
                        p.y += Math.sin(ang) * DEFAULT_SPEED * 0.01;
                    }
                    else {
                        // damage everything along the missile's path
                        if (!damageDealt) {

                            Point2D.Double castPoint = startPoint;
                            double ang = Math.atan2(targetPoint.y - castPoint.y, targetPoint.x - castPoint.x);
                            double angLeft = ang + Math.PI / 2;
                            double angRight = ang - Math.PI / 2;

                            // The strip reaches hitboxWidth to each side of the path and runs 64
                            // units past the target; rocketSize 34 gives 81, a strip 162 wide.
                            int hitboxWidth = rocketSize/2 + 64;
                            float[] points = new float[]{(float) (castPoint.x + Math.cos(angLeft) * (hitboxWidth)),
                                    (float) (castPoint.y + Math.sin(angLeft) * (hitboxWidth)),
                                    (float) (castPoint.x + Math.cos(angRight) * (hitboxWidth)),
                                    (float) (castPoint.y + Math.sin(angRight) * (hitboxWidth)),
                                    (float) (targetPoint.x + Math.cos(angRight) * (hitboxWidth) + Math.cos(ang) * 64),
                                    (float) (targetPoint.y + Math.sin(angRight) * (hitboxWidth) + Math.sin(ang) * 64),
                                    (float) (targetPoint.x + Math.cos(angLeft) * (hitboxWidth) + Math.cos(ang) * 64),
                                    (float) (targetPoint.y + Math.sin(angLeft) * (hitboxWidth) + Math.sin(ang) * 64),};
                            Polygon p = new Polygon(points);
                            for (Unit other : parent.getPlayer().getGame().getWorld()) {
                                Point2D.Double oPoint = other.getPoint();
                                // Each unit whose center is inside the strip and whose player is
                                // not allied with the caster's takes RAILGUN damage.
                                if (p.contains((float) oPoint.x, (float) oPoint.y) && !parent.getPlayer().isAlliedWith(other.getPlayer()))
                                    other.damage(((AttackAbility) type).damageAmount,
                                            AttackAbility.Type.RAILGUN, parent);
                            }
                            // damageDealt stops later ticks from dealing damage again while the
                            // glow finishes shrinking.
                            damageDealt = true;
                        }

                        if (chargingGlowRadius <= 0) {
                            // done.
                            state = State.FINISHED;
                        }
                    }
                    break;
                default:
                    break;
            }
            // miniStep cycles from 0 to 7 on every ticked update, whatever the state.
            miniStep = (miniStep + 1) % 8;
        }
        else {
            state = State.FINISHED;
        }
        return state == State.FINISHED;
    }

    @Override
    public void postrender(PWGraphics g) {
        Point2D.Double sourcePoint = parent.getPoint();
        if (started) {
            switch (state) {
                case PRELAUNCH:
                    // transition into the charging state
                    state = State.CHARGING;
                    chargingGlowAngle = (float) (Math.random() * 360);
                    return;
                case CHARGING:
                    break;
                case LAUNCHED:

                    Point2D.Double misPoint = mis.getPoint();

                    // A green line traces the path flown so far, from the start point to the
                    // missile.
                    g.getShapeRenderer().setColor(Color.GREEN);
                    g.drawLine((float) startPoint.x, (float) startPoint.y,
                            (float) misPoint.x, (float) misPoint.y);

                    // draw the missile itself
                    g.translate(
                            (float) (misPoint.x),
                            (float) (misPoint.y));
                    //Rotate along the missile's flight line.
                    g.rotate(
                            0, 0,
                            (float) (Math.toDegrees(Math.atan2(
                                    startPoint.y - targetPoint.y,
                                    startPoint.x - targetPoint.x))));
                    // The rotation points the sprite's x axis from the target back toward the
                    // start. The image therefore runs from rocketSize/2 ahead of the missile point
                    // to 3.5 * rocketSize behind it, for example 17 ahead and 119 behind for size
                    // 34.
                    g.drawImage(
                            PWImages.railgunMissile,
                            -rocketSize /2, -rocketSize/2,
                            rocketSize *7/2, rocketSize /2,
                            0, 0,
                            PWImages.railgunMissile.getWidth(), PWImages.railgunMissile.getHeight());
                    g.rotate(
                            0, 0,
                            -(float) (Math.toDegrees(Math.atan2(
                                    startPoint.y - targetPoint.y,
                                    startPoint.x - targetPoint.x))));
                    // Undoing the rotation and translation in reverse order restores the transform
                    // for the glow drawn next.
                    g.translate(
                            (float) (-misPoint.x),
                            (float) (-misPoint.y));
                    break;

                // FINISHED draws nothing, not even the glow.
                default:
                    return;
            }
            // Charging glow
            g.rotate((float) sourcePoint.x, (float) sourcePoint.y, chargingGlowAngle);
            // CHARGING and LAUNCHED both reach this point and draw the glow, a square of side 2 *
            // chargingGlowRadius turned by the jittering angle.
            g.drawImage(PWImages.railgunCharging, (float) sourcePoint.x - chargingGlowRadius,
                    (float) sourcePoint.y - chargingGlowRadius, (float) sourcePoint.x + chargingGlowRadius,
                    (float) sourcePoint.y + chargingGlowRadius, 0, 0, PWImages.railgunCharging.getWidth(),
                    PWImages.railgunCharging.getHeight());
            g.rotate((float) sourcePoint.x, (float) sourcePoint.y, -chargingGlowAngle);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean cancel() {
        // Cancelling clears the use record, returns ecUseCost to the caster and always reports
        // success.
        parent.unregisterUsed(type);
        parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
        return true;
    }
}
