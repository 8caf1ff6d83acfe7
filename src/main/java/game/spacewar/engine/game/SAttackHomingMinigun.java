/*
 * Runs one homing bullet that always hits. Unlike the other attacks, it never validates, charges
 * EC or registers use, and its damage and damage type come from the constructor. start fixes the
 * launch point and a speed. Each update steers the bullet toward the target's current position
 * until it has covered the target's distance from the launch point, then deals damage once. After
 * that the impact image shrinks away over later updates, and postrender draws either the moving
 * streak or that impact.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Implementation of bullets for an unguided weapon, such as a gatling gun,
 * except they are homing and always hit.
 */
public class SAttackHomingMinigun extends SAbility
{
	private final int damageAmount;
	private final AttackAbility.Type attackType;
	
	public SAttackHomingMinigun(Unit parent, Object target, ActiveAbility type, int damageAmount, AttackAbility.Type attackType)
	{
		super(parent, target, type);
		this.damageAmount = damageAmount;
		this.attackType = attackType;
	}
	
	boolean started = false;
	
	final static int DEFAULT_SPEED = 60;
	
	Missile mis;
	
	boolean atkFinished = false;
	
	boolean damageDealt = false;
	
	int rocketSize = 0;
	int tailLength = 0;
	int tailLengthRate = 1;

	private int miniStep = 0;
	
	private int speed;
	/**
	 * Fixed launch point used for the arrival test, so a caster that moves after firing does not
	 * change when the bullet lands.
	 */
	private Point2D.Double startingPoint;
	
	public boolean start()
	{
		if (target instanceof Unit)
        {
            Unit targ = (Unit)target;
        	double distanceToTarget = parent.dist(targ);
        	// Beyond 640 units the speed scales with distance, so the flight lasts about the same
        	// number of updates. For example, at 1000 units the speed is 100, the bullet moves 1
        	// unit per update, and it arrives in about 1000 updates; closer targets use speed 60,
        	// i.e. 0.6 units per update.
        	if (distanceToTarget > 640) {
            	speed = (int) (distanceToTarget / 10);
            } else {
            	speed = DEFAULT_SPEED;
            }
            rocketSize = 48 + damageAmount;
            
            startingPoint = new Point2D.Double(parent.getPoint().x, parent.getPoint().y);
            // For a target that is not a Unit, no bullet is created and update ends the attack at
            // once.
            mis = new Missile(new Point2D.Double(startingPoint.x, startingPoint.y), parent.ang(targ), 0);
        }
		
		return true;
	}

	/**
	 * Moves the bullet toward the target and deals the damage once it arrives.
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
				if (mis.dist(startingPoint) < targ.dist(startingPoint))
				{
					double ang = mis.ang(targ);
					Point2D.Double p = mis.getPoint();
					p.x += Math.cos(ang) * speed * 0.01;
					p.y += Math.sin(ang) * speed * 0.01;
					// The tail length only changes on every third update and bounces between 0 and
					// rocketSize.
					if (miniStep == 0)
					{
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
					targ.damage(damageAmount, attackType, parent);
					damageDealt = true;
					// The impact starts at rocketSize and shrinks by one every third update; e.g.
					// damage 12 gives rocketSize 60 and an impact that lasts 180 updates.
					tailLength = rocketSize;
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
		if (started)
    	{
    		Point2D.Double enemyPoint;
    		
    		if (target instanceof Unit) {
    			Unit targ = (Unit)target;
    			enemyPoint = targ.getPoint();
    		} else {
    			Point targetPointData = (Point)target;
    			enemyPoint = new Point2D.Double(targetPointData.x, targetPointData.y);
    		}
        	
        	if (!damageDealt)
        	{
        		//The point of the missile being converted to local
                Point2D.Double misPoint = mis.getPoint();
                g.translate((float)misPoint.x, (float)misPoint.y);
                
                // The angle points from the target to the bullet, so the stretched image extends
                // behind the bullet.
                g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(misPoint.y-enemyPoint.y, misPoint.x-enemyPoint.x)));
                
            	// The yellow-tinted quad is rocketSize tall and 5 * rocketSize long, running from
            	// -r/2 to 9r/2 along x.
            	g.drawImage(PWImages.gravity, -rocketSize / 2, -rocketSize / 2, 9 * rocketSize / 2, rocketSize / 2, 0, 0, PWImages.gravity.getWidth(), PWImages.gravity.getHeight(), Color.YELLOW);
            	
            	g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(misPoint.y-enemyPoint.y, misPoint.x-enemyPoint.x)));
            	g.translate((float)-misPoint.x, (float)-misPoint.y);
        	}
        	else
        	{
        		float randAng =  (float) (Math.random()*360);
                g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
        		g.drawImage(PWImages.minigunBlast,  //texture
        				(float)enemyPoint.x-tailLength, (float)enemyPoint.y-tailLength,  //Draw area start x, y
        				(float)enemyPoint.x+tailLength, (float)enemyPoint.y+tailLength,  //Draw area end x, y
                		0, 0,  //Source texture start x, y
                		PWImages.minigunBlast.getWidth(), PWImages.minigunBlast.getHeight());  //Source texture end x, y
        		g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
        	}
    	}
	}

	public void finish()
	{
		
	}
	
	public boolean cancel()
	{
		// Nothing is refunded or unregistered, matching start, which takes no EC and does not
		// register use.
		return true;
	}
}
