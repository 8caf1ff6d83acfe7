package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackEnergy;

import java.awt.geom.Point2D;

/**
 * Class that handles attack abilities like energy (missile) where the hit is not instant.
 */
public class SAttackEnergy extends SAbility
{
	public SAttackEnergy(Unit parent, Object target, AttackEnergy type)
	{
		super(parent, target, type);
	}
	
	boolean started = false;
	
	/**
	 * Speed 60 moves the missile 0.6 units per update, so 640 units take about 1067 updates.
	 */
	final static int DEFAULT_SPEED = 60;
	
	Missile mis;
	
	boolean atkFinished = false;
	
	boolean damageDealt = false;
	
	/**
	 * Size of the missile image, and the most the tail can reach while in flight.
	 */
	int rocketSize = 0;
	int tailLength = 0;
	int tailLengthRate = 1;

	/**
	 * Cycles 0, 1, 2. The tail only changes on every third update.
	 */
	private int miniStep = 0;
	
	private int speed;
	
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
            int useCost = ((ActiveAbility)type).ecUseCost;
            if (parent.chargeEc(useCost))
            {
            	double distanceToTarget = parent.dist(targ);
            	if (distanceToTarget > 640) {
                	// Past 640 units the speed grows with the distance, so a shot takes about 1000
                	// updates. For example, 1000 units gives speed 100.
                	speed = (int) (distanceToTarget / 10);
                } else {
                	speed = DEFAULT_SPEED;
                }
                // For example, damage 20 gives 68.
                rocketSize = 48 + ((AttackAbility)type).damageAmount;
                // A new point, so moving the missile never moves the caster.
                mis = new Missile(new Point2D.Double(parent.getPoint().x, parent.getPoint().y), parent.ang(targ), 0);
                parent.used(type);
            }
            else
            {
                atkFinished = true;
            }
        }
		
		// Still true when the EC cost fails; atkFinished makes the first update end the attack.
		return true;
	}

	/**
	 * Moves the missile toward the target and deals the damage once it arrives.
	 */
	public boolean update()
	{
		started = true;
		
		if (!atkFinished && target instanceof Unit)
		{
			Unit targ = (Unit)target;
			if (!damageDealt)
			{
				//If the missile is already about as far away as it should be, do not move it.
				if (mis.dist(parent) < targ.dist(parent))
				{
					double ang = mis.ang(targ);
					Point2D.Double p = mis.getPoint();
					p.x += Math.cos(ang) * speed * 0.01;
					p.y += Math.sin(ang) * speed * 0.01;
					if (miniStep == 0)
					{
						// While flying, the tail swings between 0 and rocketSize.
						tailLength = tailLength + tailLengthRate;
						if (tailLength >= rocketSize)
						{
							tailLengthRate = -1;
						}
						if (tailLength <= 0)
						{
							tailLengthRate = 1;
						}
					}
				}
				else
				{
					targ.damage(((AttackAbility)type).damageAmount, AttackAbility.Type.ENERGY, parent);
					damageDealt = true;
					// The blast starts at 1.5 times the missile size and shrinks by 1 every 3
					// updates. Size 68 gives 102, which lasts 306 updates.
					tailLength = rocketSize * 3 / 2;
				}
				
			}
			else
			{
				if (miniStep == 0)
				{
					tailLength--;
					if (tailLength <= 0)
					{
						atkFinished = true;
					}
				}
			}
			miniStep = (miniStep + 1) % 3;
		}
		else
		{
			atkFinished = true;
		}
		
		return atkFinished;
	}
	
	public void postrender(PWGraphics g)
	{
		// Nothing is drawn before the first update.
		if (!atkFinished && started)
    	{
    		Unit targ = (Unit)target;
    		
    		//Enemy point local for proving to drawing methods where the target is
        	Point2D.Double enemyPoint = targ.getPoint();
        	
        	if (!damageDealt)
        	{
        		//The point of the missile being converted to local
                Point2D.Double misPoint = mis.getPoint();
                g.translate((float)misPoint.x, (float)misPoint.y);
                
                //Distance travelled from the caster, used for the spin and the growth of the missile
                float mDist = (float)mis.dist(parent);
                // Spins one degree per unit travelled and grows by mDist/5 on each side. After 100
                // units that is 20 more.
                g.rotate(0, 0, mDist);
                
            	g.drawImage(PWImages.energy,  //texture
                        -rocketSize / 2 - mDist / 5, -rocketSize / 2 - mDist / 5,  //Draw area start x, y
                        rocketSize / 2 + mDist / 5, rocketSize / 2 + mDist / 5,  //Draw area end x, y
                        0, 0,  //Source texture start x, y
                        PWImages.energy.getWidth(), PWImages.energy.getHeight());  //Source texture end x, y
            	
            	g.rotate(0, 0, -mDist);
            	g.translate((float)-misPoint.x, (float)-misPoint.y);
        	}
        	else
        	{
        		float randAng =  (float) (Math.random()*360);
                g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
        		g.drawImage(PWImages.energy,  //texture
        				(float)enemyPoint.x-tailLength, (float)enemyPoint.y-tailLength,  //Draw area start x, y
        				(float)enemyPoint.x+tailLength, (float)enemyPoint.y+tailLength,  //Draw area end x, y
                		0, 0,  //Source texture start x, y
                		PWImages.energy.getWidth(), PWImages.energy.getHeight());  //Source texture end x, y
        		g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
        	}
    	}
	}

	public void finish()
	{
		
	}
	
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		if (mis != null && !damageDealt)
		{
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		}
		return true;
	}
}
