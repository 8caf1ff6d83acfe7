/*
 * Places a mine at a target point. start checks the point, charges material points and
 * electricity, and creates an SMineObject there. setTarget moves the mine after checking the new
 * point again. finish hands the mine to the game under the neutral player and counts it. prerender
 * shows a tinted preview only to the local owner. cancel removes the use record and adds both
 * costs back.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.planet.AbilityMine;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A landmine order.
 */
public class SAbilityLandMine extends SAbility {
	/**
	 * The mine built by start. It stays null when start made no mine, and then finish does
	 * nothing.
	 */
	SMineObject product; 

	public SAbilityLandMine(Unit p, Object t, AbilityMine type) {
		super(p, t, type);
	}
	
	@Override
	public boolean start(){
		// A target that is not a Point only records the use and succeeds, without building a mine.
		if (!(target instanceof Point)){
			parent.used(type);
			return true;
		}
		try {
			((AbilityMine)type).assertUsable(parent);
			((AbilityMine)type).assertTarget(parent, ((AbilityMine)type).allowedTargetTypes(), target);
			((AbilityMine)type).assertInRange(parent, target, ((AbilityMine)type).getMaxRange(parent.getBlueprint()));
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return false;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			return false;
		}
		// The mp cost is a long, so it is clamped to Integer.MAX_VALUE before every int use here.
		long useCost = ((AbilityMine)type).mpToActivate(parent.getBlueprint());
		int ecCost = ((AbilityMine)type).ecToActivate(parent.getBlueprint());
		boolean mpCharged = parent.chargeMp((int)Math.min(Integer.MAX_VALUE,useCost));
		// Material points are charged first. If electricity then fails, the mp already taken is
		// handed back through adjustMaterialPoints before reporting the error.
		if (!mpCharged || !parent.chargeEc(ecCost)) {
			if (mpCharged) {
				parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE,useCost));
			}
			parent.getPlayer().traceError((int)Math.min(Integer.MAX_VALUE,useCost)+": Resource error. Sorry, you can't build that. I know you want to (and could).");
			return false;
		}
		Point point = (Point)target;
		// The mine is only created here. It enters the world in finish.
		SMineObject g = new SMineObject(parent.getPlayer(), (AbilityMine)type);
		product = g;
		g.setPoint(new Point2D.Double(point.x, point.y));
		parent.used(type);
		return true;
	}
	
	@Override
	public void setTarget(Object target) {
		try {
			((AbilityMine)type).assertUsable(parent);
			((AbilityMine)type).assertTarget(parent, ((AbilityMine)type).allowedTargetTypes(), target);
			((AbilityMine)type).assertInRange(parent, target, ((AbilityMine)type).getMaxRange(parent.getBlueprint()));
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		}
		// The target changes only when the checks pass. A rejected target keeps the old target and
		// mine position.
		super.setTarget(target);
		if (product != null && target instanceof Point) {
			Point point = (Point)target;
			product.setPoint(new Point2D.Double(point.x, point.y));
		}
	}

	@Override
	public boolean update() {
		return true;
	}
	
	@Override
	public void finish() {
		if (product != null){
			// The mine is placed for the game's neutral player, not for the player who laid it.
			parent.getPlayer().getGame().putShipForPlayer(product, parent.getPlayer().getGame().getNeutral());
			parent.getPlayer().stats.minesProduced++;
		}
	}

	@Override
	public void prerender(PWGraphics g){
		if (parent.getPlayer().getGame().getLocalPlayer() == parent.getPlayer() && target instanceof Point){
			Point targ = (Point)target;
			Texture productImg = PWImages.mine;
			
			// The preview is a 128×128 image centred on the target point.
			g.drawImage(productImg,
					targ.x-64f,
					targ.y-64f,
					targ.x+64f,
					targ.y+64f,
					0, 0,
					productImg.getWidth(),productImg.getHeight(),
					PWUI.BUILD_TINT);
		}
	}

	@Override
	public boolean cancel() {
		parent.unregisterUsed(type);
		long useCost = ((AbilityMine)type).mpToActivate(parent.getBlueprint());
		int ecCost = ((AbilityMine)type).ecToActivate(parent.getBlueprint());
		parent.adjustElectricityCharges(ecCost);
		parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE,useCost));
		return true;
	}
}
