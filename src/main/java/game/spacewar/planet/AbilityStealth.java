/*
 * Defines a toggled stealth ability that takes no target. Its build and iridium costs rise with
 * the blueprint's hit points unless the planet has CLOAKED, which makes them fixed. validate
 * caches the energy activation cost and the per-turn power drain that the long tooltip reports,
 * and use orders a stealth toggle without a range check.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityStealthToggle;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityStealth extends MaterialsCostActiveAbility {

	public int powerDrain;

	@Override
	public int getCostIncrease(Blueprint bp) {
        // CLOAKED replaces the hp-scaled price with a flat 16.
        if (bp.planet.hasPower(PlanetPower.CLOAKED)) {
            return 16;
        }
		return 35 + bp.getHp();
	}
    @Override
    public int getOreCostIncrease(Blueprint print) { return 0; }
    @Override
    public int getIridiumCostIncrease(Blueprint print) {
        if (print.planet.hasPower(PlanetPower.CLOAKED)) {
            return 22;
        }
        return 45 + print.getHp();
    }

	@Override
	public int getUsageCost(Blueprint bp) {
		// With 10 hp this gives 10 / 2.347 ≈ 4.26, truncated to 4; the floor of 1 applies below
		// about 2.35 hp.
		return (int) Math.max(bp.getHp() / 2.347, 1.0);
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		ecUseCost = ecToActivate(bp);

		// This uses the same formula as getUsageCost and is cached so getUberTip can show it
		// without a blueprint.
		powerDrain = (int)Math.max(bp.getHp() / 2.347, 1.0);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		assertInRange(ship, target);
		ship.order( new SAbilityStealthToggle(ship, target, this) );
	}
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		// Void.class as the only allowed target type marks the ability as untargeted.
		allowedTargets.add(Void.class);
	}
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	// stealth is untargeted, so there is no range to check
	@Override
	public void assertInRange(Unit ship, Object target) { }

	@Override
	public String toString() {
		return String.format("Stealth");
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Stealth", hotKey);
	}

	@Override
	public String getUberTip() {
		return String.format("Activate to make this unit invisible to opponents at the cost of %d power per turn, but unable to attack.", powerDrain);
	}
}
