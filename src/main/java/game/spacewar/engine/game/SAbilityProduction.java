/*
 * Builds a unit at a chosen point. start checks the target point and charges material, iridium,
 * ore and electricity costs. It then creates the product unit and registers it with the game
 * through prepShipForPlayer. finish places the product and records production statistics for the
 * player. setTarget checks the target again and moves the pending product. cancel withdraws the
 * product and refunds all four costs. prerender shows a tinted preview of the product to viewers
 * who may see it. AbilityRuntimeBuild types are never recorded as used.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.planet.AbilityProduction;
import game.spacewar.planet.AbilityRuntimeBuild;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.Refinery;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAbilityProduction extends SAbility {
	/**
	 * True for AbilityRuntimeBuild types, which start skips when recording the use.
	 */
	boolean infinite = false;
	/**
	 * The unit under construction; null until start succeeds with a Point target.
	 */
	Unit product;
	
	public SAbilityProduction(Unit parent, Object target, AbilityProduction type) {
		super(parent, target, type);
		infinite = type instanceof AbilityRuntimeBuild;
	}

	@Override
	public boolean start() {
		// A non-Point target skips the checks, charging and product creation, which leaves product
		// null.
		if (target instanceof Point) {
			try {
				((AbilityProduction)type).assertUsable(parent);
				((AbilityProduction)type).assertTarget(parent, ((AbilityProduction)type).allowedTargetTypes(), target);
				((AbilityProduction)type).assertInRange(parent, target, ((AbilityProduction)type).getMaxRange(parent.getBlueprint()));
			} catch (ActivationException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			} catch (InvalidTargetException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
		
			long useCost = ((AbilityProduction)type).mpToActivate(parent.getBlueprint());
			long useIridCost = ((AbilityProduction)type).iridiumToActivate(parent.getBlueprint());
			long useOreCost = ((AbilityProduction)type).oreToActivate(parent.getBlueprint());
			long useEcCost = ((AbilityProduction)type).ecToActivate(parent.getBlueprint());
			// Each long cost is clamped to Integer.MAX_VALUE before the int cast, so it cannot
			// wrap to a negative int.
			if (!parent.chargeCost((int)Math.min(Integer.MAX_VALUE, useCost), (int)Math.min(Integer.MAX_VALUE, useIridCost), (int)Math.min(Integer.MAX_VALUE, useOreCost), (int)Math.min(Integer.MAX_VALUE, useEcCost))) {
				parent.getPlayer().traceError((int)Math.min(Integer.MAX_VALUE, useCost)+": Resource error. Sorry, you can't build that. I know you want to (and could).");
				return false;
			}
			Point point = (Point)target;
			product = new Unit(parent.getPlayer(), ((AbilityProduction)type).product);
			product.setPoint(new Point2D.Double(point.x, point.y));
			// Registers the pending product; setTarget and cancel pair this call with
			// cancelShipForPlayer.
			parent.getPlayer().getGame().prepShipForPlayer(product, parent.getPlayer());
		}
		if (!infinite)
			parent.used(type);
		return true;
	}
	@Override
	public void setTarget(Object target) {
		// An invalid new target is logged and ignored, leaving the old target and the product's
		// position as they were.
		try {
			((AbilityProduction)type).assertUsable(parent);
			((AbilityProduction)type).assertTarget(parent, ((AbilityProduction)type).allowedTargetTypes(), target);
			((AbilityProduction)type).assertInRange(parent, target, ((AbilityProduction)type).getMaxRange(parent.getBlueprint()));
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		} catch (InvalidTargetException e) {
			parent.getPlayer().traceError(e.getMessage());
			return;
		}
		super.setTarget(target);
		// Assumes a product exists, which means start ran with a Point target.
		Point point = (Point)target;
		product.setPoint(new Point2D.Double(point.x, point.y));
		// Cancelling and then preparing again re-registers the product at its new point.
		parent.getPlayer().getGame().cancelShipForPlayer(product, parent.getPlayer());
		parent.getPlayer().getGame().prepShipForPlayer(product, parent.getPlayer());
	}
	
	/**
	 * @return True if should be removed
	 */
	public boolean update() {
		// Asks to be removed on the first update.
		return true;
	}
	
	@Override
	public void finish() {
		if (product != null) {
			parent.getPlayer().getGame().putShipForPlayer(product, parent.getPlayer());
			// Only ships, satellites and structures are counted; any other blueprint type adds to
			// no production counter.
			if (product.getBlueprint().getType() == Blueprint.Type.SHIP) {
				parent.getPlayer().stats.shipsProduced++;
			} else if (product.getBlueprint().getType() == Blueprint.Type.SATELLITE) {
				parent.getPlayer().stats.satellitesProduced++;
			} else if (product.getBlueprint().getType() == Blueprint.Type.STRUCTURE) {
				parent.getPlayer().stats.structuresProduced++;
			}
			// Adds the material cost of each refinery and geothermal ability on the product to the
			// player's refining and power totals.
			for (Refinery ref : product.getBlueprint().getAbilities(Refinery.class)) {
				parent.getPlayer().stats.materialsSpentToRefine+=ref.mpForBlueprint(product.getBlueprint());
			}
			for (PowerGeothermal ref : product.getBlueprint().getAbilities(PowerGeothermal.class)) {
				parent.getPlayer().stats.materialsSpentOnPower+=ref.mpForBlueprint(product.getBlueprint());
			}
			{
				Blueprint bp = product.getBlueprint();
				parent.getPlayer().stats.buildOrder.add(bp);
				// Counts builds per blueprint, starting from 0 for a blueprint not yet in the map.
				Integer x = parent.getPlayer().stats.blueprintUsage.get(bp);
				if (x == null) x = 0;
				x++;
				parent.getPlayer().stats.blueprintUsage.put(bp, x);
			}
		}
	}
	
	@Override
	public void prerender(PWGraphics g) {
		// The preview is drawn only when moves are revealed or the owner is allied with the local
		// player.
		if (PWGameState.playWithMovesRevealed || parent.getPlayer().isAlliedWith(parent.getPlayer().getGame().getLocalPlayer())) {
			//if there is unfair fog it is unfair to see this order
			Point targ = (Point)target; 
			TextureRegion productImg = ((AbilityProduction)type).product.getImage();
			
			// The preview is centred on the target point, using half of the product image's region
			// size on each side.
			g.drawImage(
					productImg,
					targ.x-productImg.getRegionWidth()/2,
					targ.y-productImg.getRegionHeight()/2,
					targ.x+productImg.getRegionWidth()/2,
					targ.y+productImg.getRegionHeight()/2,
					PWUI.BUILD_TINT
			);
		}
	}
	
	@Override
	public boolean cancel() {
		// Refund amounts are recomputed from the current blueprint. Material and electricity go
		// back to the unit; ore and iridium go back to the player.
		parent.unregisterUsed(type);
		parent.getPlayer().getGame().cancelShipForPlayer(product, parent.getPlayer());
		long useCost = ((AbilityProduction)type).mpToActivate(parent.getBlueprint());
		parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE, useCost));
		long oreUseCost = ((AbilityProduction)type).oreToActivate(parent.getBlueprint());
		parent.getPlayer().adjustOre((int)Math.min(Integer.MAX_VALUE, oreUseCost));
		long iridiumUseCost = ((AbilityProduction)type).iridiumToActivate(parent.getBlueprint());
		parent.getPlayer().adjustIridium((int)Math.min(Integer.MAX_VALUE, iridiumUseCost));
		long ecUseCost = ((AbilityProduction)type).ecToActivate(parent.getBlueprint());
		parent.adjustElectricityCharges((int)Math.min(Integer.MAX_VALUE, ecUseCost));
		return true;
	}

	
}
