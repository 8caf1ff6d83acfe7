/*
 * Defines the production ability, which lets a unit build the blueprint held in product at a
 * target point. The design-time cost increases are a fraction of the product's base MP, ore and
 * iridium costs, and the carrier's specialization picks the fraction. Activation costs instead use
 * the product's final costs, scaled up by the EVOLUTION power, and PURE_ENERGY moves the MP charge
 * into the energy cost. validate caches the activation costs in the three use-cost fields, and
 * assertTarget checks that a structure or satellite has somewhere to go before use orders the
 * build.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityProduction;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class AbilityProduction extends MaterialsCostActiveAbility {
	/**
	 * The blueprint to build. It may be null, which gives zero costs and makes every target
	 * invalid.
	 */
	public Blueprint product;
	/**
	 * This field and the two below are filled by validate from the activation costs and clamped to
	 * Integer.MAX_VALUE.
	 */
	public int mpUseCost;
	public int oreUseCost;
	public int iridiumUseCost;

	public AbilityProduction(Blueprint product) {
		this.product = product;
	}

	@Override
	public int getCostIncrease(Blueprint bp) {
		if (product == null)
			return 0;

		int inc = (int) product.calcBaseMpCost();
		// A negative base cost after the cast is priced as Integer.MAX_VALUE.
		if (inc < 0)
			inc = Integer.MAX_VALUE;

		// Workers, factories, and satellite-base factories building anything other than a
		// satellite pay a seventh, rounded up; destroyers and frigates pay a third; all others pay
		// a quarter. Example: a base of 100 gives 15 for a factory, 34 for a destroyer and 25
		// otherwise.
		if ((bp.getSpecialization() == Blueprint.Specialization.WORKER)
				|| (bp.getSpecialization() == Blueprint.Specialization.FACTORY)
				|| ((bp.getSpecialization() == Blueprint.Specialization.SATABASEFATORY) &&
					(product.getType() != Blueprint.Type.SATELLITE)))
			return (int) Math.ceil(inc / 7.0);
		if ((bp.getSpecialization() == Blueprint.Specialization.DESTROYER)
				|| (bp.getSpecialization() == Blueprint.Specialization.FRIGATE))// 1/3rd
		{
			return (int) Math.ceil(inc / 3.0);
		}
		return (int) Math.ceil(inc / 4.0);
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		if (product == null)
			return 0;

		int inc = (int) product.calcBaseOreCost();
		if (inc < 0)
			inc = Integer.MAX_VALUE;

		if ((print.getSpecialization() == Blueprint.Specialization.WORKER)
				|| (print.getSpecialization() == Blueprint.Specialization.FACTORY)
				|| ((print.getSpecialization() == Blueprint.Specialization.SATABASEFATORY) &&
					(product.getType() != Blueprint.Type.SATELLITE)))
			return (int) Math.ceil(inc / 7.0);
		// Unlike the MP cost, fighters and interceptors also pay a third here, and again in the
		// iridium cost.
		if ((print.getSpecialization() == Blueprint.Specialization.DESTROYER)
				|| (print.getSpecialization() == Blueprint.Specialization.FRIGATE)// 1/3rd
				|| (print.getSpecialization() == Blueprint.Specialization.FIGHTER)// 1/3rd
				|| (print.getSpecialization() == Blueprint.Specialization.INTERCEPTOR))// 1/3rd
		{
			return (int) Math.ceil(inc / 3.0);
		}

		return (int) Math.ceil(inc / 4.0);
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		if (product == null)
			return 0;

		int inc = (int) product.calcBaseIridiumCost();
		if (inc < 0)
			inc = Integer.MAX_VALUE;
		if ((print.getSpecialization() == Blueprint.Specialization.WORKER)
				|| (print.getSpecialization() == Blueprint.Specialization.FACTORY)
				|| ((print.getSpecialization() == Blueprint.Specialization.SATABASEFATORY) &&
					(product.getType() != Blueprint.Type.SATELLITE)))
			return (int) Math.ceil(inc / 7.0);
		if ((print.getSpecialization() == Blueprint.Specialization.DESTROYER)
				|| (print.getSpecialization() == Blueprint.Specialization.FRIGATE)// 1/3rd
				|| (print.getSpecialization() == Blueprint.Specialization.FIGHTER)// 1/3rd
				|| (print.getSpecialization() == Blueprint.Specialization.INTERCEPTOR)) // 1/3rd
		{
			return (int) Math.ceil(inc / 3.0);
		}
		return (int) Math.ceil(inc / 4.0);

	}

	@Override
	public int getUsageCost(Blueprint bp) {
		return 0;
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			// The range comes from getMaxRange. An out-of-range target is replaced by the point
			// that the exception supplies.
			assertInRange(ship, target, getMaxRange(ship.getBlueprint()));
		} catch (PointOutOfRangeException pe) {
			target = pe.getBetter();
		}

		ship.order(new SAbilityProduction(ship, target, this));
	}

	@Override
	public long mpToActivate(Blueprint bp) {
		// With PURE_ENERGY the MP charge is zero, and ecToActivate charges the same amount as
		// energy instead.
		if (bp.planet.hasPower(PlanetPower.PURE_ENERGY))
			return 0;

		return internalTotalMaterialsUseCost(bp);
	}

	/**
	 * Takes the product's final MP cost and multiplies it by 1.2 for each EVOLUTION stack,
	 * rounding up. Two stacks turn 100 into 144.
	 */
	private long internalTotalMaterialsUseCost(Blueprint bp) {
		long amount = 0;
		if (product == null)
			return amount;
		amount = product.calcFinalMpCost();

		double cost = amount;
		if (bp.planet.hasPower(PlanetPower.EVOLUTION))
			cost *= Math.pow(1.2, bp.planet.count(PlanetPower.EVOLUTION));

		// The int cast saturates very large values at Integer.MAX_VALUE before the result widens
		// back to long.
		return (int) Math.ceil(cost); // convert back to int
	}

	@Override
	public long oreToActivate(Blueprint bp) {
		if (product == null)
			return 0;
		// Applies the same EVOLUTION scaling as the MP charge to the final ore cost; the iridium
		// cost below does the same.
		double cost = product.calcFinalOreCost();
		if (bp.planet.hasPower(PlanetPower.EVOLUTION))
			cost *= Math.pow(1.2, bp.planet.count(PlanetPower.EVOLUTION));
		return (int) Math.ceil(cost);
	}

	@Override
	public long iridiumToActivate(Blueprint bp) {
		if (product == null)
			return 0;
		double cost = product.calcFinalIridiumCost();
		if (bp.planet.hasPower(PlanetPower.EVOLUTION))
			cost *= Math.pow(1.2, bp.planet.count(PlanetPower.EVOLUTION));
		return (int) Math.ceil(cost);
	}

	@Override
	public int ecToActivate(Blueprint bp) {
		if (bp.planet.hasPower(PlanetPower.PURE_ENERGY))
			return (int) internalTotalMaterialsUseCost(bp);

		return getUsageCost(bp);
	}

	@Override
	public int getMaxRange(Blueprint bp) {
		// REMOTE_NANOWORKERS raises the range from 1 to 2.
		if (bp.planet.hasPower(PlanetPower.REMOTE_NANOWORKERS))
			return 2;

		return 1;
	}

	@Override
	public void assertTarget(Unit user, java.util.List<Class<?>> classes,
			Object target) throws InvalidTargetException {
		// The superclass check runs first, so the cast to Point assumes the target passed that
		// type check.
		super.assertTarget(user, classes, target);
		Point pt = (Point) target;
		if (product == null)
			throw new InvalidTargetException("Nothing to produce.");
		// A structure needs a buildable surface at the point with a free structure slot. A
		// satellite needs an object near the point to orbit. Any other product type passes without
		// a world check.
		if (product.getType() == Blueprint.Type.STRUCTURE) {
			SpaceSurface surf = user.getPlayer().getGame().getWorld().getBuildableSurface(
					user.getPlayer(), product, (Point) pt);
			if (surf == null)
				throw new InvalidTargetException("Unable to build there.");
			if (surf.structCount() >= surf.maxStructs())
				throw new InvalidTargetException(
						"That target can't support any more structures.");
		}
		if (product.getType() == Blueprint.Type.SATELLITE) {
			SpaceSurface surf = user.getPlayer().getGame().getWorld().getNearestOrbitable(
					user.getPlayer(), product, (Point) pt);
			if (surf == null)
				throw new InvalidTargetException(
						"No available objects were found for orbiting.");
		}
	}

	/**
	 * Shared by all instances; only Point targets are accepted.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Point.class);
	};

	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public void validate(Blueprint bp) {
		super.validate(bp);
		// The long activation costs are clamped so they fit the int fields.
		mpUseCost = (int) Math.min(mpToActivate(bp), Integer.MAX_VALUE);
		oreUseCost = (int) Math.min(oreToActivate(bp), Integer.MAX_VALUE);
		iridiumUseCost = (int) Math.min(iridiumToActivate(bp), Integer.MAX_VALUE);
	}

	@Override
	public String toString() {
		return String.format("Production");
	}
	@Override
	public String canBeLearned(Planet p, Blueprint blueprint) {
		boolean hasSame = false;
		// The checks run in order, so a Solo Command planet gets its message before any
		// specialization refusal. A null return means the blueprint may learn the ability.
		if (p.hasPower(PlanetPower.SOLO_COMMAND))
			return "As a Solo Command planet, Production is removed from your techtree.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.SCOUT)
			return "Scouts cannot produce other units.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.DESTROYER)
			return "Destroyers cannot produce other units.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.TURRET)
			return "Turrets cannot produce other units.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.POWER)
			return "High-efficiency Power satellites cannot produce other units.";
		if (blueprint.getSpecialization() == Blueprint.Specialization.POWERPLANT)
			return "High-efficiency Power Plant structures cannot produce other units.";
		return null;
	}

	@Override
	public String getToolTip() {
		return String.format("%C: Produce: %s", hotKey,
				product == null ? "Unspecified" : product.getName());
	}

	@Override
	public String getUberTip() {
		// Shows the product's own tooltip when a product is set.
		if (product != null)
			return product.tooltip;
		return "Builds, trains, or constructs a unit.";
	}
}
