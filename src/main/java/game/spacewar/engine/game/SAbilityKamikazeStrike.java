/*
 * Flies the parent unit itself to a target point and damages every non-allied unit within the
 * blast radius there. It then kills the parent and plays an explosion that shrinks faster and
 * faster. start checks the ability, charges electricity, and records the heading and the launch
 * point. setTarget can re-aim the strike. Each update moves and turns the unit, and returns true
 * once the explosion has faded. postrender draws the exhaust or the explosion from the same flags.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityKamikazeStrike;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A kamikaze attack order.
 */
public class SAbilityKamikazeStrike extends SAbility{

	public SAbilityKamikazeStrike(Unit p, Object t, AbilityKamikazeStrike type) {
		super(p, t, type);
	}
	
	boolean atkFinished = false;
	Point2D.Double startPoint;
	boolean damageDealt = false;
	/**
	 * started is set by the first update. Until then postrender draws nothing.
	 */
	boolean started = false;
	int rocketSize = 0;
	int tailLength = 0;
	int tailLengthRate = 1;
	/**
	 * ang is the heading to the target in radians. dang is the same heading in degrees, shifted by
	 * 90 and wrapped into 0..360, and the unit's facing is turned toward it.
	 */
	double ang = 0, dang = 0;
	/**
	 * miniStep (0..2) paces the exhaust tail, and miniStep2 (0..7) paces the explosion shrink.
	 */
	int miniStep = 0, miniStep2 = 0;
	
	static final int DEFAULT_SPEED = 30;
	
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
		if (target instanceof Point) {
			Point targ = (Point)target;
			int useCost = ((ActiveAbility)type).ecUseCost;
			if (parent.chargeEc(useCost)) {
				
				ang = parent.ang(targ);
				// For example, ang = -π/2 gives (-90 + 90 + 360) % 360 = 0. The +360 keeps the
				// value from going negative before the modulo.
				dang = (Math.toDegrees(ang) + 90 + 360) % 360;
				
				// An areaDamage of 100 gives 196. Values of 160 or more are capped at 256.
				rocketSize = Math.min(256, 96 + ((AbilityKamikazeStrike)type).areaDamage);
				startPoint = new Point2D.Double(parent.getPoint().x, parent.getPoint().y);
				parent.used(type);
			} else {
				atkFinished = true;
			}
		}
		return true;
	}
	
	@Override
	public void setTarget(Object target) {
		super.setTarget(target);
		ang = parent.ang((Point)target);
		dang = (Math.toDegrees(ang) + 90 + 360) % 360;
	}
	
	@Override
	public boolean update() {
		started = true;
		if (atkFinished || !(target instanceof Point)) {
			atkFinished = true;
			return atkFinished;
		}
		Point targ = (Point)target;
		if (!damageDealt) {
			// The flight lasts while the distance flown from the launch point is less than the
			// launch point's distance to the target.
			if (parent.dist(startPoint) < targ.distance(startPoint)) {
				double ang = parent.ang(targ);
				Point2D.Double p = parent.getPoint();
				// The unit moves 30 × 0.08 = 2.4 per update, re-aimed at the target each time.
				parent.translate(Math.cos(ang)*DEFAULT_SPEED*0.08, Math.sin(ang)*DEFAULT_SPEED*0.08);
				
				// The delta is wrapped into -180..180, so the turn takes the short way. For
				// example, with dang 10 and facing 350, -340 becomes 20.
				double delta = (dang-(parent.getFacing()+360)%360);
				if (delta < -180) {
					delta = 360 + delta;
				}
				if (delta > 180) {
					delta = -360 + delta;
				}
				// Each update closes 1/60 of the remaining angle, so the turn slows as the facing
				// lines up.
				parent.setFacing(parent.getFacing()+delta*1d/60);
				
				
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
				for (Unit other : parent.getPlayer().getGame().getWorld()) {
					// The reach is area × 128 plus half the other unit's size. For example, area 2
					// and size 64 give 288.
					if (other.dist(targ) <= 
							(((AbilityKamikazeStrike)type).area*128)+other.getSize()/2) {
						// in range!
						if (!parent.getPlayer().isAlliedWith(other.getPlayer())) {
							// do damage
							other.damage(((AbilityKamikazeStrike)type).areaDamage
									, AttackAbility.Type.KAMIKAZE
									, parent);
						}
					}
				}
				
				
				damageDealt = true;
				parent.kill();
				// The explosion starts at area × 192, for example 192 for area 1.
				tailLength = ((AbilityKamikazeStrike)type).area*128*3/2;
				tailLengthRate = 1;
			}
			

		} else {
			// Every eighth update the size drops by a step that grows by one each time (1, 2, 3…).
			// For example, 192 runs out after 20 steps, about 160 updates.
			if (miniStep2 == 0) {
				tailLength -= tailLengthRate;
				if (miniStep2 == 0) tailLengthRate++;
				if (tailLength <= 0) {
					atkFinished = true;
				}
			}
		}
		miniStep = (miniStep+1)%3;
		miniStep2 = (miniStep2+1)%8;
		
		return atkFinished;
	}
	
	public void finish(){
	}
	
	@Override
	public void postrender(PWGraphics g){
		if (started) {
			Point targ = (Point)target;
			Point2D.Double enemyPoint = new Point2D.Double(targ.x, targ.y);

			if (!damageDealt) {
				Point2D.Double misPoint = parent.getPoint();
				g.translate((float)misPoint.x, (float)misPoint.y);
				// Add a rotation to the transformation matrix.
				g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(
						(misPoint.y-enemyPoint.y), 
						(misPoint.x-enemyPoint.x))));
				float mDist = (float)parent.dist(startPoint);
				// Draw at 0,0 but account for transformation on the canvas
				g.drawImage(PWImages.rocketFire, 
						0, -rocketSize/2,
						Math.min(mDist, rocketSize+tailLength), rocketSize/2, 0, 0, 
						PWImages.rocketFire.getWidth(), PWImages.rocketFire.getHeight());
				g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(
						(misPoint.y-enemyPoint.y), 
						(misPoint.x-enemyPoint.x))));
				g.translate((float)-misPoint.x, (float)-misPoint.y);
			} else {
				// A new random angle every frame makes the explosion flicker.
				float randAng = (float)(Math.random()*360d);
				g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
				g.drawImage(PWImages.explodeFlash, (float)enemyPoint.x-tailLength, (float)enemyPoint.y-tailLength, 
						(float)enemyPoint.x+tailLength, (float)enemyPoint.y+tailLength, 0, 0, 
						PWImages.explodeFlash.getWidth(), PWImages.explodeFlash.getHeight());
				g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
			}
		}
	}

	@Override
	public boolean cancel() {
		// Undoes the use record and refunds the electricity cost while the strike has not hit.
		parent.unregisterUsed(type);
		// startPoint is set only after a successful charge in start.
		if (startPoint != null && !damageDealt)
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		return true;
	}
}
