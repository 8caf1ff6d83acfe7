/*
 * Trades ore for a fixed amount of iridium at 1.5 ore each, with no MP or energy cost to activate.
 * Validate caches the activation costs in fields, and getUberTip reads the ore figure from them.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.ArrayList;
import java.util.List;

public class AbilityTradeOreForIridium extends MinVal0ActiveAbility {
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
	 * Amount of iridium received
	 */
	public int iridiumReceived;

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
		// The product is truncated to whole ore, so receiving 5 iridium costs 7.
		return (long)(iridiumReceived * 1.5);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		assertInRange(ship, target);

		// Iridium is granted before ore is taken. The ore deducted is recomputed from the unit's
		// blueprint and not read from the cached field.
		ship.getPlayer().gainIridium(ship, iridiumReceived);
		ship.getPlayer().adjustOre((int) (-oreToActivate(ship.getBlueprint())));
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// Costs are clamped to int range before caching. oreUseCost, shown by getUberTip, stays 0
		// until validate has run.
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
		return String.format("Trade Ore for Iridium");
	}
	
	@Override
	public String getToolTip() {
		return String.format("%C: Trade Ore for Iridium", hotKey);
	}
	
	@Override
	public String getUberTip() {
		return String.format("Trades %d Ore in return for %d Iridium.",
				oreUseCost, iridiumReceived);
	}
	
	/**
	 * Range checking is a no-op here, so use never meets a range failure.
	 */
	@Override
	public void assertInRange(Unit ship, Object target) {
	}
}
