/*
 * Defines a beam attack that can be aimed at a unit or a point. Its price follows the same scheme
 * as the ion cannon: a damage-and-range base amount, a range cap of 20 reshaped by specialization
 * and planet powers, and doubling for each range point past the cap. Turrets pay nothing in
 * getCostIncrease and are priced in ore instead, while other blueprints pay no ore. use checks the
 * target type and substitutes the range exception's replacement target when out of range. It then
 * orders the ship to carry out an SAttackLaser.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackLaser;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Laser beam attack that can target units or points.
 */
public class AttackLaser extends AttackAbility{
	/**
	 * Default movement rate of the beam
	 */
	final static int DEFAULT_SPEED = 50;

	boolean atkFinished = false;

	/**
	 * @param dmg blast damage
	 * @param rng how far it can be targeted from
	 */
	public AttackLaser(int dmg, int rng) {super(dmg,rng);}

	@Override
	public int getCostIncrease(Blueprint print) {
		// Base amount is half the damage less one, floored, plus each range point above 3: 10 dmg
		// and 25 rng give 4 + 22 = 26.
		int amount = (int)(Math.floor(damageAmount/2. - 1.) + Math.max(0,maxRange - 3));
		// A blueprint with no specialization keeps this cap of 20 and the base amount.
		int rangecap = 20;
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case DESTROYER:
				rangecap *= 2;
				// Destroyers double the cap to 40, divide damage by 3.5 and get six free range
				// points.
				amount = (int)(Math.floor(damageAmount/3.5 - 1.) + Math.max(0, maxRange - 6));
				break;
			case FRIGATE:
				rangecap = rangecap * 25 / 20;
				break;
			case SCOUT:
			case INTERCEPTOR:
				rangecap /= 2;
				// Scouts and interceptors halve the cap to 10 and pay damage over 1.3.
				amount = (int)(Math.floor(damageAmount/1.3 - 1) + Math.max(0,maxRange - 3));
				break;
			case DEFENSIVE :
				rangecap = (int)(rangecap * 1.5);
				break;
			case TURRET:
				rangecap *= 2;
				// Turrets cost nothing here and are priced by getOreCostIncrease.
				amount = 0;
				break;
			default:
				break;
			}
		}
		//Planet Powers
		if(print.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) rangecap *= (1.0 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * .15);
		// Each power rescales the cap with truncation after every step, so 20 with one
		// SLOW_AND_STEADY becomes 23. PRECISION_DEFENSES applies only to turrets, and
		// GETTHEPOINTDEFENSE only to ships.
		if(print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= (1.0 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*.5);
		if(print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1.0 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*.2);

		// Doubling per excess point: 26 at range 25 over a cap of 20 becomes 26 * 32 = 832.
		if(maxRange > rangecap){
			// Over 19 excess points returns Integer.MAX_VALUE, capping the multiplier at 2^19.
			if(maxRange - rangecap > 19) return Integer.MAX_VALUE;
			//exponential increase
			amount *= (int)(Math.min(Integer.MAX_VALUE, Math.pow(2, (maxRange - rangecap))));
		}
		// A product that wrapped into a large negative is reported as Integer.MAX_VALUE.
		if(amount < -100) amount = Integer.MAX_VALUE;
		return amount;
	}

	/**
	 * Only turrets pay ore for this attack
	 */
	@Override
	public int getOreCostIncrease(Blueprint print) {
		if(print.getSpecialization() != Blueprint.Specialization.TURRET)return 0;

		int amount = (int)(Math.floor(damageAmount/2. - 1.) + Math.max(0,maxRange - 3));
		int rangecap = 20;
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *= 2;
				// Turret ore uses a cap of 40: 10 dmg and 10 rng give floor(10/3.5 - 1) = 1 plus
				// 4/2 = 2, so 3.
				amount = (int)(Math.floor(damageAmount/3.5 - 1.) + Math.max(0,maxRange - 6)/2);
				break;
			default :
				amount = 0;
			}
		}else amount = 0;
		//Planet Powers
		if(print.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) rangecap *= (1.0 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * .15);
		if(print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= (1.0 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*.5);
		if(print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1.0 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*.2);

		if(maxRange > rangecap){
			if(maxRange - rangecap > 19) return Integer.MAX_VALUE;
			//exponential increase
			amount *= (int)(Math.min(Integer.MAX_VALUE, Math.pow(2, (maxRange - rangecap))));
		}
		if(amount < -100) amount = Integer.MAX_VALUE;
		return amount;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {return 0;}
	@Override
	public int getUsageCost(Blueprint bp) {return (int)Math.floor(damageAmount/2. - 1.);}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try{
			assertInRange(ship, target);
		}catch(PointOutOfRangeException pointException){
			// An out-of-range unit or point is swapped for the exception's getBetter() target
			// rather than rejected.
			target = pointException.getBetter();
		}

		SAbility attack = new SAttackLaser(ship,target,this);
		ship.order(attack);
	}

	/**
	 * A Laser can target units and points
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static{allowedTargets.add(Unit.class);allowedTargets.add(Point.class);}
	/**
	 * The shared static list holds Unit and Point, so either kind passes assertTarget.
	 */
	@Override
	public List<Class<?>> allowedTargetTypes() {return allowedTargets;}

	@Override
	public String toString(){return String.format("Laser Attack");}

	@Override
	public String getToolTip() {return String.format("%C: Laser Attack: %d dmg, %d rng",hotKey,damageAmount,maxRange);}

	@Override
	public String getUberTip() {return String.format("Blasts all enemies in a %d %s-long beam with a laser that deals %d Beam Weapon damage.",
			maxRange, "gigameters", damageAmount);}
}
