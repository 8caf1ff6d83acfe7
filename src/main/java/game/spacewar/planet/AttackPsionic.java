/*
 * Prices and fires a unit-only psionic attack, which needs a planet power and is limited to one
 * copy per blueprint. The cost methods follow the beam attacks' scheme: a base amount, a range cap
 * adjusted by specialization and planet powers, and doubling past the cap. Here range is scaled by
 * 1.34, or 3.34 for scouts and interceptors, and each non-turret specialization has its own
 * formula. canBeLearned returns null when the ability may be added and a message otherwise, and
 * use orders an SAttackPsionic on a validated target.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackPsionic;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AttackPsionic extends AttackAbility{
	final static int DEFAULT_SPEED = 10;
	
	/**
	 * @param dmg blast damage
	 * @param rng how far it can be targeted from
	 */
	public AttackPsionic(int dmg, int rng) {super(dmg, rng);}

	@Override
	public int getCostIncrease(Blueprint print) {
		// The sum is a double cast to int, so the fraction from the range term is truncated: 5 dmg
		// and 10 rng give 20 + 10.4, which becomes 30.
		int amount = (int)(Math.floor(damageAmount*4.1) + Math.max(0,maxRange * 1.34 - 3));
		int rangecap = 20;
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case DESTROYER:
				rangecap *= 2;
				// Destroyers round 3.1 per damage up and add a quarter of the scaled range, with
				// no free range points.
				amount = (int)(Math.ceil(damageAmount*3.1) + Math.max(0, maxRange * 1.34/4));
				break;
			case FRIGATE:
				rangecap = rangecap * 25 / 20;
				amount = (int)(Math.ceil(damageAmount*2.1) + Math.max(0,maxRange * 1.34 - 3));
				break;
			case SCOUT:
			case INTERCEPTOR:
				rangecap /= 2;
				// Scouts and interceptors scale range by 3.34, so 10 rng alone adds 30.4 before
				// truncation.
				amount = (int)(Math.ceil(damageAmount*5.1) + Math.max(0,maxRange * 3.34 - 3));
				break;
			case DEFENSIVE :
				rangecap = (int)(rangecap * 1.5);
				// Defensive blueprints pay 3.1 per damage, rounded up, on a cap of 30.
				amount = (int)(Math.ceil(damageAmount*3.1) + Math.max(0,maxRange * 1.34 - 3));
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
		// Each power multiplies the cap with truncation after every step; PRECISION_DEFENSES
		// applies only to turrets and GETTHEPOINTDEFENSE only to ships.
		if(print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET)
			rangecap *= (1.0 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*.5);
		if(print.getType() == Blueprint.Type.SHIP && print.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE))
			rangecap *= (1.0 - print.planet.count(PlanetPower.GETTHEPOINTDEFENSE)*.2);
		
		// Doubling per excess point, with over 19 excess points returning Integer.MAX_VALUE.
		if(maxRange > rangecap){
			if(maxRange - rangecap > 19) return Integer.MAX_VALUE;
			amount *= (int)(Math.min(Integer.MAX_VALUE,Math.pow(2, maxRange - rangecap)));
		}
		// Any negative amount, including one from a wrapped product, becomes Integer.MAX_VALUE.
		if(amount < 0) amount = Integer.MAX_VALUE;
		return amount;
	}
	@Override
	public int getOreCostIncrease(Blueprint print) {
		if(print.getSpecialization() != Blueprint.Specialization.TURRET) return 0;
		// Turret ore is floor(4.1 * dmg) plus 0.335 per range point, truncated together: 5 dmg and
		// 10 rng give 23, on a cap of 40.
		int amount = (int)(Math.floor(damageAmount*4.1)+ Math.max(0,maxRange * 1.34/4));
		int rangecap = 20;
		if(print.getSpecialization() != null) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *= 2;
				break;
			case DESTROYER:
				rangecap *= 2;
				break;
			default:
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
			amount *= (int)(Math.min(Integer.MAX_VALUE,Math.pow(2, maxRange - rangecap)));
		}
		if(amount < 0) amount = Integer.MAX_VALUE;
		return amount;
	}
	@Override
	public int getIridiumCostIncrease(Blueprint print) {return 0;}
	@Override
	public int getUsageCost(Blueprint bp) {return (int)Math.max(Math.ceil(damageAmount), 1d);}
	
	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try{
			assertInRange(ship, target);	//Throws PointOutOfRangeException
		}catch(PointOutOfRangeException pointException){
			// An out-of-range unit is replaced by the exception's getBetter() target rather than
			// rejected.
			target = pointException.getBetter();
		}
		SAbility attack = 
			new SAttackPsionic(ship,target,this);
		ship.order(attack);
	}
	
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		// The planet power is checked before the copy limit, so its message takes precedence.
		if(!p.hasPower(PlanetPower.PSIONIC_OFFENSIVE)) return "Psionic Attacks require the Psionic Offensive Planet Power.";
		int count = what.getAbilityCount(AttackPsionic.class);
		// Refuses when a psionic attack exists and this instance is not among the blueprint's
		// abilities, which would add a second copy, or when two or more are present even if this
		// is one of them.
		if((count > 0 && !what.abilities.contains(this)) || count > 1) return "The unit can only have one instance of the Psionic Attack ability.";
		// Null signals that the ability may be learned.
		return null;
	}
	
	/**
	 * One static list shared by every instance, holding only Unit.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static{allowedTargets.add(Unit.class);}
	@Override
	public List<Class<?>> allowedTargetTypes() {return allowedTargets;}

	@Override
	public String toString(){return String.format("Psionic Attack");}
	
	@Override
	public String getToolTip() {return String.format("%C: Psionic Attack: %d dmg, %d rng",hotKey,damageAmount,maxRange);}

	@Override
	public String getUberTip() {return String.format("Blasts an enemy up to %d %s away with a Psionic Attack that deals %d true damage.",
			maxRange, "gigameters", damageAmount);}
}
