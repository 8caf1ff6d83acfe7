/*
 * Flies a refinery missile from a resource node back to its parent unit and pays out the drawn
 * materials when it gets there. The constructor fixes the amount and, unless the player has
 * OLD_SCHOOL, takes it from the node at once. start must run before update or prerender, because
 * it creates the missile and sets its speed. update then moves the missile each tick and pays out
 * once, on arrival.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.Ability;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;

public final class SAbilityRefinery extends SAbility
{
	private Missile mis;
	
	static final int DEFAULT_SPEED = 90;
	private int speed;
	
	private final int rocketSize = 64*2;

	private boolean missileDone = false;
	private final boolean totallyDone = false;
	private final int amountDrawn;
	private final Resources resourcesTarget;
	
	public SAbilityRefinery(Unit parent, Resources target, Ability type, int amount)
	{	
		super(parent, null, type);
		
		resourcesTarget = target;
		int remaining = target.getMaterialsAmount();
		// Clamps the request to what the node holds: asking for 50 from a node with 30 draws 30,
		// and a negative request draws 0.
		amountDrawn = Math.max(0, Math.min(amount,remaining));
		
		//if old school, don't subtract from resources. else do.
		if (!parent.getPlayer().has(PlanetPower.OLD_SCHOOL))
			target.adjustMaterialsAmount(-amountDrawn);
	}

	@Override
	public boolean start()
	{
		Resources resources = resourcesTarget;
		Point2D.Double nodePoint = resources.getCenter();
		double distanceToTarget = parent.dist(nodePoint);
		// Long trips get a faster speed so they take about 500 updates: at 1000 units the speed is
		// 200, while any distance up to 640 uses 90.
		if (distanceToTarget > 128 * 5)
		{
			speed = (int)(distanceToTarget / 5);
		}
		else
		{
			speed = DEFAULT_SPEED;
		}
		// Starts at the node centre and points back along the line from the parent to the node, so
		// the missile travels toward the parent.
		mis = new Missile(
				new Point2D.Double(nodePoint.x,nodePoint.y),
				Math.PI+parent.ang(nodePoint),
				0);
		
		return true;
	}

	@Override
	public boolean cancel()
	{
		// Returns false and gives nothing back, so the amount the constructor took from the node
		// stays taken.
		return false;
	}

	@Override
	public void finish(){}

	@Override
	public boolean update()
	{
		
		double ang = mis.getAngle();

		Point2D.Double p = mis.getPoint();
		p.x += Math.cos(ang)* speed*.01;
		p.y += Math.sin(ang)* speed*.01;
		
		boolean wasMissileDone = missileDone;
		
		// Arrival means the missile is now at least as far from the node as the parent is.
		// Comparing with the previous value makes the payout happen only on the first update where
		// that holds.
		missileDone = mis.dist(resourcesTarget.getCenter()) >= parent.dist(resourcesTarget.getCenter()); 
		if (missileDone && !wasMissileDone)
		{
			//if equivalent exchange
			if (parent.getPlayer().has(PlanetPower.EQUIVALENT_EXCHANGE))
			{
				//convert the drawn materials into equivalent resources
				int gainAmount = parent.getPlayer().gainEquivalentResources(parent,amountDrawn);
				BonusTextEffect textEffect = new BonusTextEffect(100,"+"+gainAmount,Color.GREEN,new Point((int)parent.getPoint().x,(int)parent.getPoint().y));
				parent.getPlayer().getGame().addEffect(textEffect);
			}
			else
			{
				parent.getPlayer().gainMaterials(parent,amountDrawn);
			}
		}
		
		return missileDone;
	}

	@Override
	public void postrender(PWGraphics g)
	{
	}

	@Override
	public void prerender(PWGraphics g)
	{
		Point2D.Double misPoint = mis.getPoint();
		
		g.translate((float)misPoint.x, (float)misPoint.y);

		g.rotate(0f,0f,(float) Math.toDegrees(parent.ang(mis.getPoint())));

		g.drawImage(PWImages.refineryMissile,-rocketSize/2,-rocketSize/2,
										rocketSize/2,rocketSize/2,
										0,0,PWImages.refineryMissile.getWidth(),PWImages.refineryMissile.getHeight());

		// Undoes the rotation and then the translation, in reverse order, so later drawing starts
		// from the unchanged transform.
		g.rotate(0f,0f,-(float) Math.toDegrees(parent.ang(mis.getPoint())));

		g.translate((float)-misPoint.x, (float)-misPoint.y);
		
	}

	
}
