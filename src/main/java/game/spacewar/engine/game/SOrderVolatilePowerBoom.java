/*
 * Sets off an energy blast centered on the unit's own position at the time the order is created.
 * start registers a BoomExplosion effect with the game. The first update damages every non-allied
 * unit in range and sizes the flash, and later updates shrink the flash at a growing rate until it
 * reaches zero, which ends both the order and the effect. The order and its effect share
 * atkFinished, started, target and tailLength, so the flash is drawn only after update has run
 * once.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AttackAbility;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SOrderVolatilePowerBoom extends SOrder {

	private final int area;
	private final int damageAmount;
	static final int DEFAULT_SPEED = 30;
	// position of the parent when the order starts
	Point2D.Double startPoint;

	public SOrderVolatilePowerBoom(Unit parent, int damageAmount, int area) {
		// The target is the unit's own position truncated to whole coordinates, which fixes the
		// blast center for the whole order.
		super(parent, new Point((int)parent.getPoint().x, (int)parent.getPoint().y));
		this.damageAmount = damageAmount;
		this.area = area;
	}

	boolean atkFinished = false;
	boolean damageDealt = false;
	boolean started = false;
	int rocketSize = 0;
	/**
	 * Half size of the explosion flash drawn at the target.
	 */
	int tailLength = 0;
	int tailLengthRate = 1;
	double ang = 0, dang = 0;
	int miniStep = 0;
	int miniStep2 = 0;

	public boolean start() {
		Point targ = (Point) this.target;
		ang = parent.ang(targ);

		dang = (Math.toDegrees(ang) + 90 + 360) % 360;
		// Capped at 256: damage 50 gives 146, and damage 200 gives 256.
		rocketSize = Math.min(256, 96 + damageAmount);
		startPoint = new Point2D.Double(parent.getPoint().x, parent.getPoint().y);
		parent.getPlayer().getGame().addEffect(new BoomExplosion());

		return true;
	}

	public boolean update() {
		started = true;
		if (atkFinished || !(this.target instanceof Point)) {
			atkFinished = true;
			return atkFinished;
		}
		Point targ = (Point) this.target;

		if (!damageDealt) {
			for (Unit other : parent.getPlayer().getGame().getWorld()) {
				// A unit is hit when it is within area times 128 plus half its size of the center;
				// area 2 and size 128 give 320.
				if (other.dist(targ) <= area * 128 + other.getSize() / 2 && !this.parent.getPlayer().isAlliedWith(other.getPlayer()))
					other.damage(damageAmount, AttackAbility.Type.ENERGY, parent);
			}
			damageDealt = true;
			tailLength = area * 128 * 3 / 2;
			tailLengthRate = 1;
		} else {
			// The flash shrinks only when miniStep2 has wrapped to 0, once every 20 updates, by 1,
			// then 2, then 3 and so on. The 384 flash from area 2 needs 28 shrinks, about 560
			// updates.
			if (miniStep2 == 0) {
				tailLength -= tailLengthRate;
				if (miniStep2 == 0)
					tailLengthRate++;
				if (tailLength <= 0)
					atkFinished = true;
			}
		}

		miniStep = (miniStep + 1) % 12;
		miniStep2 = (miniStep2 + 1) % 20;

		return atkFinished;
	}

	public boolean cancel() {
		// this order cannot be cancelled
		return false;
	}

	public void finish() {

	}

	private final class BoomExplosion implements SpecialEffect {

		public boolean update() {
			return !atkFinished;
		}

		public void prerender(PWGraphics graphics, float delta) {
		}

		public void postrender(PWGraphics g, float delta) {
			if (started) {
				Point targ = (Point) target;
				Point2D.Double enemyPoint = new Point2D.Double(targ.x, targ.y);
				float randAng = (float) (Math.random() * 360);
				// The flash is turned by a new random angle each frame. The matching negative
				// rotation afterwards keeps later drawing unaffected.
				g.rotate((float) enemyPoint.x, (float) enemyPoint.y, randAng);
				g.drawImage(PWImages.explodeFlashGreen, (float) enemyPoint.x - tailLength, (float) enemyPoint.y - tailLength, (float) enemyPoint.x + tailLength,
						(float) enemyPoint.y + tailLength, 0, 0, PWImages.explodeFlashGreen.getWidth(), PWImages.explodeFlashGreen.getHeight());
				g.rotate((float) enemyPoint.x, (float) enemyPoint.y, -randAng);
			}
		}

	}

}
