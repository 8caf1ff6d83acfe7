/*
 * Timed beam attack shared by the laser subclasses. start runs the subclass check, and update
 * widens the beam one pixel every countMax ticks, deals damage once at full width, then narrows
 * the beam until it vanishes; postrender draws the blasts and the beam from the current width.
 * Subclasses supply validation, refunds, textures and the damage type, while singleTarget chooses
 * between hitting only the target unit and hitting every non-allied unit in a strip. update
 * returns true once atkFinished is set, which happens at once for a target that is neither a Unit
 * nor a Point.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Polygon;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class SAttackLaserGeneric extends SAbility {
    private final int damageAmount;
    private final int maxRange;
    private final int pixelWidth;
    private final boolean singleTarget;

    public SAttackLaserGeneric(Unit parent, Object target, ActiveAbility type, int damageAmount, int maxRange, int pixelWidth, boolean singleTarget) {
        super(parent, target, type);
        this.damageAmount = damageAmount;
        this.maxRange = maxRange;
        this.pixelWidth = pixelWidth;
        this.singleTarget = singleTarget;
    }

    /**
     * Set by onStart failures or when the shrink phase reaches zero; once true, update keeps
     * returning true.
     */
    boolean atkFinished = false;
    boolean damageDealt = false;
    /**
     * Peak half-width of the beam in pixels; it stays 0 until start succeeds.
     */
    int maxWidth = 0;
    int width = 0;
    /**
     * count runs up to countMax, so width changes by one pixel every 20 update calls.
     */
    int count = 0;
    int countMax = 20;

    @Override
    public final boolean start() {
        // maxWidth is set only after the subclass accepts the start, so a rejected attack keeps it
        // at 0.
        if (!onStart())
            return false;
        maxWidth = pixelWidth;
        return true;
    }

    protected abstract boolean onStart();

    protected abstract Texture getLaserBlast();

    protected abstract Texture getLaser();

    protected abstract AttackAbility.Type getDamageType();

    /**
     * Starts at 3 and adds 3 pixels per damage point, capped at 128: damage 10 gives 33, and
     * damage 50 gives 153, which is clamped to 128.
     */
    public static int defaultPixelWidth(int damageAmount) {
        return Math.min(128, 3 + damageAmount * 3);
    }

    @Override
    public final boolean update() {
        if (atkFinished || !(target instanceof Unit) && !(target instanceof Point)) {
            atkFinished = true;
        } else {
            count++;
            // With maxWidth 33, growth takes 33 steps of 20 ticks (660 updates), and the shrink
            // phase takes another 660.
            if (count >= countMax) {
                if (!damageDealt) {
                    width++;
                    if (width >= maxWidth) {
                        // we've reached the maximum width, deal damage and go down
                        Point2D.Double castPoint = parent.getPoint();
                        // The hit length is maxRange tiles of 128 units plus half the caster's
                        // size; for example, maxRange 3 and size 64 give 416.
                        float length = maxRange * 128 + parent.getSize()/2;
                        double ang;
                        if (target instanceof Unit) {
                            ang = parent.ang ((Unit) target);
                        }
                        else {
                            ang = parent.ang((Point) target);
                        }
                        if (singleTarget) {
                            if (!(target instanceof Unit)) {
                                throw new IllegalStateException("Corrupt laser ability, targeting the ground but this kind of ability only targets units");
                            }
                            ((Unit)target).damage(damageAmount, getDamageType(), parent);
                        }
                        else {
                            // The hitbox is a rectangle from the cast point to endPoint, reaching
                            // hitboxWidth to each side of the beam axis.
                            double angLeft = ang + Math.PI / 2;
                            double angRight = ang - Math.PI / 2;
                            Point2D.Double endPoint = new Point2D.Double(castPoint.x + Math.cos(ang) * length,
                                    castPoint.y + Math.sin(ang) * length);

                            // the hitbox is wider than the visible beam
                            int hitboxWidth = maxWidth + 64;
                            // A maxWidth of 33 gives a hitboxWidth of 97 on each side, so the
                            // strip is 194 units across.
                            float[] points = new float[]{(float) (castPoint.x + Math.cos(angLeft) * (hitboxWidth)),
                                    (float) (castPoint.y + Math.sin(angLeft) * (hitboxWidth)),
                                    (float) (castPoint.x + Math.cos(angRight) * (hitboxWidth)),
                                    (float) (castPoint.y + Math.sin(angRight) * (hitboxWidth)),
                                    (float) (endPoint.x + Math.cos(angRight) * (hitboxWidth)),
                                    (float) (endPoint.y + Math.sin(angRight) * (hitboxWidth)),
                                    (float) (endPoint.x + Math.cos(angLeft) * (hitboxWidth)),
                                    (float) (endPoint.y + Math.sin(angLeft) * (hitboxWidth)),};
                            Polygon p = new Polygon(points);
                            for (Unit other : parent.getPlayer().getGame().getWorld()) {
                                Point2D.Double oPoint = other.getPoint();
                                // Only units whose center lies inside the strip and whose player
                                // is not allied with the caster's take damage.
                                if (p.contains((float) oPoint.x, (float) oPoint.y) && !parent.getPlayer().isAlliedWith(other.getPlayer()))
                                    other.damage(damageAmount, getDamageType(), parent);
                            }
                        }
                        damageDealt = true;
                        // Reset to maxWidth so the shrink phase starts from the peak and takes
                        // exactly maxWidth steps.
                        width = maxWidth;
                    }
                } else {
                    width--;
                    if (width <= 0)
                        atkFinished = true;
                }
                count = 0;
            }
        }
        return atkFinished;
    }

    @Override
    public final void prerender(PWGraphics g) {

    }

    @Override
    public final void postrender(PWGraphics g) {
        // Both target and caster points are required for this method.
        Point2D.Double enemyPoint;
        if (target instanceof Unit) {
            Unit targetUnitCasted = (Unit)target;
            enemyPoint = new Point2D.Double(targetUnitCasted.getPoint().x, targetUnitCasted.getPoint().y);
        }
        else {
            Point targetPointCasted = (Point)target;
            enemyPoint = new Point2D.Double(targetPointCasted.x, targetPointCasted.y);
        }

        Point2D.Double castPoint = parent.getPoint();
        // A fresh random rotation each frame makes the blast sprite flicker while it stays
        // centered on the caster.
        float randAng = (float) (Math.random() * 360);
        // A single-target beam ends at the target; otherwise it is drawn at the full hit length,
        // so the end point moves along the same angle past or short of the target.
        float length = singleTarget ? (float)parent.dist(enemyPoint) : maxRange * 128 + parent.getSize()/2;
        double angToEnemy = parent.ang(enemyPoint);
        enemyPoint.x = castPoint.x + Math.cos(angToEnemy) * length;
        enemyPoint.y = castPoint.y + Math.sin(angToEnemy) * length;

        // Laser blast
        g.rotate((float) castPoint.x, (float) castPoint.y, randAng);
        Texture laserBlast = getLaserBlast();
        // The caster blast is a square of side 2 * width, so it grows and shrinks with the beam.
        g.drawImage(laserBlast,
                (float) castPoint.x - width, (float) castPoint.y - width,
                (float) castPoint.x + width, (float) castPoint.y + width,
                0, 0, laserBlast.getWidth(), laserBlast.getHeight());
        g.rotate((float) castPoint.x, (float) castPoint.y, -randAng);

        // Laser
        int dWidth = width * 2;
        // The beam is drawn in a frame placed at the far end and turned toward the caster, so its
        // x axis runs from the end point back along the beam for length units, with width on each
        // side.
        g.translate(
                (float) (enemyPoint.x),
                (float) (enemyPoint.y));
        //Rotate toward the caster.
        g.rotate(
                0, 0,
                (float) (Math.toDegrees(Math.atan2(
                        castPoint.y - enemyPoint.y,
                        castPoint.x - enemyPoint.x))));
        Texture laser = getLaser();
        g.drawImage(laser, 0, -width, length, width, 0, 0, laser.getWidth(), laser.getHeight());
        // The rotation and translation are undone in reverse order to restore the transform before
        // the end blast is drawn in world coordinates, at twice the caster blast's half-size.
        g.rotate(
                0, 0,
                -(float) (Math.toDegrees(Math.atan2(
                        castPoint.y - enemyPoint.y,
                        castPoint.x - enemyPoint.x))));
        g.translate(
                (float) (-enemyPoint.x),
                (float) (-enemyPoint.y));

        // Laser blast
        randAng = (float) (Math.random() * 360);
        g.rotate((float) enemyPoint.x, (float) enemyPoint.y, randAng);
        g.drawImage(laserBlast,
                (float) enemyPoint.x - dWidth, (float) enemyPoint.y - dWidth,
                (float) enemyPoint.x + dWidth, (float) enemyPoint.y + dWidth,
                0, 0, laserBlast.getWidth(), laserBlast.getHeight());
        g.rotate((float) enemyPoint.x, (float) enemyPoint.y, -randAng);
    }

    @Override
    public final void finish() {

    }

    @Override
    public final boolean cancel() {
        // Cancellation always succeeds; each subclass undoes its own bookkeeping in onCancel.
        onCancel();
        return true;
    }

    protected abstract void onCancel();
}
