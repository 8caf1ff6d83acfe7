/*
 * Supplies what happens on each hit of a point-defense rocket strafe, on top of the shared strafe
 * base class. Each launch deals the ability's rocket damage to the target and scatters explosion
 * effects around it.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.planet.AbilityPointDefenseRockets;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.PlanetPowerHeavyGravity;

public final class SAbilityPointDefenseRocketsWatcher extends SAbilityStrafeGunsAbstract<AbilityPointDefenseRockets> {
	private static final PlanetPowerHeavyGravity BAD_CODE_DUMMY = new PlanetPowerHeavyGravity(0, 0);
	
	public SAbilityPointDefenseRocketsWatcher(Unit parent, Object target, AbilityPointDefenseRockets type, int repeatCount) {
		super(parent, target, type, repeatCount);
	}
	
	@Override
	protected void launchAttack(Unit source, AbilityPointDefenseRockets strafeAbilityType, Unit target) {
		target.damage(strafeAbilityType.damageAmount, AttackAbility.Type.ROCKET, source);
		// abilityPseudoRandom is a static generator, so each draw here shifts later results taken
		// from it; this draw gives 3 to 7 explosions.
		int numBooms = 3+PWGameState.abilityPseudoRandom.nextInt(5);
		for (int i=0; i<numBooms; i++) {
			// Each blast lands within a square of side size+128 around the target; for example,
			// size 64 gives offsets from -96 to +96 on each axis.
			double x = target.getPoint().x-(target.getSize()+128)/2+PWGameState.abilityPseudoRandom.nextDouble()*(target.getSize()+128);
			double y = target.getPoint().y-(target.getSize()+128)/2+PWGameState.abilityPseudoRandom.nextDouble()*(target.getSize()+128);
			// Explosion size falls in [32, 96).
			double size = PWGameState.abilityPseudoRandom.nextDouble()*64+32;
			target.getPlayer().getGame().addEffect(new ExplosionEffect((int)size, x, y));
		}
	}

}
