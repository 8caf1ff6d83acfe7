/*
 * Runs a mine as an ability through a detect, grow, damage and shrink cycle. The first start only
 * arms the mine. Later starts scan every world unit for a hostile target within area·128 plus half
 * the target's size; a hit sets doExplode and strips the mine's stealth, while a miss makes finish
 * reapply stealth. Each update after detection advances a tick counter, and every countMax ticks
 * the blast width grows. When the width reaches maxWidth, damage is dealt once, then the blast
 * shrinks back to zero and the mine is destroyed. postrender draws the blast at the current width
 * and a red warning before the explosion begins.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.planet.AttackAbility;

import java.awt.geom.Point2D;

public class SActionMinePollExplode
    extends                 SAbility {

    int                     maxWidth                = 0;
    int                     width                   = 0;
    int                     count                   = 0;
    int                     countMax                = 5;
    boolean                 doExplode               = false;
    boolean                 blastFinished;
    boolean                 damageDealt;

    public SActionMinePollExplode(SMineObject parent) {
        super(parent, null, parent.getSourceAbility());
    }

    @Override
    public boolean start() {
        SMineObject mine = (SMineObject) parent;
        // An inactive mine is only armed here and reports true without checking for targets.
        if(mine.isActive() == false) {
            mine.setActive(true);
            return true;
        }
        
        for(Unit obj : mine.getPlayer().getGame().getWorld()) {
            
            // The trigger radius is area·128 world units plus half the victim's size, so large
            // units set the mine off from farther away.
            if(// Enemy is withing mine's area of effect
                (obj.dist(mine)                        <= mine.getSourceAbility().area * 128 + obj.getSize() / 2) &&
                // The owner of the mine is not allied to the potential victim
                !mine.getMinePlayer().isAlliedWith(obj.getPlayer())       &&
                // The neutral power is not considered an enemy of the mine
                obj.getPlayer() != SMineObject.neutral               &&
                // Railgun rocks of allied players don't set the mine off
                !(obj instanceof SRailgunRockObject && mine.getMinePlayer().isAlliedWith(((SRailgunRockObject) obj).getRockPlayer())))
            {
                doExplode = true;
                break;
            }
        }
        if(doExplode) {
            // The blast grows to the same area·128 radius that is used for detection and damage.
            maxWidth = mine.getSourceAbility().area * 128;
            mine.unbuff(new Buff(parent, type, Buff.Type.STEALTH));
        }
        return doExplode;
    }

    @Override
    public void finish() {
        // Without a trigger, the mine goes back to being hidden, ready for the next poll.
        if(doExplode == false) {
            SMineObject mine = (SMineObject) parent;
            mine.buff(new Buff(parent, type, Buff.Type.STEALTH));
        }
    }

    @Override
    public boolean update() {
        if(doExplode == false) {
            // An untriggered mine ends its update at once.
            return true;
        }
        if(blastFinished == false) {
            SMineObject mine = (SMineObject) parent;
            mine.setExploding(true);
            count++;
            // Width changes only once every countMax (5) calls, which slows the animation
            // fivefold.
            if(count >= countMax) {
                if(damageDealt == false) {
                    // Growth is maxWidth/300 per step, but at least 1; for area 1, maxWidth is 128
                    // and 128/300 ≈ 0.43 rounds up to 1, so growth takes 128 steps, or 640 calls.
                    width = (int) (width + Math.max(1, maxWidth / 300f));
                    if(width >= maxWidth) {
                        for(Unit obj : mine.getPlayer().getGame().getWorld()) {
                            // Damage uses the same radius and alliance tests as detection, minus
                            // the railgun rock test, and runs once, at full width.
                            if((obj.dist(mine)                        <= mine.getSourceAbility().area * 128 + obj.getSize() / 2) &&!mine.getMinePlayer().isAlliedWith(obj.getPlayer()) &&obj.getPlayer() != SMineObject.neutral)
                            {
                                obj.damage(mine.getSourceAbility().areaDamage, AttackAbility.Type.MINE_EXPLOSION, parent);
                            }
                        }
                        damageDealt = true;
                        // Clamps any overshoot from the last growth step so the shrink phase
                        // starts from exactly maxWidth.
                        width = maxWidth;
                    }
                }
                else {
                    // Shrinks about twice as fast as it grew: maxWidth/150 per step, but at least
                    // 1, so area 1 again moves 1 unit per step.
                    width = (int) (width - Math.max(1, maxWidth / 150f));
                    if(width <= 0) {
                        blastFinished = true;
                        // Once the blast has fully collapsed, the mine removes itself from the
                        // game.
                        parent.getPlayer().getGame().destroy(parent);
                    }
                }
                count = 0;
            }
        }
        else {
            blastFinished = true;
        }
        return blastFinished;
    }

    @Override
    public void postrender(PWGraphics g) {
        Point2D.Double             enemyPoint = parent.getPoint();
        // A fresh random angle each frame makes the blast image flicker in rotation; the rotation
        // is undone afterwards so later drawing is unaffected.
        float randAng = (float) (Math.random() * 360);
        int dWidth = width;
        g.rotate(                              (float) enemyPoint.x, (float) enemyPoint.y, randAng);
        g.drawImage(PWImages.explode, (float) enemyPoint.x - dWidth, (float) enemyPoint.y - dWidth, (float) enemyPoint.x + dWidth, (float) enemyPoint.y + dWidth, 0, 0, PWImages.explode.getWidth(), PWImages.explode.getHeight());
        g.rotate(                              (float) enemyPoint.x, (float) enemyPoint.y, -randAng);
        // The warning shows only in the window after detection and before the first update marks
        // the mine as exploding.
        if(doExplode && ((SMineObject) parent).isExploding() == false) {
            g.setFont(PWUI.bigLetters);
            g.getFont().setColor(Color.RED);
            g.drawString("!", (int) (enemyPoint.x - g.getTextWidth(g.getFont(), "!")), (int) (enemyPoint.y + g.getFont().getLineHeight()));
        }
    }

    @Override
    public boolean cancel() {
        return false;
    }
}
