/*
 * A passive ability that no planet can learn: canBeLearned always returns a refusal, and toString
 * and both tooltips return the same refusal text.
 */
package game.spacewar.planet;

public class PlanetPowerWereStars extends MinVal0PassiveAbility {

	@Override
	public String toString() {
		return String.format("You cannot have this ability.");
	}

	@Override
	public String getToolTip() {
		return String.format("You cannot have this ability.");
	}

	@Override
	public String getUberTip() {
		return String.format("You cannot have this ability.");
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		return "You can't learn a dummy ability";
	}

	@Override
	public int getCostIncrease(Blueprint print) {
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

}
