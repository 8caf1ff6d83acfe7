/*
 * Psionic attack that damages its target unit once on the first update, then plays a fading swirl
 * around the caster and a glow on the target. start validates, charges energy and sizes startWidth
 * from the damage. update applies the queued damage and shrinks width every countMax ticks until
 * it reaches zero. Both render methods draw only after update has run once and scale their sprites
 * from width.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackPsionic;

import java.awt.geom.Point2D;

public class SAttackPsionic extends SAbility {
    public SAttackPsionic(Unit parent, Object target, AttackPsionic type) {
        super(parent, target, type);
    }

    private static final Color PSIONIC_COLOR = new Color(0.5f, 0.0f, 1.0f, 1.0f);

    /**
     * Set by the first update; until then neither render method draws anything.
     */
    boolean started = false;
    /**
     * Armed by start after paying; update consumes it, so the damage lands exactly once.
     */
    boolean readyForDamage = false;
    boolean atkFinished = false;
    boolean damageDealt = false;
    float startWidth = 0f;
    float width = 0f;
    int count = 0;
    int countMax = 20;

    @Override
    public boolean start() {
        // A validation failure reports its message to the player, marks the attack finished and
        // refuses the start.
        try {
            ((ActiveAbility) type).assertUsable(parent);
            ((ActiveAbility) type).assertTarget(parent, ((ActiveAbility) type).allowedTargetTypes(), target);
            ((ActiveAbility) type).assertInRange(parent, target);
        }
        catch (ActivationException e) {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        catch (InvalidTargetException e) {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        // Energy is taken only for a unit target. If the charge fails, the attack is marked
        // finished and start still returns true, so update ends it on its first call.
        if (target instanceof Unit) {
            int useCost = ((ActiveAbility) type).ecUseCost;
            if (parent.chargeEc(useCost)) {
                // Damage 100 gives a start width of 356; any damage of 512 or more is clamped to
                // 768.
                startWidth = Math.min(256 + ((AttackAbility)type).damageAmount, 768);
                width = startWidth;
                parent.used(type);
                readyForDamage = true;
            }
            else {
                atkFinished = true;
            }
        }
        return true;
    }

    @Override
    public boolean update() {
        started = true;
        if (readyForDamage) {
            Unit targ = (Unit) target;
            targ.damage(((AttackAbility) type).damageAmount, AttackAbility.Type.PSIONIC, parent);
            readyForDamage = false;
        }
        if (atkFinished || !(target instanceof Unit)) {
            atkFinished = true;
        }
        else {
            count++;
            if (count >= countMax) {
                // Each step removes 1/300 of startWidth, so the effect lasts about 300 steps of 20
                // ticks, roughly 6000 updates.
                width -= startWidth/300;
                if (width <= 0) {
                    atkFinished = true;
                    Unit targ = (Unit) target;
                }
                count = 0;
            }
        }
        return atkFinished;
    }

    @Override
    public void prerender(PWGraphics g) {
        if (started) {
            Point2D.Double castPoint = parent.getPoint();
            // "Gravity effect"
            g.rotate((float) castPoint.x, (float) castPoint.y, width);
            // The swirl is rotated by width degrees, so it turns a little each step as width
            // falls, and it covers a square of side 2 * width around the caster.
            g.drawImage(PWImages.gravitySwirl, (float) castPoint.x - width, (float) castPoint.y - width,
                    (float) castPoint.x + width, (float) castPoint.y + width, 0, 0, PWImages.gravitySwirl.getWidth(),
                    PWImages.gravitySwirl.getHeight(), PSIONIC_COLOR);
            g.rotate((float) castPoint.x, (float) castPoint.y, -width);
        }

    }

    @Override
    public void postrender(PWGraphics g) {
        if (started) {
            Unit targ = (Unit) target;
            Point2D.Double enemyPoint = targ.getPoint();
            Point2D.Double castPoint = parent.getPoint();
            // The glow at the target spans a square of side about width, half the size of the
            // caster swirl.
            int dWidth = (int)width / 2;

            g.translate((float) (enemyPoint.x), (float) (enemyPoint.y));
            //Rotate toward the caster.
            g.rotate(0, 0, (float) (Math.toDegrees(
                    Math.atan2((castPoint.y - enemyPoint.y), (castPoint.x - enemyPoint.x)))));
            g.rotate(0, 0, -(float) (Math.toDegrees(
                    Math.atan2(castPoint.y - enemyPoint.y, castPoint.x - enemyPoint.x))));
            g.translate((float) -enemyPoint.x, (float) -enemyPoint.y);
            g.drawImage(PWImages.gravityGlow, (float) enemyPoint.x - dWidth, (float) enemyPoint.y - dWidth,
                    (float) enemyPoint.x + dWidth, (float) enemyPoint.y + dWidth, 0, 0, PWImages.gravityGlow.getWidth(),
                    PWImages.gravityGlow.getHeight(), PSIONIC_COLOR);

        }
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean cancel() {
        // Clears the use record, refunds ecUseCost if start took it, then always reports success.
        parent.unregisterUsed(type);
        if (startWidth > 0)
            parent.adjustElectricityCharges(((ActiveAbility) type).ecUseCost);
        return true;
    }
}
