/*
 * Defines a single-target beam attack that a blueprint pays for in two parts and that, when used,
 * orders the ship to fire at a unit. getCostIncrease and getOreCostIncrease follow one pattern. A
 * base amount is built from damage and range. A range cap is set by the blueprint's specialization
 * and then scaled by planet powers. The amount doubles for each range point past that cap. Turrets
 * pay zero in the first method and are priced in ore, other blueprints pay no ore, and no
 * blueprint pays iridium.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackIon;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

/**
 * Tachyon stream beam attack that targets a single unit.
 */
public class AttackIonCannon extends AttackAbility{
	/**
	 * Default movement rate of the beam
	 */
	final static int DEFAULT_SPEED = 50;
	boolean atkFinished = false;

	/**
	 * @param dmg how much damage it does
	 * @param rng how far away it can be targeted from
	 */
	public AttackIonCannon(int dmg, int rng){
		super(dmg,rng);
	}

	@Override
	public int getCostIncrease(Blueprint print) {
		// Base amount is eight times damage less one, plus each range point above 3: 5 dmg and 35
		// rng give 39 + 32 = 71.
		int amount = (int)(Math.floor(damageAmount*8 - 1) + Math.max(0,maxRange - 3));
		// Range beyond this cap is charged exponentially below.
		int rangecap = 30;
		// A blueprint with no specialization keeps the default cap of 30 and the base amount.
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case DESTROYER:
				rangecap *= 2;
				// Destroyers get a doubled cap, pay seven per damage and have six free range
				// points.
				amount = (int)(Math.floor(damageAmount*7 - 1) + Math.max(0, maxRange - 6));
				break;
			case FRIGATE:
				rangecap = rangecap * 25 / 20;
				break;
			case SCOUT:
			case INTERCEPTOR:
				rangecap /= 2;
				// Scouts and interceptors halve the cap to 15 and pay twelve per damage.
				amount = (int)(Math.floor(damageAmount*12 - 1) + Math.max(0,maxRange - 3));
				break;
			case DEFENSIVE :
				rangecap = (int)(rangecap * 1.5);
				break;
			case TURRET:
				rangecap *= 2;
				// Turrets cost nothing here; their price comes from getOreCostIncrease.
				amount = 0;
				break;
			default:
				break;
			}
		}
		//Planet Powers
		if(print.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) rangecap *= (1.0 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * .15);
		// Each power multiplies the cap in turn, and the compound assignment truncates back to int
		// after every step, so 30 with one SLOW_AND_STEADY becomes 34 rather than 34.5.
		// PRECISION_DEFENSES adds half the cap per count, for turrets only. GETTHEPOINTDEFENSE
		// takes a fifth per count off ships.
		if(print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= (1.0 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*.5);
		if(print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1.0 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*.2);

		// The amount doubles per range point over the cap: 71 at range 35 over a cap of 30 becomes
		// 71 * 2^5 = 2272.
		if(maxRange > rangecap){
			// Over 19 excess points the attack is priced at Integer.MAX_VALUE, which keeps the
			// multiplier at no more than 2^19.
			if(maxRange - rangecap > 19) return Integer.MAX_VALUE;
			//exponential increase
			amount *= (int)(Math.min(Integer.MAX_VALUE, Math.pow(2, (maxRange - rangecap))));
		}
		// A product that wrapped past the int range into a large negative lands here and is also
		// reported as Integer.MAX_VALUE.
		if(amount < -100) amount = Integer.MAX_VALUE;
		return amount;
	}
	
	/**
	 * Only turrets pay ore for this attack
	 */
	@Override
	public int getOreCostIncrease(Blueprint print) {
		if(print.getSpecialization() != Blueprint.Specialization.TURRET)return 0;

		int amount = (int)(Math.floor(damageAmount*7 - 1) + Math.max(0,maxRange - 3));
		int rangecap = 30;
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *= 2;
				// Turret ore uses a cap of 60 and charges half a point per range point above 6,
				// with integer division: 5 dmg and 10 rng give 34 + 2 = 36.
				amount = (int)(Math.floor(damageAmount*7 - 1) + Math.max(0,maxRange - 6)/2);
				break;
			default :
				amount = 0;
			}
		}else amount = 0;
		//Planet Powers
		if(print.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) rangecap *= (1.0 + print.planet.count(PlanetPower.SLOW_AND_STEADY) * .15);
		// Power scaling and the exponential range charge match getCostIncrease, applied to the
		// turret's ore cap.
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
	public int getUsageCost(Blueprint bp) {return (int)Math.floor((double)13 * (double)damageAmount / 4d - 1d);}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		// Checked against allowedTargetTypes(), which for this attack holds only Unit.
		assertTarget(ship, allowedTargetTypes(), target);
		try{
			assertInRange(ship, target);
		}catch(PointOutOfRangeException pointException){
			// An out-of-range target does not abort the attack; the replacement target from
			// getBetter() is used instead.
			target = pointException.getBetter();
		}

		// The attack is built from the ship, the final target and this ability, then passed to
		// ship.order.
		SAbility attack = new SAttackIon(ship,target,this);
		ship.order(attack);
	}

	/**
	 * An Ion Cannon can target units
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static{allowedTargets.add(Unit.class);}
	/**
	 * Returns the one static list shared by every instance, not a copy.
	 */
	@Override
	public List<Class<?>> allowedTargetTypes() {return allowedTargets;}

	@Override
	public String toString(){return String.format("Tachyon Stream Attack");}
	
	@Override
	public String getToolTip() {return String.format("%C: Tachyon Stream Attack: %d dmg, %d rng",hotKey,damageAmount,maxRange);}

	@Override
	public String getUberTip() {return String.format("Blasts a single enemy with a highly focused %d %s-long tachyon stream beam that deals %d Beam Weapon damage.",
			maxRange, "gigameters", damageAmount);}
}
