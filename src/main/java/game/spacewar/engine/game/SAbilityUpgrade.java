/*
 * Turns a unit into the upgrade's product blueprint. start checks usability, charges MP, Iridium,
 * ore and EC together, and reserves placement for the product. finish swaps the blueprint, drops
 * buffs that upgrades dispel, places the unit again and counts the upgrade. postrender shows the
 * product image to allies, or to everyone when moves are revealed. cancel tries to restore the old
 * placement and refunds the four costs.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.planet.AbilityUpgrade;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class SAbilityUpgrade extends SAbility {
	public SAbilityUpgrade(Unit parent, Object target, AbilityUpgrade type) {
		super(parent, target, type);
	}

	/**
	 * Set only when start charged the costs. finish changes nothing unless it is set.
	 */
	boolean goodToGo = false;

	public boolean start() {
		//Upgrade requires no inputs, so no need to test for allowed target types.
		try {
			((AbilityUpgrade)type).assertUsable(parent);
		} catch (ActivationException e) {
			parent.getPlayer().traceError(e.getMessage());
			return false;
		}
		long useCost;
		long useIridCost;
		long useOreCost;
		long useEcCost;

			useCost = ((AbilityUpgrade)type).mpToActivate(parent.getBlueprint());
			useIridCost = ((AbilityUpgrade)type).iridiumToActivate(parent.getBlueprint());
			useOreCost = ((AbilityUpgrade)type).oreToActivate(parent.getBlueprint());
			useEcCost = ((AbilityUpgrade)type).ecToActivate(parent.getBlueprint());

			// Each long cost is clamped to Integer.MAX_VALUE before the int cast, so 3,000,000,000
			// is charged as 2,147,483,647 instead of wrapping negative.
			if (parent.chargeCost((int)Math.min(Integer.MAX_VALUE, useCost), (int)Math.min(Integer.MAX_VALUE, useIridCost), (int)Math.min(Integer.MAX_VALUE, useOreCost), (int)Math.min(Integer.MAX_VALUE, useEcCost))) {
				goodToGo = true;

				Blueprint futureType = ((AbilityUpgrade)type).product;

				// The current placement is released and the surface cleared before the product
				// blueprint's placement is prepared.
				parent.getPlayer().getGame().cancelShipForPlayer(parent, parent.getPlayer());
				parent.setSurface(null);
				parent.getPlayer().getGame().prepShipForPlayer(parent, parent.getPlayer(), futureType);
				parent.used(type);

				return true;
			} else {
				parent.getPlayer().traceError((int)Math.min(Integer.MAX_VALUE, useCost) +
					": Resource error. Sorry, you can't build that. I know you want to (and could).");
				return false;
			}
	}

	public void finish() {

		if (goodToGo) {

			// Only ship products keep their facing; other products are reset to 0.
			if ((((AbilityUpgrade)type).product).getType() != Blueprint.Type.SHIP) {
				parent.setFacing(0.0);
			}
			parent.getPlayer().getGame().cancelShipForPlayer(parent, parent.getPlayer());
			parent.setSurface(null);
			parent.setBlueprint(((AbilityUpgrade)type).product);
			 // Dispelled buffs are collected first and removed in a second loop, after the
			 // iteration over buffs() has ended.
			 List<Buff> toRemove = new ArrayList<>();
			 for (Buff buff : parent.buffs()) {
				 if (buff.getType().isDispelledOnUpgrade())
					 toRemove.add(buff);
			 }
			 for (Buff buff : toRemove) {
				 parent.unbuff(buff);
			 }
			parent.getPlayer().getGame().putShipForPlayer(parent, parent.getPlayer());
			parent.getPlayer().stats.upgradesPerformed++;

		}

	}

	public boolean update() {
		return true;
	}

	public void postrender(PWGraphics g) {

		// Allies of the local player, or everyone when moves are revealed, see the product image.
		if (PWGameState.playWithMovesRevealed || parent.getPlayer().isAlliedWith(parent.getPlayer().getGame().getLocalPlayer())) {

			//Draws the product image over the unit with the build tint.
			Point2D.Double targ = parent.getPoint();
			TextureRegion productImg = ((AbilityUpgrade)type).product.getImage();

			Blueprint.Type futureType = ((AbilityUpgrade)type).product.getType();

			// Ship products are drawn turned to the unit's facing, and the rotation is reversed
			// right after drawing.
			if (futureType == Blueprint.Type.SHIP) {
				g.rotate((float)parent.getPoint().x, (float)parent.getPoint().y, (float)parent.getFacing());
			}

			g.drawImage(productImg, (float)targ.x - productImg.getRegionWidth()/2, (float)targ.y - productImg.getRegionHeight()/2, (float)targ.x + productImg.getRegionWidth()/2, (float)targ.y + productImg.getRegionHeight()/2, PWUI.BUILD_TINT);

			if (futureType == Blueprint.Type.SHIP) {
				g.rotate((float)parent.getPoint().x, (float)parent.getPoint().y, -(float)parent.getFacing());
			}

		}
	}

	public boolean cancel() {
		parent.unregisterUsed(type);
		parent.getPlayer().getGame().cancelShipForPlayer(parent, parent.getPlayer(), ((AbilityUpgrade)type).product);

		parent.setSurface(null);

        // If the old blueprint can no longer be placed, the use is registered again and the
        // product's placement is tried.
        if (!parent.getPlayer().getGame().prepShipForPlayer(parent, parent.getPlayer(), parent.getBlueprint())) {
			//The old blueprint no longer fits; keep the upgrade if the product still fits, otherwise delete the unit.
        	parent.used(type);
			parent.setSurface(null);
			// When the product still fits, the upgrade is kept and the cancel is refused.
			if (parent.getPlayer().getGame().prepShipForPlayer(parent, parent.getPlayer(), ((AbilityUpgrade)type).product)) {
				parent.getPlayer().traceError("Cannot cancel order: unable to build there");
				return false;
			} else {
				// When neither blueprint fits, the unit is destroyed and counted as deleted, with
				// its blueprint's materials cost. The refunds below still run.
				parent.getPlayer().getGame().destroy(parent);
				parent.getPlayer().stats.unitsDeleted++;
				parent.getPlayer().stats.matsSpentOnDeleted += parent.getBlueprint().getMaterialsCost();
			}
        }
        
        // Refunds are computed from parent.getBlueprint() and clamped to int the same way as in
        // start.
        long useCost = ((AbilityUpgrade)type).mpToActivate(parent.getBlueprint());
		parent.adjustMaterialPoints((int)Math.min(Integer.MAX_VALUE, useCost));
		long oreUseCost = ((AbilityUpgrade)type).oreToActivate(parent.getBlueprint());
		parent.getPlayer().adjustOre((int)Math.min(Integer.MAX_VALUE, oreUseCost));
		long iridiumUseCost = ((AbilityUpgrade)type).iridiumToActivate(parent.getBlueprint());
		parent.getPlayer().adjustIridium((int)Math.min(Integer.MAX_VALUE, iridiumUseCost));
		long ecUseCost = ((AbilityUpgrade)type).ecToActivate(parent.getBlueprint());
		parent.adjustElectricityCharges((int)Math.min(Integer.MAX_VALUE, ecUseCost));
		
		return true;
	}

}
