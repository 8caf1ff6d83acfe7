/*
 * Defines an attack ability that carries only a price and text. use does nothing,
 * allowedTargetTypes returns null, and canBeLearned returns the same refusal for every planet and
 * blueprint.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.planet.powers.PlanetPower;

import java.util.List;

/**
 * Nuclear attack ability. It cannot be learned and using it does nothing.
 */
public class AttackNuclear extends AttackAbility{
	/**
	 * The default projectile speed
	 */
	final static int DEFAULT_SPEED = 10;

	/**
	 * @param dmg blast damage
	 * @param rng how far it can be targeted from
	 */
	public AttackNuclear(int dmg, int rng) {super(dmg, rng);}

	@Override
	public int getCostIncrease(Blueprint bp) {
		// Damage costs 1.5 each, rounded up, plus each range point above 3: 6 dmg and 10 rng give
		// 9 + 7 = 16.
		int amount = (int)(Math.ceil(damageAmount*1.5) + Math.max(0,maxRange - 3));
		// SLOW_AND_STEADY lifts the cap to 30 once, regardless of its count, and no specialization
		// changes the cap.
		int rangecap = (int)(bp.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ? (20 * 1.5) : 20);
		//Planet Powers
		if(bp.getType() == Blueprint.Type.SHIP && bp.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1.0 - bp.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*.2);
		if(maxRange > rangecap){
			if(maxRange - rangecap > 19) return Integer.MAX_VALUE;
			amount *= (int)(Math.min(Integer.MAX_VALUE,Math.pow(2, maxRange - rangecap)));
		}
		// Unlike the beam attacks, any negative amount becomes Integer.MAX_VALUE.
		if(amount < 0) amount = Integer.MAX_VALUE;
		return amount;
	}
	@Override
	public int getOreCostIncrease(Blueprint print) {return 0;}
	@Override
	public int getIridiumCostIncrease(Blueprint print) {return 0;}
	@Override
	public int getUsageCost(Blueprint bp) {return (int)Math.max(Math.floor((double)4 * (double)damageAmount/ 5d), 1d);}

	@Override
	public void use(Unit ship, Object target) {
	}

	@Override
	public List<Class<?>> allowedTargetTypes() {return null;}

	@Override
	public String toString(){return String.format("Nuclear Attack");}

	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		return "Requires Nuclear Reactors research.";
	}
	
	@Override
	public String getToolTip() {return String.format("%C: Nuclear Attack: %d dmg, %d rng",hotKey,damageAmount,maxRange);}

	@Override
	public String getUberTip() {return String.format("Blasts an enemy up to %d %s away with nuclear radiation that deals %d damage.",
			maxRange, "gigameters", damageAmount);}
}
