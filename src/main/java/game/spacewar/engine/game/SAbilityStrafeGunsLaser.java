/*
 * Gives strafe guns a laser shot. launchAttack is the hook this class supplies to
 * SAbilityStrafeGunsAbstract. It orders the source unit to run an anonymous SAttackLaserGeneric,
 * which takes its damage and range from the ability type and uses the strafe laser textures and
 * the LASER damage type.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityStrafeGunsLaser;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.PlanetPowerHeavyGravity;

public final class SAbilityStrafeGunsLaser extends SAbilityStrafeGunsAbstract<AbilityStrafeGunsLaser> {
	/**
	 * Built once with (0, 0) and shared by every laser attack this class creates, as the attack's
	 * PlanetPowerHeavyGravity argument.
	 */
	private static final PlanetPowerHeavyGravity BAD_CODE_DUMMY = new PlanetPowerHeavyGravity(0, 0);

	public SAbilityStrafeGunsLaser(Unit parent, Object target, AbilityStrafeGunsLaser type, int repeatCount) {
		super(parent, target, type, repeatCount);
	}

	@Override
	protected void launchAttack(Unit source, AbilityStrafeGunsLaser strafeAbilityType, Unit target) {
		// The beam width comes from the damage through defaultPixelWidth, so stronger strafe
		// lasers draw wider beams.
		source.order(new SAttackLaserGeneric(source, target, BAD_CODE_DUMMY, strafeAbilityType.damageAmount, strafeAbilityType.maxRange, SAttackLaserGeneric.defaultPixelWidth(strafeAbilityType.damageAmount), true) {
			@Override
			protected  boolean onStart() {
				return true;
			}
			@Override
			protected Texture getLaserBlast() {
				return PWImages.strafeLaserBlast;
			}
			@Override
			protected Texture getLaser() {
				return PWImages.strafeLaser;
			}
			@Override
			protected AttackAbility.Type getDamageType() {
				return AttackAbility.Type.LASER;
			}
			@Override
			protected void onCancel() { }
		});
	}
}
