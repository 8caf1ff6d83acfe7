/*
 * Runs a mining-laser ability that takes ore from a Resources target in a single payout and draws
 * the beam while it works. start checks the ability and charges its electricity cost. On success
 * it records the use, adds a persisted order and adds an extracting buff. update then raises a
 * width counter one step every 20 ticks until it reaches maxWidth, pays out ore once, and lowers
 * the width back to zero before it reports completion. postrender draws the beam from that same
 * width. cancel removes the use record, refunds the charge if the payout has not happened yet, and
 * removes the buff.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.Ability;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAbilityMineOreLaser extends SAbility {
	/**
	 * Tint for the "+N" popup when ore is gained the normal way; the equivalent-exchange branch
	 * uses green instead.
	 */
	public static final Color ORE_POPUP_TEXT_COLOR = new Color(0.7f, 0.45f, 1f, 1f);
	/**
	 * Upper limit on the ore taken in the single payout; less is taken when the target holds less.
	 */
	private final int oreToExtract;
	
	public SAbilityMineOreLaser(Unit parent, Object target, Ability type, int oreToExtract) {
		super(parent, target, type);
		this.oreToExtract = oreToExtract;
	}

	//Visuals
	boolean atkFinished = false;
	boolean textFinished = false;
	/**
	 * Set at payout; it switches update from growing the width to shrinking it, and stops cancel
	 * from refunding.
	 */
	boolean damageDealt = false;
	/**
	 * Stays 0 until start charges successfully, so cancel reads maxWidth > 0 to mean the cost was
	 * paid.
	 */
	int maxWidth = 0;
	/**
	 * Current beam half-width in pixels, shared by update and postrender.
	 */
	int width = 0;
	int count = 0;
	/**
	 * Ticks per width step: with maxWidth 55, the beam needs 55*20 = 1100 update calls to reach
	 * the payout and as many again to shrink to zero.
	 */
	int countMax = 20;
	
	@Override
	public boolean start() {
		// A failed check logs its message to the player and marks the ability finished, so update
		// returns true at once.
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
		// A non-Resources target passes through with maxWidth still 0, and update finishes it on
		// the first call.
		if (target instanceof Resources) {
			Resources targ = (Resources) target;
			int useCost = ((ActiveAbility)type).ecUseCost;
			// If the charge fails, the ability ends with no use record and no buff, yet start
			// still returns true.
			if (!parent.chargeEc(useCost)) {
				atkFinished = true;
			} else {
				// Setting maxWidth only here is what tells cancel that the cost was paid.
				maxWidth = 55;
				parent.used(type);
				parent.add(new UnitPersistOrder(type, targ));
		
				parent.buff(new Buff(parent, type, Buff.Type.EXTRACTING_ORE));
			}
		}
		return true;
	}
	@Override
	public void setTarget(Object what) {
		// Drops the unit's persisted order for this ability type before adding one for the new
		// target.
		super.setTarget(what);
		parent.removePersistedOrder(type);
		parent.add(new UnitPersistOrder(type, what));
	}
	
	/**
	 * @return True if should be removed
	 */
	public boolean update() {
		// A failed start, a non-Resources target or the end of the shrink phase all lead to
		// returning true.
		if (!atkFinished && target instanceof Resources) { //Might cancel the start() if fails assert, or might get killed
			count++;
			if (count >= countMax) {
				if (!damageDealt) {
					width++;
					if (width >= maxWidth) {
						Resources targ = (Resources) target;
						int remaining = targ.getOreAmount();
						int maxWithdraw = oreToExtract;
						// Clamps the take to [0, remaining]: with 30 ore left and oreToExtract 50,
						// it takes 30; a negative amount left gives 0.
						int withdrawAmount = Math.max(0, Math.min(remaining, maxWithdraw));
						// With OLD_SCHOOL the target keeps its ore, but the player is still
						// credited below.
						if (!parent.getPlayer().has(PlanetPower.OLD_SCHOOL))
							targ.adjustOreAmount(-withdrawAmount);
						if (parent.getPlayer().has(PlanetPower.EQUIVALENT_EXCHANGE)) {
							// The popup shows the amount actually credited, as returned here, not
							// withdrawAmount.
							int trueOreGained = parent.getPlayer().gainEquivalentResources(parent, withdrawAmount);
							BonusTextEffect textEffect = new BonusTextEffect(100, "+" + trueOreGained, Color.GREEN, new Point((int)parent.getPoint().x, (int)parent.getPoint().y));
							parent.getPlayer().getGame().addEffect(textEffect);
						}else {
							int trueOreGained = parent.getPlayer().gainOre(parent, withdrawAmount);
	                        BonusTextEffect textEffect = new BonusTextEffect(100, "+" + trueOreGained, SAbilityMineOreLaser.ORE_POPUP_TEXT_COLOR,
	                                new Point((int)parent.getPoint().x, (int)parent.getPoint().y));
	                        parent.getPlayer().getGame().addEffect(textEffect);
						}
						damageDealt = true;
						// Snaps width to the maximum so that the shrink phase starts from
						// maxWidth.
						width = maxWidth;
					}
				} else {
					width--;
					if (width <= 0) {
						atkFinished = true;
					}
				}
				// The tick counter resets after every width step in either phase.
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
		// Assumes the target is a Resources; the beam runs from the caster to the target's center.
		Resources targ = (Resources) target;

		Point2D.Double enemyPoint = new Point2D.Double(targ.getCenter().x, targ.getCenter().y);
		Point2D.Double castPoint = parent.getPoint();

		// A new random spin of the blast sprite on each frame makes it flicker.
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
		// Each rotation is undone right after its draw, so later draws use the unrotated
		// transform.
		g.rotate((float)castPoint.x, (float)castPoint.y, -randAng);
		// The impact blast at the target is drawn at twice the size of the one at the caster.
		int dWidth = width*2;
		g.translate((float)enemyPoint.x, (float)enemyPoint.y);
		// With the origin moved to the target and turned toward the caster, the beam sprite is
		// drawn along the x axis from 0 to length, 2*width tall.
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
		// Undoes the rotation and then the translation, in reverse order of how they were applied.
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
		// The refund condition depends on maxWidth being set only after a successful charge and
		// damageDealt only after the payout.
		parent.unregisterUsed(type);
		if (maxWidth > 0 && !damageDealt)
			parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);
		parent.unbuff(parent.get(Buff.Type.EXTRACTING_ORE));
		return true;
	}

}
