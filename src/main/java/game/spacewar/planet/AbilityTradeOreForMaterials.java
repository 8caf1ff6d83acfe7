/*
 * Trades ore for a fixed amount of materials at 1.75 ore each, with no MP or energy cost to
 * activate. Validate caches the activation costs in fields, and the detailed tooltip reads the ore
 * figure from them.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.ArrayList;
import java.util.List;

public class AbilityTradeOreForMaterials extends MinVal0ActiveAbility {
	@Override
	public int getCostIncrease(Blueprint bp) {
		return 0;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	
	/**
	 * Amount of materials received
	 */
	public int materialsReceived;

	private int iridiumUseCost;
	private int oreUseCost;
	private int mpUseCost;
	
	
	@Override
	public int getUsageCost(Blueprint bp) {
		return 0;
	}
	
	@Override
	public int ecToActivate(Blueprint bp) {
		return 0;
	}
	
	@Override
	public long mpToActivate(Blueprint bp) {
		return 0;
	}
	
	@Override
	public long oreToActivate(Blueprint bp) {
		// The product is truncated to whole ore: 4 materials cost 7 and 5 cost 8.
		return (long)(materialsReceived * 1.75);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		assertInRange(ship, target);

		// Materials are granted first. The ore taken is recomputed from the unit's blueprint, not
		// taken from the cached oreUseCost.
		ship.getPlayer().gainMaterials(ship, materialsReceived);
		ship.getPlayer().adjustOre((int) (-oreToActivate(ship.getBlueprint())));
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// Each cost is clamped to int range. getUberTip shows oreUseCost, which is 0 until
		// validate has been called.
		mpUseCost = (int) Math.min(mpToActivate(bp), Integer.MAX_VALUE);
		oreUseCost = (int) Math.min(oreToActivate(bp), Integer.MAX_VALUE);
		iridiumUseCost = (int) Math.min(iridiumToActivate(bp), Integer.MAX_VALUE);
	}
	
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Void.class);
	}
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	
	@Override
	public String toString() {
		return String.format("Trade Ore for Materials");
	}
	
	@Override
	public String getToolTip() {
		return String.format("%C: Trade Ore for Materials", hotKey);
	}
	
	@Override
	public String getUberTip() {
		return String.format("Trades %d Ore in return for %d Materials.",
				oreUseCost, materialsReceived);
	}
	
	/**
	 * Empty, so no range limit applies to this trade.
	 */
	@Override
	public void assertInRange(Unit ship, Object target) {
	}
}
