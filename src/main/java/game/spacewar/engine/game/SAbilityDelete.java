/*
 * Removes the parent unit at once and records deletion stats. If the owner holds the SALVAGE
 * power, part of the unit's cost is refunded first. The ability checks run only when no target is
 * set. update reports done straight away.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.powers.PlanetPower;

/**
 * An order that deletes the unit.
 */
public class SAbilityDelete extends SAbility {
	public SAbilityDelete(Unit p, Object t, ActiveAbility type) {
		super(p, t, type);
	}
	
	@Override
	public boolean start() {
		if (target == null) {
			try {
				((ActiveAbility)type).assertUsable(parent);
				((ActiveAbility)type).assertTarget(parent, ((ActiveAbility)type).allowedTargetTypes(), target);
				((ActiveAbility)type).assertInRange(parent, target, ((ActiveAbility)type).getMaxRange(parent.getBlueprint()));
			} catch (ActivationException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			} catch (InvalidTargetException e) {
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
		}
		if (parent.getPlayer().has(PlanetPower.SALVAGE)){
			// The ratio is SALVAGE count × 0.35 × the current hp fraction. For example, 2 × 0.35 ×
			// 50/100 = 0.35, so an mp cost of 200 refunds ceil(70) = 70.
			double ratio = parent.getPlayer().count(PlanetPower.SALVAGE)*0.35*parent.getHp()/parent.getBlueprint().getHp();
			// With PURE_ENERGY, the mp share goes to the command center as electricity charges
			// instead of material points.
			if (parent.getPlayer().has(PlanetPower.PURE_ENERGY)) {
				parent.getPlayer().getCommandCenter().adjustElectricityCharges(
						(int)Math.ceil(parent.getBlueprint().calcFinalMpCost()*ratio));
			} else {
				parent.getPlayer().getCommandCenter().adjustMaterialPoints(
						(int)Math.ceil(parent.getBlueprint().calcFinalMpCost()*ratio));
			}
			parent.getPlayer().adjustOre((int)Math.ceil(parent.getBlueprint().calcFinalOreCost()*ratio));
			parent.getPlayer().adjustIridium((int)Math.ceil(parent.getBlueprint().calcFinalIridiumCost()*ratio));
		}
		// The refunds are computed from the unit's hp and blueprint before it is destroyed.
		parent.getPlayer().getGame().destroy(parent);
		parent.getPlayer().stats.unitsDeleted++;
		parent.getPlayer().stats.matsSpentOnDeleted += parent.getBlueprint().getMaterialsCost();
		return true;
	}
	
	@Override
	public boolean update() {
		return true;
	}
	
	@Override
	public void finish(){
	}

	@Override
	public boolean cancel() {
		// Cancelling is refused, because start has already destroyed the unit.
		return false;
	}
}
