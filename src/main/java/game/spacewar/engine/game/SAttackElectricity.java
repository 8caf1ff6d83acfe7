/*
 * Runs a chain-lightning attack: start validates the target and charges the caster's EC, and each
 * later update advances one shared tick counter. On the first update it builds the bounce chain.
 * The bolt then widens by one step every countMax updates until it reaches maxWidth. At that point
 * it damages the primary target and the chain once, then narrows back to zero. postrender draws
 * the main bolt and every chain link from the current width, and cancel refunds the EC if it was
 * charged but no damage landed.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackElectricity;
import game.spacewar.planet.PassiveLightningRod;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SAttackElectricity extends SAbility
{
	/**
	 * Damage multiplier applied once per chain link: the n-th damaged link takes damageAmount *
	 * 0.85^n.
	 */
	public static final float HIT_REDUCE_RATIO = 0.85f;
	
    public SAttackElectricity(Unit parent, Object target, AttackElectricity type)
    {
        super(parent, target, type);
    }
    
    /**
     * Set when validation or payment fails, or once the bolt has shrunk back to zero; update
     * returns it to report completion.
     */
    boolean atkFinished = false;
    
    boolean damageDealt = false;
    
    /**
     * Peak bolt thickness, left at 0 unless the EC charge succeeded, which cancel relies on to
     * decide whether to refund.
     */
    int maxWidth = 0;
    int width = 0;
    /**
     * count ticks once per update, and width moves one step each time it reaches countMax (20).
     */
    int count = 0, countMax = 20;
    
    /**
     * Chain of extra targets after the primary one, in bounce order; stays null until the first
     * update builds it.
     */
    List<Unit> targs = null;
    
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
            //Validate target
            Unit targ = (Unit)target;
            //See if we can pay the EC cost
            int useCost = ((AttackElectricity)type).ecUseCost;
            // On failure no width is set and the attack ends on the next update, but start still
            // returns true because validation itself passed.
            if (parent.chargeEc((int)useCost))
            {
                // Thickness scales with damage and is capped at 128; e.g. damageAmount 10 gives
                // min(128, 33) = 33, so the hit lands after 33 * 20 = 660 updates.
                maxWidth = Math.min(128, 3 + ((AttackElectricity)type).damageAmount * 3);
                
                parent.used(type);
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
        if (!atkFinished && target instanceof Unit)
        {
        	// The chain is chosen once, at the first update, from the world objects present then.
        	if (targs == null)
        	{
        		targs = new ArrayList<Unit>();
        		
        		int tCount = 1;
        		List<Unit> units = new ArrayList<Unit>(parent.getPlayer().getGame().getWorld().getObjects());
                // Orders units by distance from the caster; Collections.sort is stable, so this
                // order breaks ties in the per-bounce sorts below.
                Collections.sort(units, new Comparator<Unit>()
                {
                    public int compare(Unit a, Unit b)
                    {
                        double diff = a.dist(parent) - b.dist(parent);
                        if (diff > 0.0)
                        {
                            return 1;
                        }
                        else if (diff < 0.0)
                        {
                            return -1;
                        }
                        return 0;
                    }
                });
                
        		// last is the unit the next bounce starts from, beginning at the primary target.
        		Unit last = (Unit)target;
        		for (int i = 0; i < ((AttackElectricity)type).targetCount; i++)
        		{
        			
        			final Unit lastBounce = last;
        			// Re-sorted for every bounce: lightning-rod holders come first, then units
        			// nearest the previous link.
        			Collections.sort(units, new Comparator<Unit>()
        	                {
        	                    public int compare(Unit a, Unit b)
        	                    {
        	                    	boolean aHasLightningrod = a.getBlueprint().getAbilityCount(PassiveLightningRod.class) > 0;
        	                    	boolean bHasLightningrod = b.getBlueprint().getAbilityCount(PassiveLightningRod.class) > 0;
        	                    	if (aHasLightningrod && !bHasLightningrod)
        	                    	{
        	                    		return -1;
        	                    	}
        	                    	if (bHasLightningrod && !aHasLightningrod)
        	                    	{
        	                    		return 1;
        	                    	}
        	                    	
        	                        double diff = a.dist(lastBounce) - b.dist(lastBounce);
        	                        if (diff > 0.0)
        	                        {
        	                            return 1;
        	                        }
        	                        else if (diff < 0.0)
        	                        {
        	                            return -1;
        	                        }
        	                        return 0;
        	                    }
        	                });
        			
        			for (Unit other : units)
        			{
        				// A unit is never added twice, and the primary target and railgun rocks
        				// are never chain links.
        				if (targs.contains(other) || other == target || other instanceof SRailgunRockObject)
        				{
        					continue;
        				}
        				try 
        				{
        					((AttackElectricity)type).assertInRange(last, other, ((AttackElectricity)type).getMaxRange(parent.getBlueprint()) / 2);
        					((AttackElectricity)type).assertTarget(parent, ((AttackElectricity)type).allowedTargetTypes(), other);
        					tCount++;
        					targs.add(other);
        					last = other;
        				}
        				catch (InvalidTargetException e)
        				{
        					continue;
        				}
        				break;
        			}
        			
        			// Chaining stops at a lightning-rod holder, so a rod holder can only be the
        			// final link; it also stops at once if the primary target holds a rod and no
        			// link was found.
        			if (last.getBlueprint().getAbilityCount(PassiveLightningRod.class) > 0)
        			{
        				break;
        			}
        		}
        	}
        	
            count++;
            if (count >= countMax)
            {
                if (!damageDealt)
                {
                    // Growth phase: width climbs by one per countMax updates, and damage is dealt
                    // when it first reaches maxWidth.
                    width++;
                    if (width >= maxWidth)
                    {
                        Unit targ = (Unit)target;
                        // A rod on the primary target halves its damage with integer division,
                        // e.g. 7 becomes 3, and the chain takes no damage at all.
                        if (targ.getBlueprint().getAbilityCount(PassiveLightningRod.class) > 0)
                        {
                        	targ.damage((int)(((AttackElectricity)type).damageAmount / 2), AttackAbility.Type.ELECTRICITY, parent);
                        }
                        else
                        {
                        	targ.damage(((AttackElectricity)type).damageAmount, AttackAbility.Type.ELECTRICITY, parent);
                        	// hits counts only damaged links, so an absorbing rod holder does not
                        	// deepen the falloff for later links.
                        	int hits = 1;
                        	for (Unit other : targs)
                        	{
                        		if (other.getBlueprint().getAbilityCount(PassiveLightningRod.class) > 0)
                        		{
                        			other.getPlayer().getGame().addEffect(new BonusTextEffect(100, "Absorbed!", Color.CYAN, new Point((int)other.getPoint().x, (int)other.getPoint().y)));
                        		}
                        		else
                        		{
                        			// With damageAmount 20 the links take 17, 14 and 12 (truncated
                        			// from 17.0, 14.45 and 12.28). The floor of 1 keeps every
                        			// non-rod link damaged.
                        			other.damage((int)Math.max(((AttackElectricity)type).damageAmount * Math.pow(HIT_REDUCE_RATIO, hits++), 1), AttackAbility.Type.ELECTRICITY, parent);
                        		}
                        	}
                        }
                        damageDealt = true;
                        // Clamps width so the shrink phase starts exactly from the peak.
                        width = maxWidth;
                    }
                }
                else
                {
                    // Shrink phase: once width reaches 0 the attack reports finished, so the
                    // visual fade takes as long as the growth did.
                    width--;
                    if (width <= 0)
                    {
                        atkFinished = true;
                    }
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
        
    }

    public void postrender(PWGraphics g)
    {
    	
    	// The bolt is laid out in the target's local frame, rotated to face the caster, so its x
    	// axis runs from the target toward the caster.
    	Unit targ = (Unit)target;
        //Draw a lightning bolt

        //Find the location of the target
        Point2D.Double enemyPoint = targ.getPoint();
        
        //Find the location of the castor
        Point2D.Double castPoint = parent.getPoint();
    	
        int dWidth = width;
        // A random one of four bolt textures is picked each frame, which makes the bolt flicker.
        int imgId = (int)(Math.random()*4);
        g.translate((float)enemyPoint.x, (float)enemyPoint.y);
        
        g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
        
        // The quad spans from the target to the caster's distance along x, and from -width to
        // +width across it.
        g.drawImage(PWImages.electric[imgId],  //texture
                0f, -width,  //Draw area start x, y
                (float) (parent.dist(targ)), width,  //Draw area end x, y
                0, 0,  //Source texture start x, y
                PWImages.electric[imgId].getWidth(), PWImages.electric[imgId].getHeight());  //Source texture end x, y
        
        // The rotation and translation are undone in reverse order, restoring the transform before
        // the world-space blast is drawn.
        g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
        
        g.translate((float)-enemyPoint.x, (float)-enemyPoint.y);
        
        // The impact image gets a fresh random spin every frame and is sized 2 * width across.
        float randAng =  (float) (Math.random()*360);
        g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
        
        g.drawImage(PWImages.electricBlast,  //texture
                (float)enemyPoint.x-dWidth, (float)enemyPoint.y-dWidth,  //Draw area start x, y
                (float)enemyPoint.x+dWidth, (float)enemyPoint.y+dWidth,  //Draw area end x, y
                0, 0,  //Source texture start x, y
                PWImages.electricBlast.getWidth(), PWImages.electricBlast.getHeight());  //Source texture end x, y
        
        g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
        
        //Draw target stock lightning
        if (targs != null)
        {
        	// Each link is drawn from the previous unit to the next, starting at the primary
        	// target, so the chain renders as a path.
        	Unit last = targ;
        	for (Unit other : targs)
        	{
        		drawLightning(g, last.getPoint(), other.getPoint());
        		last = other;
        	}
        }
    }
    
    /**
     * Draws one chain link from a to b at half the main bolt's thickness, using the same transform
     * sequence as postrender, and puts the impact image on b.
     */
    public void drawLightning(PWGraphics g, Point2D.Double a, Point2D.Double b)
    {
        //Draw a lightning bolt

        //Find the location of the target
        Point2D.Double enemyPoint = b;
        
        //Find the location of the castor
        Point2D.Double castPoint = a;
    	
        int dWidth = width;
        int imgId = (int)(Math.random()*4);
        g.translate((float)enemyPoint.x, (float)enemyPoint.y);
        
        g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
        
        g.drawImage(PWImages.electric[imgId],  //texture
                0f, -width / 2f,  //Draw area start x, y
                (float) (enemyPoint.distance(castPoint)), width / 2f,  //Draw area end x, y
                0, 0,  //Source texture start x, y
                PWImages.electric[imgId].getWidth(), PWImages.electric[imgId].getHeight());  //Source texture end x, y
        
        g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
        
        g.translate((float)-enemyPoint.x, (float)-enemyPoint.y);
        
        float randAng =  (float) (Math.random()*360);
        g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
        
        g.drawImage(PWImages.electricBlast,  //texture
                (float)enemyPoint.x-dWidth, (float)enemyPoint.y-dWidth,  //Draw area start x, y
                (float)enemyPoint.x+dWidth, (float)enemyPoint.y+dWidth,  //Draw area end x, y
                0, 0,  //Source texture start x, y
                PWImages.electricBlast.getWidth(), PWImages.electricBlast.getHeight());  //Source texture end x, y
        
        g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
    }

    public void finish()
    {
        
    }

    public boolean cancel()
    {
        // maxWidth above 0 means start charged the EC; once damage is dealt nothing is refunded.
        parent.unregisterUsed(type);
        if (maxWidth > 0 && !damageDealt)
            parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
        return true;
    }
    
}
