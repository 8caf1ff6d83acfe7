/*
 * Gives strafe guns a minigun shot: each launchAttack orders the source to run an
 * SAttackHomingMinigun with the ability's damage, using the ROCKET damage type.
 */
package game.spacewar.engine.game;

import game.spacewar.planet.AbilityStrafeGunsMinigun;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.PlanetPowerHeavyGravity;

public final class SAbilityStrafeGunsMinigun extends SAbilityStrafeGunsAbstract<AbilityStrafeGunsMinigun> {
	/**
	 * A zeroed PlanetPowerHeavyGravity built once and passed to every minigun attack this class
	 * creates.
	 */
	private static final PlanetPowerHeavyGravity BAD_CODE_DUMMY = new PlanetPowerHeavyGravity(0, 0);
	public SAbilityStrafeGunsMinigun(Unit parent, Object target, AbilityStrafeGunsMinigun type, int repeatCount) {
		super(parent, target, type, repeatCount);
	}
	
	@Override
	protected void launchAttack(Unit source, AbilityStrafeGunsMinigun strafeAbilityType, Unit target) {
		source.order(new SAttackHomingMinigun(source, target, BAD_CODE_DUMMY, strafeAbilityType.damageAmount, AttackAbility.Type.ROCKET));
	}
}
