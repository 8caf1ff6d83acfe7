/*
 * Defines an active ability that a unit uses either to mine ore from a Resources target or to
 * strike a Unit target with its mining laser. use first runs assertTarget, which adds phase,
 * visibility, alliance and ore-content checks after the inherited check. It then replaces an
 * out-of-range target with the value the range exception offers, and queues a mining or attack
 * order chosen by the target's runtime type. getCostIncrease prices the ability from ore rate and
 * range, adjusted by planet powers and blueprint specialization, and internalMpForBlueprint
 * returns that price, never below 1.
 */
package game.spacewar.planet;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.SAbilityMineOreLaser;
import game.spacewar.engine.game.SAttackMineLaser;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AbilityExtractOre extends ActiveAbility {

	/**
	 * getUberTip reports orePerTurn both as the ore mined per use and as the Energy damage of the
	 * attack use; maxRange drives the range part of the price.
	 */
	public int orePerTurn, maxRange;

	public AbilityExtractOre(int orePerTurn, int maxRange) {
		this.orePerTurn = orePerTurn;
		this.maxRange = maxRange;
	}

	@Override
	public int getCostIncrease(Blueprint print) {
		int maxRangeConsidered = maxRange;
		// Remote Nanoworkers halve the priced range with integer division, so a range of 7 is
		// priced as 3.
		if (print.planet.hasPower(PlanetPower.REMOTE_NANOWORKERS))
			maxRangeConsidered /= 2;
		int orePerTurnConsidered = orePerTurn;
		// The compound assignment truncates back to int, so an ore rate of 10 is priced as 12, not
		// 12.5.
		if (print.planet.hasPower(PlanetPower.OLD_SCHOOL))
			orePerTurnConsidered *= 1.25;
		// Base price is the ore rate divided by 4, rounded up and squared, plus the range: ore 10
		// and range 5 give 3*3 + 5 = 14.
		int amount = (int) (Math.ceil(orePerTurnConsidered / 4.0)
				* Math.ceil(orePerTurnConsidered / 4.0) + maxRangeConsidered);
		if (print.getSpecialization() != null) {
			switch (print.getSpecialization()) {
			// The Worker formula replaces the base price, so ore 10 and range 5 cost 2*2 + 2 = 6
			// instead of 14.
			case WORKER:
				// Workers get a cheaper rate and the first 3 range points free.
				amount = (int) (Math.ceil(orePerTurnConsidered / 5.0)
						* Math.ceil(orePerTurnConsidered / 5.0) + Math.max(
						maxRangeConsidered - 3, 0));
				break;
			}
		}
		// Special case for range
		int rangecap = 20;
		// Each cap multiplier truncates back to int: one Slow and Steady power raises the cap from
		// 20 to 23, and each GETTHEPOINTDEFENSE power lowers it by 20% for ships.
		if (print.planet.hasPower(PlanetPower.SLOW_AND_STEADY))
			rangecap *= 1 + (print.planet
					.count(PlanetPower.SLOW_AND_STEADY) * 0.15);
		if (print.planet.hasPower(PlanetPower.PRECISION_DEFENSES)
				&& print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= 1 + (print.planet
					.count(PlanetPower.PRECISION_DEFENSES) * 0.5);
		if (print.getType() == Blueprint.Type.SHIP
				&& print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= 1 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE) * 0.2;
		// Each range point above the cap doubles the price, so range 22 against a cap of 20
		// multiplies it by 4; more than 19 points over is priced at Integer.MAX_VALUE outright.
		if (maxRangeConsidered > rangecap) {
			if (maxRangeConsidered - rangecap > 19)
				return Integer.MAX_VALUE;
			amount *= (int) Math.min(Integer.MAX_VALUE,
					Math.pow(2, maxRangeConsidered - rangecap));
		}
		// An int product that has wrapped negative is priced at Integer.MAX_VALUE.
		if (amount < 0)
			return Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		// Ore rates below 6 give a usage cost of 0; a rate of 13 gives 2.
		return (int) Math.floor(orePerTurn / 6.0);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		// Target validation runs before the range check, so an invalid target throws before any
		// order is queued.
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			// An out-of-range target is not rejected; it is replaced by the exception's
			// getBetter() value.
			target = ((PointOutOfRangeException) e).getBetter();
		}
		// Dispatch uses the runtime type of the possibly replaced target; only the mining order
		// receives orePerTurn.
		if (target instanceof Resources)
			ship.order(new SAbilityMineOreLaser(ship, target, this, orePerTurn));
		else if (target instanceof Unit)
			ship.order(new SAttackMineLaser(ship, target, this));
	}

	/**
	 * One static list shared by every instance and returned directly by allowedTargetTypes.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Resources.class);
		allowedTargets.add(Unit.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public void assertTarget(Unit ship, List<Class<?>> classes, Object target)
			throws InvalidTargetException {
		super.assertTarget(ship, classes, target);
		
		// During Build only Resources targets pass and during Combat only Unit targets; no phase
		// check is made here for any other phase.
		if (ship.getPlayer().getGame().getPhase() == PWGameState.Phase.Build) {
			if (target instanceof Unit) {
				throw new InvalidTargetException("Using this Ore Extractor as a weapon can only be done during the Combat phase.");
			}
		} else if (ship.getPlayer().getGame().getPhase() == PWGameState.Phase.Combat) {
			if (target instanceof Resources) {
				throw new InvalidTargetException("Using this Ore Extractor as a weapon during the Combat Phase can only target a unit.");
			}
		}
		
		// A Unit target must be visible to the user's player and must not be allied with it.
		if (target instanceof Unit) {
			if (!((Unit) target).isVisible(ship.getPlayer())) {
				throw new InvalidTargetException("Unable to target a unit not visible on the map.");
			}
			
			if (ship.getPlayer().isAlliedWith(((Unit) target).getPlayer())) {
				throw new InvalidTargetException("Unable to target allied units.");
			}
		}
		
		if (target instanceof Resources) {
			// A Resources target holding zero or negative ore is rejected.
			if (((Resources)target).getOreAmount() <= 0) {
				throw new InvalidTargetException("Must target an Ore Vein. Target does not contain any Ore.");
			}
		}
	}

	@Override
	public boolean canUseDuring(PWGameState.Phase phase) {
		return phase == PWGameState.Phase.Build || phase == PWGameState.Phase.Combat;
	}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// Pure Energy Beings cannot extract ore
		if (p.hasPower(PlanetPower.PURE_ENERGY))
			return "Extract Ore is useless to beings made of Pure Energy.";
		// Singular Economies cannot learn this ability.
		if (p.hasPower(PlanetPower.SINGULAR_ECONOMY))
			return "Singular Economies only work with Unimass Conversion.";
		// Only a single instance of Extract Ore per unit
		int count = what.getAbilityCount(this.getClass());
		// A positive count without this instance in the list means another copy exists, and a
		// count above 1 means a duplicate even with this one included; null means the ability may
		// be learned.
		if ((count > 0 && !what.abilities.contains(this)) || count > 1)
			return "The unit can only have one instance of this ability.";
		return null;
	}

	@Override
	public String toString() {
		return String.format("Extract Ore");
	}

	@Override
	public String getToolTip() {
		// The %C conversion prints the hotkey upper-cased.
		return String.format("%C: Extract Ore: %d ore, %d range",
				hotKey, orePerTurn, maxRange);
	}

	@Override
	public String getUberTip() {
		return String
				.format("Extracts up to %d Ore from an Ore Vein up to %d %s away. Alternatively, "
						+ "this can be used during the Combat phase as a weak attack that will deal %d Energy damage.",
						orePerTurn, maxRange,
						"gigameters",
						orePerTurn);
	}

	@Override
	protected int internalMpForBlueprint(Blueprint print) {
		// The MP cost is at least 1 even when getCostIncrease gives 0, as it does for ore rate 0
		// and range 0.
		return Math.max(1, getCostIncrease(print));
	}

	@Override
	protected int internalOreForBlueprint(Blueprint print) {
		return 0;
	}

	@Override
	protected int internalIridiumForBlueprint(Blueprint print) {
		return 0;
	}

	@Override
	public PWGameState.Phase getPhase() {
		// Returns Build, although canUseDuring accepts Combat as well.
		return PWGameState.Phase.Build;
	}
}
