/*
 * Base for attack abilities. It holds a damage amount and a public maxRange, which
 * ActiveAbility.getMaxRange finds by reflection. Type lists the kinds of damage, each with a
 * display name and a flag for whether it can be resisted. On top of the shared checks, an attack
 * is refused once a kamikaze strike is queued, cannot be learned by workers, power satellites or
 * power plants, and cannot target the attacker itself, unseen units or allied units.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;

import java.util.List;

public abstract class AttackAbility extends OreForTurretsActiveAbility
{

	public enum Type
	{
		ROCKET("Rocket"), LASER("Laser"), ENERGY("Energy"), ELECTRICITY("Electricity"), MINE_EXPLOSION("Mine Explosion"), KAMIKAZE(
			"Kamikaze"), ION_CANNON("Ion Cannon"), RAILGUN("Railgun"), ASTEROID("Asteroid"), GRAVITY(
				"Gravity"), PSIONIC("Psionic", false), ULTIMATE("Ultimate"), NUCLEAR("Nuclear", false);

		final String description;

		/**
		 * True for every type built with the one-argument constructor; only PSIONIC and NUCLEAR
		 * pass false.
		 */
		final boolean canResist;

		Type(final String description)
		{
			this.description = description;
			this.canResist = true;
		}

		Type(final String description, final boolean canResist)
		{
			this.description = description;
			this.canResist = canResist;
		}

		public boolean canResist()
		{
			return this.canResist;
		}

		public String getDescription()
		{
			return this.description;
		}
	}

	public int damageAmount;

	/**
	 * Must stay a public int, because ActiveAbility.getMaxRange reads it by name through
	 * reflection.
	 */
	public int maxRange;

	static final int rangecap=20;

	public AttackAbility(final int damageAmount, final int maxRange)
	{
		this.damageAmount = damageAmount;
		this.maxRange = maxRange;
	}

	@Override
	public void assertUsable(final Unit user) throws ActivationException
	{
		super.assertUsable(user);
		// Every kamikaze strike on the blueprint is checked, and any of them already used this
		// turn blocks all other attacks.
		final List<AbilityKamikazeStrike> moves = user.getBlueprint().getAbilities(AbilityKamikazeStrike.class);
		for(final AbilityKamikazeStrike kamikazeStrike : moves) {
			if(user.hasUsed(kamikazeStrike)) {
				throw new ActivationException(
					"The ship already has orders to die in a Kamikaze Strike this turn, and cannot use other attacks.");
			}
		}
	}

	@Override
	public String canBeLearned(final Planet p, final Blueprint what)
	{
		if(what.getSpecialization()== Blueprint.Specialization.WORKER) {
			return "Workers cannot have an attack.";
		}
		if(what.getSpecialization()== Blueprint.Specialization.POWER) {
			return "High-efficiency Power satellites cannot have an attack.";
		}
		if(what.getSpecialization()== Blueprint.Specialization.POWERPLANT) {
			return "High-efficiency Power Plants cannot have an attack.";
		}
		return null;
	}

	@Override
	public void assertTarget(final Unit ship, final List<Class<?>> classes, final Object target) throws InvalidTargetException
    {
        super.assertTarget(ship, classes, target);
        // Compared by identity after the type check; visibility and alliance are checked only for
        // Unit targets.
        if(target == ship) {
            throw new InvalidTargetException("Unable to target self.");
        }
        if(target instanceof Unit) {
            if (!((Unit) target).isVisible(ship.getPlayer())) {
                throw new InvalidTargetException("Unable to target a unit not visible on the map.");
            }
            if (ship.getPlayer().isAlliedWith(((Unit) target).getPlayer())) {
                throw new InvalidTargetException("Unable to target allied units.");
            }
        }
    }

}
