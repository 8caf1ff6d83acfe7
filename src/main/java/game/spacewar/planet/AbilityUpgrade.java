/*
 * Lets a unit turn itself into the blueprint held in product, in the Build phase and with no
 * target. The three cost-increase methods add a share of the product's base costs to the price of
 * any blueprint that carries this ability. The activation methods charge three quarters of the
 * product's own costs, and each EVOLUTION power the planet holds cuts that by a further 20%. With
 * PURE_ENERGY, the materials charge moves from mp to ec. validate caches the activation costs,
 * assertUsable checks placement for structure and satellite products, and use queues an
 * SAbilityUpgrade order.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityUpgrade;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class AbilityUpgrade extends MaterialsCostActiveAbility
{
	public AbilityUpgrade(final Blueprint product)
	{
		this.product = product;
	}

	/**
	 * When this is null, every cost method returns 0, the placement checks in assertUsable are
	 * skipped, and the tooltip shows "Unspecified".
	 */
	public Blueprint product;

	/**
	 * Filled by validate from the *ToActivate methods and clamped to the int range.
	 */
	public int mpUseCost, iridiumUseCost, oreUseCost;

	@Override
	public int getCostIncrease(final Blueprint bp)
	{
		if(product==null) {
			return 0;
		}
		// A negative value after the cast is treated as Integer.MAX_VALUE. Workers and factories
		// pay a seventh and the rest pay a quarter, so a product base cost of 700 gives
		// ceil(700/7)=100 or ceil(700/4)=175.
		int inc = (int)product.calcBaseMpCost();
		if(inc<0) {
			inc = Integer.MAX_VALUE;
		}
		if(bp.getSpecialization() == Blueprint.Specialization.WORKER || bp.getSpecialization()== Blueprint.Specialization.FACTORY || bp.getSpecialization()== Blueprint.Specialization.SATABASEFATORY) {
			return (int)Math.ceil(inc/7.0);
		}
		else{
			return (int)Math.ceil(inc/4.0);
		}
	}

	@Override
	public int getOreCostIncrease(final Blueprint print)
	{
		if(product==null) {
			return 0;
		}
		// Same split as getCostIncrease, applied to the product's base ore cost.
		int inc = (int)product.calcBaseOreCost();
		if(inc<0) {
			inc = Integer.MAX_VALUE;
		}
		if(print.getSpecialization()== Blueprint.Specialization.WORKER || print.getSpecialization()== Blueprint.Specialization.FACTORY || print.getSpecialization()== Blueprint.Specialization.SATABASEFATORY) {
			return (int)Math.ceil(inc/7.0);
		}
		else{
			return (int)Math.ceil(inc/4.0);
		}
	}

	@Override
	public int getIridiumCostIncrease(final Blueprint print)
	{
		if(product==null) {
			return 0;
		}
		int inc = (int)product.calcBaseIridiumCost();
		if(inc<0) {
			inc = Integer.MAX_VALUE;
		}
		// The cheaper seventh applies only to a worker or factory on a planet with EVOLUTION, or
		// to a SATABASEFATORY whose product is not a satellite; every other case pays a quarter.
		if(((print.getSpecialization()== Blueprint.Specialization.WORKER || print.getSpecialization()== Blueprint.Specialization.FACTORY) && print.planet.hasPower(PlanetPower.EVOLUTION)) || (print.getSpecialization()== Blueprint.Specialization.SATABASEFATORY && product.getType() != Blueprint.Type.SATELLITE)) {
			return (int)Math.ceil(inc/7.0);
		}
		else{
			return (int)Math.ceil(inc/4.0);
		}
	}

	@Override
	public int getUsageCost(final Blueprint bp)
	{
		return 0;
	}

	@Override
	public void use(final Unit ship, final Object target) throws InvalidTargetException
	{
		this.assertTarget(ship, this.allowedTargetTypes(), target);
		ship.order(new SAbilityUpgrade(ship, target, this));
	}

	@Override
	public long mpToActivate(final Blueprint bp)
	{
		// Under PURE_ENERGY the same amount is charged as ec by ecToActivate instead, so it is
		// never paid twice.
		if(bp.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			return 0;
		}
		return this.internalTotalMaterialsUseCost(bp);
	}

	private long internalTotalMaterialsUseCost(final Blueprint bp)
    {
        if(product==null) {
            return 0;
        }
        // For example, a materials cost of 400 gives 300, and with two EVOLUTION powers 300*0.8^2
        // = 192.
        double cost = this.product.getMaterialsCost()*3.0/4.0;
		if(bp.planet.hasPower(PlanetPower.EVOLUTION)) {
			cost *= Math.pow(0.80,bp.planet.count(PlanetPower.EVOLUTION));
		}
        return (int)Math.ceil(cost);
    }

	@Override
	public long oreToActivate(final Blueprint bp)
	{
		if(product==null) {
			return 0;
		}
		double cost = product.calcFinalOreCost()*3.0/4.0;
		if(bp.planet.hasPower(PlanetPower.EVOLUTION)) {
			cost *= Math.pow(0.80,bp.planet.count(PlanetPower.EVOLUTION));
		}
		return (int)Math.ceil(cost);
	}

	@Override
	public long iridiumToActivate(final Blueprint bp)
	{
		if(product==null) {
			return 0;
		}
		double cost = product.calcFinalIridiumCost()*3.0/4.0;
		if(bp.planet.hasPower(PlanetPower.EVOLUTION)) {
			cost *= Math.pow(0.80,bp.planet.count(PlanetPower.EVOLUTION));
		}
		return (int)Math.ceil(cost);
	}

	@Override
	public int ecToActivate(final Blueprint bp)
	{
		if(bp.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			// Outside PURE_ENERGY this falls through to getUsageCost, which is 0, so the upgrade
			// then costs no ec at all.
			return (int)this.internalTotalMaterialsUseCost(bp);
		}
		return this.getUsageCost(bp);
	}

	@Override
	public int getMaxRange(final Blueprint bp)
	{
		return 1;
	}

	@Override
	public void assertUsable(final Unit user) throws ActivationException
	{
		super.assertUsable(user);
		if(this.product==null) {
			return;
		}
		// The unit's position is truncated to whole pixels for the world lookups.
		final Point pt = new Point((int)user.getPoint().x,(int)user.getPoint().y);
		if(this.product.getType()== Blueprint.Type.STRUCTURE) {
			final SpaceSurface surf = user.getPlayer().getGame().getWorld().getBuildableSurface(user.getPlayer(),this.product, pt);
			if(surf==null) {
				throw new ActivationException("Unable to build there.");
			}
			// Only a user that is not itself a structure needs the surface to have spare structure
			// slots.
			if(user.getBlueprint().getType()!= Blueprint.Type.STRUCTURE && surf.structCount()>=surf.maxStructs()) {
				throw new ActivationException("That target can't support any more structures.");
			}
		}
		if(this.product.getType()== Blueprint.Type.SATELLITE) {
			final SpaceSurface surf = user.getPlayer().getGame().getWorld().getNearestOrbitable(user.getPlayer(),this.product, pt);
			if(surf==null) {
				throw new ActivationException("No available objects were found for orbiting.");
			}
		}
	}	
	
	/**
	 * The list holds only Void, so assertTarget accepts nothing but a null target.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<>();
	static
	{
		AbilityUpgrade.allowedTargets.add(Void.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes()
	{
		return AbilityUpgrade.allowedTargets;
	}
	
	@Override
	public void validate(final Blueprint bp)
	{
		super.validate(bp);
		// Runs after super.validate, which has already set ecUseCost from ecToActivate.
		this.mpUseCost = (int)Math.min(this.mpToActivate(bp), Integer.MAX_VALUE);
		this.oreUseCost = (int)Math.min(this.oreToActivate(bp), Integer.MAX_VALUE);
		this.iridiumUseCost = (int)Math.min(this.iridiumToActivate(bp), Integer.MAX_VALUE);
	}

	@Override
	public String toString()
	{
		return String.format("Upgrade");
	}

	@Override
	public String canBeLearned(final Planet p, final Blueprint what)
	{
		boolean hasSame = false;
		// Any blueprint with the SCOUT specialization is refused; every other blueprint is
		// allowed.
		if(what.getSpecialization()== Blueprint.Specialization.SCOUT) {
			return "Scouts cannot upgrade into other units.";
		}
		return null;
	}

	@Override
	public String getToolTip()
	{
		// %C prints the hotkey as an uppercase letter.
		return String.format("%C: Upgrade to: %s", this.hotKey, (this.product==null ? "Unspecified":this.product.getName()));
	}
	
	@Override
	public String getUberTip()
	{
		if(product!=null) {
			return product.tooltip;
		}
		return "Upgrades into a new ship, structure, or satellite.";
	}
	
}
