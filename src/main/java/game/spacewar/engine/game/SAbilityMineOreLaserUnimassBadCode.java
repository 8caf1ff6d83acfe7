/*
 * Runs a variant of the ore mining laser that makes no activation checks, charges no cost and sets
 * up no order or buff. Its start only sets the maximum beam width, and only for a Resources
 * target. update holds still during the ResourcesGraphics phase. Otherwise it follows the same
 * cycle: the width grows, a single ore payout happens, and the width shrinks, all driven by a
 * shared width and tick counter that postrender draws as a beam with a blast at each end. cancel
 * undoes nothing.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.Ability;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAbilityMineOreLaserUnimassBadCode extends SAbility {
	/**
	 * Tint of the "+N" popup on a normal ore gain; the equivalent-exchange gain shows in green.
	 */
	public static final Color ORE_POPUP_TEXT_COLOR = new Color(0.7f, 0.45f, 1f, 1f);
	/**
	 * Most ore the single payout may take.
	 */
	private final int oreToExtract;
	
	public SAbilityMineOreLaserUnimassBadCode(Unit parent, Object target, Ability type, int oreToExtract) {
		super(parent, target, type);
		this.oreToExtract = oreToExtract;
	}

	//Visuals
	boolean atkFinished = false;
	boolean textFinished = false;
	/**
	 * Switches update from the growing phase to the shrinking phase once ore has been paid out.
	 */
	boolean damageDealt = false;
	/**
	 * Stays 0 for a non-Resources target.
	 */
	int maxWidth = 0;
	int width = 0;
	int count = 0;
	/**
	 * 20 ticks per width step, so at maxWidth 55 the grow and shrink phases each take 1100 counted
	 * calls.
	 */
	int countMax = 20;
	
	@Override
	public boolean start() {
		if (target instanceof Resources) {
			maxWidth = 55;
		}
		return true;
	}
	@Override
	public void setTarget(Object what) {
		// Swaps the unit's persisted order for this ability type for one aimed at the new target.
		super.setTarget(what);
		parent.removePersistedOrder(type);
		parent.add(new UnitPersistOrder(type, what));
	}
	
	/**
	 * @return True if should be removed
	 */
	public boolean update() {
		// Returning false in the ResourcesGraphics phase pauses the whole cycle: the tick counter
		// does not advance and the ability stays active.
		if (parent.getPlayer().getGame().getPhase() == PWGameState.Phase.ResourcesGraphics) return false;
		// Outside that phase, a non-Resources target ends the ability on its first call.
		if (!atkFinished && target instanceof Resources) { //Might cancel the start() if fails assert, or might get killed
			count++;
			if (count >= countMax) {
				if (!damageDealt) {
					width++;
					if (width >= maxWidth) {
						Resources targ = (Resources) target;
						int remaining = targ.getOreAmount();
						int maxWithdraw = oreToExtract;
						// Takes at most what the target holds, and never less than zero.
						int withdrawAmount = Math.max(0, Math.min(remaining, maxWithdraw));
						// Under OLD_SCHOOL the target's ore is left unchanged, while the player is
						// still credited.
						if (!parent.getPlayer().has(PlanetPower.OLD_SCHOOL))
							targ.adjustOreAmount(-withdrawAmount);
						if (parent.getPlayer().has(PlanetPower.EQUIVALENT_EXCHANGE)) {
							// The popup shows the credited amount returned here.
							int trueOreGained = parent.getPlayer().gainEquivalentResources(parent, withdrawAmount);
							BonusTextEffect textEffect = new BonusTextEffect(100, "+" + trueOreGained, Color.GREEN, new Point((int)parent.getPoint().x, (int)parent.getPoint().y));
							parent.getPlayer().getGame().addEffect(textEffect);
						}else {
							int trueOreGained = parent.getPlayer().gainOre(parent, withdrawAmount);
	                        BonusTextEffect textEffect = new BonusTextEffect(100, "+" + trueOreGained, SAbilityMineOreLaserUnimassBadCode.ORE_POPUP_TEXT_COLOR,
	                                new Point((int)parent.getPoint().x, (int)parent.getPoint().y));
	                        parent.getPlayer().getGame().addEffect(textEffect);
						}
						damageDealt = true;
						// The shrink phase counts down from the full maxWidth.
						width = maxWidth;
					}
				} else {
					width--;
					if (width <= 0) {
						atkFinished = true;
					}
				}
				count = 0;
			}
		} else {
			atkFinished = true;
		}
		return atkFinished;
	}
	
	@Override
	public void prerender(PWGraphics g) {
		
	}
	
	@Override
	public void postrender(PWGraphics g) {
		// Assumes a Resources target when it reads the center.
		Resources targ = (Resources) target;

		Point2D.Double enemyPoint = new Point2D.Double(targ.getCenter().x, targ.getCenter().y);
		Point2D.Double castPoint = parent.getPoint();

		// Random spin of the caster-side blast on each frame.
		float randAng = (float) (Math.random()*360);
		float length = (float) castPoint.distance(enemyPoint);
		
		g.rotate((float)castPoint.x, (float)castPoint.y, randAng);
		g.drawImage(
				PWImages.purpleLaserBlast,
				(float)castPoint.x-width,
				(float)castPoint.y-width,
				(float)castPoint.x+width,
				(float)castPoint.y+width,
				0,
				0,
				PWImages.purpleLaserBlast.getWidth(),
				PWImages.purpleLaserBlast.getHeight()
		);
		g.rotate((float)castPoint.x, (float)castPoint.y, -randAng);
		// The blast at the target is double the width of the one at the caster.
		int dWidth = width*2;
		g.translate((float)enemyPoint.x, (float)enemyPoint.y);
		// Turns the frame at the target toward the caster, so the beam is drawn along x out to the
		// caster's distance.
		g.rotate(0, 0, (float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
		g.drawImage(
				PWImages.purpleLaser,
				0,
				-width,
				length,
				width,
				0,
				0,
				PWImages.purpleLaser.getWidth(),
				PWImages.purpleLaser.getHeight()
		);
		g.rotate(0, 0, -(float)Math.toDegrees(Math.atan2(castPoint.y-enemyPoint.y, castPoint.x-enemyPoint.x)));
		g.translate((float)-enemyPoint.x, (float)-enemyPoint.y);
		randAng = (float) (Math.random()*360);
		g.rotate((float)enemyPoint.x, (float)enemyPoint.y, randAng);
		g.drawImage(
				PWImages.purpleLaserBlast,
				(float)enemyPoint.x-dWidth,
				(float)enemyPoint.y-dWidth,
				(float)enemyPoint.x+dWidth,
				(float)enemyPoint.y+dWidth,
				0,
				0,
				PWImages.purpleLaserBlast.getWidth(),
				PWImages.purpleLaserBlast.getHeight()
		);
		g.rotate((float)enemyPoint.x, (float)enemyPoint.y, -randAng);
	}
	
	@Override
	public void finish() {
		
	}

	@Override
	public boolean cancel() {
		// Nothing is refunded here, and start charges no cost.
		return false;
	}

}
