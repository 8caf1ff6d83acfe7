/*
 * Shared base for the strafing abilities. It stores a damage amount and a range fixed at
 * construction and gives every subclass one common target list. It also decides whether a planet
 * may put the ability on a blueprint, while pricing and use are left to the subclasses.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for strafing-weapon abilities.
 * 
 */
public abstract class AbilityStrafeGuns extends OreForTurretsActiveAbility {
	/**
	 * Damage dealt by this ability.
	 */
	public int damageAmount;
	/**
	 * Maximum range (in gigameters) of this ability.
	 */
	public int maxRange;
	
	public AbilityStrafeGuns(int damageAmount, int maxRange) {
		this.damageAmount = damageAmount;
		this.maxRange = maxRange;
	}
	
	/**
	 * One list is shared by every instance and subclass and is returned as-is by
	 * allowedTargetTypes. Its only entry is Void.class, and anything added to it changes the
	 * targets of every strafing ability.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Void.class);
	}
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// The checks run in this order and the first failing one's message is returned. Null means
		// the planet may give this blueprint the ability.
		if (what.getSpecialization() != Blueprint.Specialization.INTERCEPTOR)
			return "On an Interceptor could be designed to use strafing weapons.";
		if (what.getSpecialization() == Blueprint.Specialization.WORKER)
			return "Workers cannot have an attack.";
		if (what.getSpecialization() == Blueprint.Specialization.POWER)
			return "High-efficiency Power satellites cannot have an attack.";
		if (what.getSpecialization() == Blueprint.Specialization.POWERPLANT)
			return "High-efficiency Power Plants cannot have an attack.";
		if (what.getType() != Blueprint.Type.SHIP)
			return "Only Ships can use strafing weapons.";
		if (p.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			return "You cannot have that ability when you have the 'Get the Point, Defense?' Planet Power.";
		return null;
	}
}
