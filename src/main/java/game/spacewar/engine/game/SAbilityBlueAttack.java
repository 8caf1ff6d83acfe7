/*
 * Sends a projectile from the parent unit to a target unit, puts a BLUE_ATTACK buff and a floating
 * text on the target when it arrives, then plays a splash that shrinks away. start checks the
 * ability and target, charges electricity, picks a speed and creates the Missile. Each update
 * moves the missile and returns true once the whole sequence has ended. postrender draws the
 * projectile or the splash from the same state fields. cancel removes the use record and refunds
 * the charge while the missile still exists.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityBlueAttack;
import game.spacewar.planet.ActiveAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A Blue Attack attack order.
 */
public class SAbilityBlueAttack extends SAbility{

	public SAbilityBlueAttack(Unit p, Object t, AbilityBlueAttack type) {
		super(p, t, type);
	}
	
	/**
	 * damageDealt moves both update and postrender from the flight phase to the splash phase, and
	 * atkFinished ends the order.
	 */
	boolean atkFinished = false;
	boolean damageDealt = false;
	Missile mis;
	/**
	 * During flight tailLength swings between 0 and rocketSize. After the hit it becomes the
	 * half-size of the splash.
	 */
	int rocketSize = 0;
	int tailLength = 0;
	int tailLengthRate = 1;
	/**
	 * miniStep counts 0, 1, 2, so tailLength changes only on every third update.
	 */
	int miniStep = 0;
	
	static final int DEFAULT_SPEED = 120;
	private int speed;
	
	@Override
	public boolean start() {
		try {
			((ActiveAbility)type).assertUsable(parent);
			((ActiveAbility)type).assertTarget(parent, ((ActiveAbility)type).allowedTargetTypes(), target);
			((ActiveAbility)type).assertInRange(parent, target);
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			atkFinished = true;
			return false;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			atkFinished = true;
			return false;
		}
		if (target instanceof Unit) {
			Unit targ = (Unit)target;
			int useCost = ((ActiveAbility)type).ecUseCost;
			if (parent.chargeEc(useCost)) {
				
				rocketSize = 88;
				double distanceToTarget = parent.dist(targ);
				if(distanceToTarget > 640) {
					// Past 640 the speed grows with distance, so every long shot takes about 500
					// updates. For example, 1000 gives speed 200, which is 2 per update. At 640 or
					// less the fixed 120 gives 1.2 per update.
					speed = (int)(distanceToTarget/5);
				} else {
					speed = DEFAULT_SPEED;
				}
				mis = new Missile(new Point2D.Double(parent.getPoint().x, parent.getPoint().y), parent.ang(targ),
						0);
				parent.used(type);
			} else {
				// When the charge fails, no missile is made and start still returns true. The next
				// update then ends the order.
				atkFinished = true;
			}
		}
		return true;
	}
	
	@Override
	public boolean update() {
		// Any target that is not a Unit ends the order at once.
		if (atkFinished || !(target instanceof Unit)) {
			atkFinished = true;
			return atkFinished;
		}
		Unit targ = (Unit)target;
		if (!damageDealt) {
			// The missile keeps flying while it is closer to the parent than the target is. It
			// aims at the target again on every step, so it follows a target that moves.
			if (mis.dist(parent) < targ.dist(parent)) {
				double ang = mis.ang(targ);
				Point2D.Double p = mis.getPoint();
				p.x += Math.cos(ang)*speed*0.01;
				p.y += Math.sin(ang)*speed*0.01;
				
				if (miniStep == 0) {
					tailLength += tailLengthRate;
					if (tailLength >= rocketSize) {
						tailLengthRate = -1;
					}
					if (tailLength <= 0) {
						tailLengthRate = 1;
					}
				}
			} else {
				targ.buff(new Buff(this.parent, this.type, Buff.Type.BLUE_ATTACK));
				parent.getPlayer().getGame().addEffect(new BonusTextEffect(100, "You're blue now!", 
						Color.BLUE, 
						new Point((int)targ.getPoint().x, (int)targ.getPoint().y)));
				mis = null;
				damageDealt = true;
				// The splash starts at 1.5 × 88 = 132 and shrinks by 1 every third update, which
				// takes about 396 updates.
				tailLength = rocketSize*3/2;
			}
			

		} else {
			if (miniStep == 0) {
				tailLength--;
				if (tailLength <= 0) {
					atkFinished = true;
				}
			}
		}
		miniStep = (miniStep+1)%3;
		return atkFinished;
	}
	
	public void finish(){
	}
	
	@Override
	public void postrender(PWGraphics g){
		Unit targ = (Unit)target;
		Point2D.Double enemyPoint = targ.getPoint();
		if (!damageDealt) {
			Point2D.Double misPoint = mis.getPoint();
			
			g.translate((float)misPoint.x, (float)misPoint.y);
			// Add a rotation to the transformation matrix.
			float mDist = (float)mis.dist(parent);
			// The rotation angle is the distance flown, so the image spins as it travels. Its
			// half-width also grows by mDist/5.
			g.rotate(0, 0, mDist);
			// Draw at 0,0 but account for transformation on the canvas
			g.drawImage(PWImages.shieldGlowLaunch, 
					-rocketSize/2-mDist/5f, -rocketSize/2-mDist/5f, 
					rocketSize/2+mDist/5f, rocketSize/2+mDist/5f, 0, 0, 
					PWImages.shieldGlowLaunch.getWidth(), PWImages.shieldGlowLaunch.getHeight());
			// The rotate and the translate are undone in reverse order, so later drawing gets the
			// transform as it was.
			g.rotate(0, 0, -mDist);
			
			g.translate((float)-misPoint.x, (float)-misPoint.y);
		} else {
			g.drawImage(PWImages.shieldSplash, (float)enemyPoint.x-tailLength, (float)enemyPoint.y-tailLength, 
					(float)enemyPoint.x+tailLength, (float)enemyPoint.y+tailLength, 0, 0, 
					PWImages.shieldSplash.getWidth(), PWImages.shieldSplash.getHeight());
		}
	}

	@Override
	public boolean cancel() {
		parent.unregisterUsed(type);
		// mis is non-null only after a successful charge and before the hit, so only then is
		// electricity refunded.
		if (mis != null)
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		return true;
	}
}
