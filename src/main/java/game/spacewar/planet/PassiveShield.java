/*
 * Gives a unit an energy shield priced only in ore, from its hit points and regeneration rate.
 * Creating a unit fills the shield to shieldHp with regeneration shieldRate. validate raises a
 * non-positive rate to 1.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.planet.powers.PlanetPower;

public class PassiveShield extends MinVal0PassiveAbility {
	public int shieldHp;
	public int shieldRate;
	public PassiveShield(int shieldHp, int shieldRate) {
		this.shieldHp = shieldHp;
		this.shieldRate = shieldRate;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		return 0;
	}
	
	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Normally the cost is rate times hp. With REINFORNCED_SHIELDS it is rate plus hp/2, with
		// integer division. The result is then doubled, e.g. hp 10 and rate 2 give 40 normally and
		// 14 with the power, and hp 9 gives (2+4)*2=12.
		double costApplied = print.planet.hasPower(PlanetPower.REINFORNCED_SHIELDS)?(shieldRate+shieldHp/2):(shieldRate*shieldHp);
		return (int)Math.ceil(costApplied)*2;
	}
	
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	
	@Override
	public String toString() {
		return String.format("Integrated Shield");
	}
	@Override
	public String getToolTip() {
		return String.format("Integrated Shield: %d hp", shieldHp);
	}
	@Override
	public String getUberTip() {
		return String.format("This unit is protected by an internal shield of energy. The shield has %d maximum hit points, takes damage before this unit does, and regains %d hit point(s) every turn.", shieldHp, shieldRate);
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// This changes the field itself, so later ore costs and tooltips use the corrected rate of
		// 1.
		if (shieldRate <= 0) {
			shieldRate = 1;
		}
	}
	@Override
	public void onSObjectCreate(Unit ship) {
		ship.shieldFull(shieldHp, shieldRate);
	}
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		final int count = what.getAbilityCount(getClass());
		// Allows only one shield per unit, counted by runtime class.
		if (count > 0 && !what.abilities.contains(this) || count > 1) {
			return "The unit can only have one instance of this ability.";
		}
		return null;
	}
	
}
