/*
 * Moves materials between a resource node and a unit. With a target node, the constructor takes
 * the materials up front. start launches a missile from the node, update moves it until it passes
 * the unit and then credits the player. Without a target, finish mines the surface instead, taking
 * Iridium directly or falling back to an ore-mining order. prerender draws the missile while it
 * flies.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.UnimassConverter;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.geom.Point2D;
import java.util.Iterator;

public final class SAbilityUnimass extends SAbility {
	
	// Updated only when we are performing the actual animation:
	private Missile mis;
	static final int DEFAULT_SPEED=90;
	private final int rocketSize = 128;
	private boolean missileDone=false;
	private final boolean totallyDone = false;
	private final int amountDrawn;
	private final Resources resourcesTarget;
	private int speed;
	private final UnimassConverter unimassType;

	public SAbilityUnimass(Unit parent, Resources target, UnimassConverter type) {
		super(parent, null, type);
		this.unimassType = type;
		int wantedDraw = type.unimassPerTurn;
		this.resourcesTarget = target;
		if (resourcesTarget != null) {
			int remaining = target.getMaterialsAmount();
			// The draw is clamped to what the node holds and never goes negative. For example,
			// wanting 50 from a node holding 30 draws 30.
			amountDrawn = Math.max(0, Math.min(wantedDraw, remaining));
			// With OLD_SCHOOL the node is not depleted, but amountDrawn is still credited when the
			// missile arrives.
			if (!parent.getPlayer().has(PlanetPower.OLD_SCHOOL)) {
				target.adjustMaterialsAmount(-amountDrawn);
			}
		} else {
			amountDrawn = 0;
		}
	}
	
	public boolean start() {
		if (resourcesTarget != null) {
			Point2D.Double nodePoint = resourcesTarget.getCenter();
			double distanceToTarget = parent.dist(nodePoint);
			// Far nodes get a proportionally faster missile. At a distance of 1000 the speed is
			// 200; at 640 or less it is always 90.
			if (distanceToTarget > 640)
				speed = (int) (distanceToTarget / 5.0);
			else
				speed = DEFAULT_SPEED;
			// The missile starts at the node, heading half a turn from parent.ang(node).
			mis=new Missile(new Point2D.Double(nodePoint.x, nodePoint.y), Math.PI + parent.ang(nodePoint), 0);
		}
		return true;
	}

	public boolean cancel() {
		// The ability cannot be cancelled.
		return false;
	}

	public void finish() {
		if (resourcesTarget == null) {
			// Mine either Iridium (if possible) or Ore
			for (Resources iridiumSource : parent.getSurface().resources()) {
				if (iridiumSource.getIridiumAmount() > 0) {
					int iridiumMined = Math.max(0, Math.min(unimassType.unimassPerTurn, iridiumSource.getIridiumAmount()));
					if (!parent.getPlayer().has(PlanetPower.OLD_SCHOOL)) {
						iridiumSource.adjustIridiumAmount(-iridiumMined);
					}
					parent.getPlayer().gainIridium(parent, iridiumMined);
					return;
				}
			}
			// No Iridium; retry with Ore.
			for (Resources oreSource : parent.getSurface().resources()) {
				if (oreSource.getOreAmount() > 0) {
					// Ore is not mined here; a separate mining order is queued for the first
					// surface resource with ore.
					parent.order(new SAbilityMineOreLaserUnimassBadCode(parent, oreSource, type, unimassType.unimassPerTurn));
					return;
				}
			}
		}
	}
	
	public boolean update() {
		if (resourcesTarget == null) {
			return true;
		} else {
			double ang=mis.getAngle();
			Point2D.Double p=mis.getPoint();
			// Each update moves the missile speed × 0.01. At the default speed of 90 that is 0.9
			// units.
			p.x+=Math.cos(ang)*speed*0.01;
			p.y+=Math.sin(ang)*speed*0.01;
			boolean wasMissileDone = missileDone;
			// The flight ends once the missile is at least as far from the node as the unit is.
			missileDone = mis.dist(resourcesTarget.getCenter()) >= parent.dist(resourcesTarget.getCenter());
			// Comparing with the previous value credits the materials exactly once, on the first
			// update that reaches done.
			if (missileDone && !wasMissileDone) {
				parent.getPlayer().gainMaterials(parent, amountDrawn);
			}
			return missileDone;
		}
	}
	
	public void postrender(PWGraphics g) { }
	
	public void prerender(PWGraphics g) {
		if (resourcesTarget == null) {
			return;
		}
		Point2D.Double misPoint = mis.getPoint();
		g.translate((float)misPoint.x, (float)misPoint.y);
		g.rotate(0,0,(float)Math.toDegrees(parent.ang(mis.getPoint())));
		// Draws the 128-unit sprite centred on the missile point. The rotation and translation are
		// then undone in reverse order, so later drawing is unaffected.
		g.drawImage(PWImages.refineryMissile,-rocketSize/2,-rocketSize/2,rocketSize/2,rocketSize/2,0,0,PWImages.refineryMissile.getWidth(),PWImages.refineryMissile.getHeight());
		g.rotate(0,0,-(float)Math.toDegrees(parent.ang(mis.getPoint())));
		g.translate(-(float)misPoint.x, -(float)misPoint.y);
	}

}
