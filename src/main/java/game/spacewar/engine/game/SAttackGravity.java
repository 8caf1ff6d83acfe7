/*
 * Runs a gravity attack. start validates the target, charges EC and prepares a two-unit buff, and
 * the first update applies that buff to the target. The effect then counts down: every countMax
 * updates the width shrinks by 1/300 of its starting value until it reaches zero. Both render
 * passes size their images from that shrinking width: a spinning swirl around the caster drawn
 * before units, and a glow on the target drawn after them.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackGravity;

import java.awt.geom.Point2D;

public class SAttackGravity extends SAbility
{
    /**
     * Built in start for any Unit target, but handed to the target only when the EC charge
     * succeeded.
     */
    Buff buff;
    
    public SAttackGravity(Unit parent, Object target, AttackGravity type)
    {
        super(parent, target, type);
    }
    
    boolean started = false;
    boolean atkFinished = false;
    boolean damageDealt = false;
    /**
     * Set only after a successful charge, so the first update applies the buff once and clears the
     * flag.
     */
    boolean readyForDamage = false;
    
    /**
     * startWidth stays 0 unless the charge succeeded; cancel uses that to decide on a refund.
     */
    float startWidth = 0;
    float width = 0;
    int count = 0, countMax = 20;
    
    SMoveAbility blocked = null;
    
    public boolean start()
    {
        try
        {
            ((ActiveAbility)type).assertUsable(parent);
            ((ActiveAbility)type).assertTarget(parent, ((ActiveAbility)type).allowedTargetTypes(), target);
            ((ActiveAbility)type).assertInRange(parent, target);
        }
        catch (ActivationException e)
        {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        catch (InvalidTargetException e)
        {
            parent.getPlayer().traceError(e.getMessage());
            atkFinished = true;
            return false;
        }
        
        if (target instanceof Unit)
        {
            buff = new Buff(parent, type, Buff.Type.GRAVITY_ATTACK);
            buff.setDuration(2);
            //Validate target
            Unit targ = (Unit)target;
            //See if we can pay the EC cost
            int useCost = ((ActiveAbility)type).ecUseCost;
            if (parent.chargeEc((int)useCost))
            {
                // Size grows with gravity power and is capped at 512; e.g. power 20 gives 128 + 60
                // = 188.
                startWidth = Math.min(128 + ((AttackGravity)type).gravityPower * 3, 512);
                width = startWidth;
                parent.used(type);
                readyForDamage = true;
            }
            else
            {
                atkFinished = true;
            }
        }
        
        return true;
    }
    
    public boolean update()
    {
        started = true;
        // The buff is applied before the finished check, so it still lands on the update where the
        // attack ends.
        if (readyForDamage)
        {
            Unit targ = (Unit)this.target;
            targ.buff(buff);
            readyForDamage = false;
        }
        if (!atkFinished && this.target instanceof Unit)
        {
            count++;
            if (count >= countMax)
            {
                // Each step removes 1/300 of the start size, so the effect lasts about 300 * 20 =
                // 6000 updates whatever the power.
                width -= (startWidth / 300);
                if (width <= 0)
                {
                    atkFinished = true;
                    Unit target = (Unit)this.target;
                }
                count = 0;
            }
        }
        else
        {
            atkFinished = true;
        }
        
        return atkFinished;
    }

    public void prerender(PWGraphics g)
    {
        if (started)
        {
            //Find the location of the castor
            Point2D.Double castPoint = parent.getPoint();
            
            // The swirl's rotation angle in degrees is the current width, so it turns as it
            // shrinks; it is drawn 2 * width across, centred on the caster.
            g.rotate((float)castPoint.x, (float)castPoint.y, width);
            
            g.drawImage(PWImages.gravitySwirl,                                                                                        
                    (float)castPoint.x - width, (float)castPoint.y - width,  //Draw area start x, y
                    (float)castPoint.x + width, (float)castPoint.y + width,  //Draw area end x, y
                    0, 0,  //Source texture start x, y
                    PWImages.gravitySwirl.getWidth(), PWImages.gravitySwirl.getHeight());  //Source texture end x, y
            
            g.rotate((float)castPoint.x, (float)castPoint.y, -width);
        }
    }

    public void postrender(PWGraphics g)
    {
        if (started)
        {
            Unit targ = (Unit)target;
            //Draw a glow on the target
            
            //Find the location of the target
            Point2D.Double enemyPoint = targ.getPoint();
            
            //Find the location of the castor
            Point2D.Double castPoint = parent.getPoint();
            
            // The target's glow is half the swirl's size.
            int dWidth = (int)width / 2;
            g.translate((float)enemyPoint.x, (float)enemyPoint.y);
            
            g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
            
            g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
            
            g.translate((float)-enemyPoint.x, (float)-enemyPoint.y);
            
            g.drawImage(PWImages.gravityGlow,                                                                                        
                    (float)enemyPoint.x-dWidth, (float)enemyPoint.y-dWidth,  //Draw area start x, y
                    (float)enemyPoint.x+dWidth, (float)enemyPoint.y+dWidth,  //Draw area end x, y
                    0, 0,  //Source texture start x, y
                    PWImages.gravityGlow.getWidth(), PWImages.gravityGlow.getHeight());  //Source texture end x, y
        }
    }

    public void finish()
    {
        
    }

    public boolean cancel()
    {
        // Refund the EC taken in start, if start took it.
        parent.unregisterUsed(type);
        // Refunds only if the charge in start went through, which is the only case where
        // startWidth is set.
        if (startWidth > 0)
            parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
        return true;
    }
}
