/*
 * Sends a glowing projectile from the parent to a target unit, applies a shield on contact, then
 * shows a shrinking splash over the target. start checks and pays, and it creates the projectile
 * only when the payment succeeds. update moves the projectile one step per call until it reaches
 * the target, then applies the shield and drops the projectile. After that the splash shrinks
 * every third call until atkFinished ends the ability. postrender draws whichever stage is active,
 * using the same fields.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityShield;
import game.spacewar.planet.ActiveAbility;

import java.awt.geom.Point2D;

public class SAbilityShield extends SAbility
{
	static final int DEFAULT_SPEED = 120;

		public SAbilityShield(Unit parent, Object target, AbilityShield type)
	{
		super(parent, target, type);
	}
	
	boolean atkFinished = false;
	
	Missile mis;
	boolean damageDealt = false;
	int rocketSize = 0;
	int tailLength = 0;
	int miniStep = 0;
	int tailLengthRate = 1;
	
	private int speed;
	
	@Override
	public boolean start()
	{
		try
		{
			((ActiveAbility)type).assertUsable(parent);
			((ActiveAbility)type).assertTarget(parent,((ActiveAbility)type).allowedTargetTypes(),target);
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
			Unit targ = (Unit)target;
			int useCost = ((AbilityShield)type).ecUseCost;
			
			//charge for use; if there isn't enough charge, the ability ends right away
			if (parent.chargeEc(useCost))
			{
				// Projectile size grows with shield strength: a 32 hp shield gives 80.
				rocketSize = 48 + ((AbilityShield)type).shieldHp;
				double distanceToTarget = parent.dist(targ);
				if (distanceToTarget > 128 * 5)
				{
					speed = (int)(distanceToTarget / 5);
				}
				else
				{
					speed = DEFAULT_SPEED;
				}
				mis = new Missile(
						new Point2D.Double(parent.getPoint().x,parent.getPoint().y),
						parent.ang(targ),
						0);
				parent.used(type);
			}
			else
			{
				atkFinished = true;
			}
		}
		return true;
	}

	@Override
	public boolean update()
	{
		if (!atkFinished && target instanceof Unit)
		{
			Unit targ = (Unit)target;
			
				if (!damageDealt)
			{
				// The projectile is still travelling while it is nearer the parent than the target
				// is. Once it has gone as far as the target, it counts as arrived.
				if(mis.dist(parent) < targ.dist(parent))
				{
					double ang = mis.ang(targ);
					Point2D.Double p = mis.getPoint();
					p.x += Math.cos(ang)* speed*.01;
					p.y += Math.sin(ang)* speed*.01;
				// miniStep cycles through 0, 1 and 2, so the tail changes only every third update.
				// Its length bounces between 0 and rocketSize because the rate flips at either
				// end.
				if (miniStep == 0) 
				{
					tailLength += tailLengthRate;
					if (tailLength >= rocketSize)
						tailLengthRate = -1;
					if (tailLength <= 0)
						tailLengthRate = 1;
				}
				}
				else
				{
					//add shield
					targ.shield(((AbilityShield)type).shieldHp,((AbilityShield)type).shieldRate);
					// Clearing mis here is what stops cancel from refunding once the shield has
					// been applied.
					mis = null;
					damageDealt = true;
					// The splash starts at 1.5 times rocketSize, for example 120 for size 80. It
					// loses one every third update, so it lasts about 360 updates.
					tailLength=(rocketSize*3)/2;
				}
			}
			else if (miniStep == 0)
			{
				//shrink the splash until it's gone
				tailLength--;
				if (tailLength <= 0)
					atkFinished = true;
			}
			miniStep = ++miniStep % 3;
		}
		else
		{
			// Also reached when start failed or the target is not a Unit, so update ends the
			// ability at once.
			atkFinished = true;	
		}
		return atkFinished;
	}

	@Override
	public void postrender(PWGraphics g)
	{
		Unit targ = (Unit)target;
		Point2D.Double enemyPoint = targ.getPoint();
		
		if (!damageDealt)
		{
			Point2D.Double misPoint = mis.getPoint();
			
			g.translate((float)misPoint.x, (float)misPoint.y);
	
			float mDist = (float) (mis.dist(parent));
			// The rotation angle is the distance flown, so the glow spins as it travels, and its
			// drawn size grows by a fifth of that distance.
			g.rotate(0f,0f,mDist);
	
			g.drawImage(PWImages.shieldGlowLaunch,-rocketSize/2 - mDist/5,-rocketSize/2 - mDist/5,rocketSize/2 + mDist/5,rocketSize/2 + mDist/5,	0,0,
					PWImages.shieldGlowLaunch.getWidth(),PWImages.shieldGlowLaunch.getHeight());
	
			g.rotate(0f,0f,-mDist);
	
			g.translate((float)-misPoint.x, (float)-misPoint.y);

		}
		else
		{
			g.drawImage(PWImages.shieldSplash,(float)enemyPoint.x - tailLength, (float)enemyPoint.y -tailLength, (float)enemyPoint.x + tailLength, (float)enemyPoint.y + tailLength,
					0,0,PWImages.shieldSplash.getWidth(),PWImages.shieldSplash.getHeight());
		}
	}

	@Override
	public void finish(){}

	@Override
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		// Refund only while the paid projectile is still in flight.
		if (mis != null)
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);

		return true;
	}

	
}
