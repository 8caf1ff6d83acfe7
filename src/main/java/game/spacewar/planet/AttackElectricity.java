/*
 * Defines an electricity attack that can hit several targets in a chain. It adds its price to a
 * blueprint, charges a per-use cost, and when used orders the ship to carry out an
 * SAttackElectricity. The main cost and the turret-only ore cost both start from damage and range
 * and are multiplied by targetCount. Both then double for each range point past a cap, which
 * specialization and planet powers set. Each cost method, getUsageCost and validate first reset a
 * non-positive targetCount to 1, so any of them may change that field.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackElectricity;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AttackElectricity extends AttackAbility {
	static final int DEFAULT_SPEED =10;
	
	/**
	 * Number of units struck; each extra target multiplies the main and ore prices and adds 2
	 * damage-equivalents to the usage cost.
	 */
	public int targetCount =1;
		
	public AttackElectricity(int damageAmount, int maxRange) {
		super(damageAmount, maxRange);
	}

	/** returns the cost this attack adds to the blueprint */
	@Override
	public int getCostIncrease(Blueprint print) {
		// A zero or negative count is repaired rather than rejected, so it prices as one target
		// instead of zeroing the cost.
		if ( targetCount<=0) {
			targetCount =1;
		}
		// Base price is ceil(damage/5) plus one per range point above 3; e.g. 12 dmg at range 24
		// gives 3 + 21 = 24.
		int amount = (int) ( 
				 (Math.ceil(damageAmount/5.0))
				+Math.max(0, maxRange-3)                                                                                         );
		int rangecap = 20;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *=2;
				// Turrets pay nothing here; their price comes from getOreCostIncrease, which
				// charges only turrets.
				amount =0;
				break;
			case FRIGATE:
				// Integer math: 20 * 25 / 20 = 25.
				rangecap =  rangecap  * 25 / 20;
				break;
			case DEFENSIVE:
				// Compound assignment truncates back to int: 20 * 1.5 = 30.
				rangecap *=1.5;
				break;
			case DESTROYER:
				rangecap *=2;
				amount = (int) ( 
				        (Math.ceil(damageAmount/8.0))
                    	+Math.max(0, maxRange-6)   ) ;
				break;
			case INTERCEPTOR:
			case SCOUT:
				// Scouts and interceptors get half the free range (10) and a steeper rate of one
				// per 4 damage.
				rangecap /=2;
				amount = (int) ( 
				        (Math.ceil(damageAmount/4.0))
                    	+Math.max(0, maxRange-3)   ) ;
				break;
				default:
			}
		}	
		// Each power scales the cap and truncates it to int; e.g. one PRECISION_DEFENSES on a
		// turret takes 40 to 60.
		if ( print.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY)*0.15);
		}
		if ( print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*0.5);
		}
		if ( print.getType()== Blueprint.Type.SHIP && print.planet.hasPower( PlanetPower.GETTHEPOINTDEFENSE ) ) {
			rangecap *=1 -(  print.planet.count( PlanetPower.GETTHEPOINTDEFENSE)*0.2 );
		}
		
		// Applied before the range penalty, so the extra targets are doubled along with the base.
		amount *= targetCount;
		
		// Each range point past the cap doubles the price; e.g. 12 dmg, range 24, one target, cap
		// 20: 24 * 2^4 = 384.
		if ( maxRange > rangecap ) {
			// Beyond 19 points over, the price is Integer.MAX_VALUE outright, which keeps the
			// power of two at most 2^19.
			if ( maxRange - rangecap > 19 ) {return Integer.MAX_VALUE;  }
			
			amount *= (int) Math.min (Integer.MAX_VALUE*1.0, Math.pow ( 2.0, maxRange - rangecap )   ) ;
			
		}
		// A product that wrapped to a negative number is reported as Integer.MAX_VALUE.
		if ( amount < 0 ) {amount = Integer.MAX_VALUE;}
		return amount;
    }
	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Only turrets pay ore; every other blueprint gets 0.
		if (  print.getSpecialization() != Blueprint.Specialization.TURRET ) {
			return 0;
		}
		if ( targetCount<=0) {
			targetCount =1;
		}
		// Ore base is ceil(damage/8) plus half the range above 6, using integer division; e.g. 16
		// dmg at range 11 gives 2 + 2 = 4.
		int amount = (int) ( 
				 (Math.ceil(damageAmount/8.0))                                                                                         
				+Math.max(0, maxRange-6)/2     ) ;
			
		int rangecap = 20;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				// Turret cap of 40, the same as in getCostIncrease.
				rangecap *=2;
				break;
			default:
				amount =0;
			}
		}	else {
			amount =0;
		}
		if ( print.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY)*0.15);
		}
		if ( print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*0.5);
		}
		if ( print.getType()== Blueprint.Type.SHIP && print.planet.hasPower( PlanetPower.GETTHEPOINTDEFENSE ) ) {
			rangecap *=1 -(  print.planet.count( PlanetPower.GETTHEPOINTDEFENSE)*0.2 );
		}
		amount *= targetCount;
		if ( maxRange > rangecap ) {
			if ( maxRange - rangecap > 19 ) {return Integer.MAX_VALUE;  }
			
			amount *= (int) Math.min (Integer.MAX_VALUE*1.0, Math.pow ( 2.0, maxRange - rangecap )   ) ;
			
		}
		if ( amount < 0 ) {amount = Integer.MAX_VALUE;}
		return amount;
    }
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
    }

	@Override
	public int getUsageCost(Blueprint bp) {
		if ( targetCount<=0) {
			targetCount =1;
		}
		// Each extra target counts as 2 more damage; the total is taken at 4/5, rounded up, never
		// below 1. E.g. 10 dmg, 3 targets: ceil(4 * 14 / 5) = ceil(11.2) = 12.
		return (int) Math.max( Math.ceil( 4.0 * (damageAmount + (targetCount-1)*2) /5.0 )  , 1);
	}

	/** implements the ability. Throws an exeception if target is inappropriate */
	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(),target);
		// Only an unsuitable target type throws. An out-of-range target is replaced by the point
		// the exception supplies, and the order still goes out.
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			target = e.getBetter();
		}
		//order the ship to attack
		SAbility attack = new SAttackElectricity(ship, target,this);
		ship.order(attack);
	}

	/**
	 * allowedTargetTypes hands this one static list to every caller, not a copy.
	 */
	static List<Class<?>> allowedTargets =  new ArrayList<>();
	static {
		allowedTargets.add(Unit.class);
	}
	
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	
	@Override
	public void validate(Blueprint bp) {
		// Same repair as in the cost methods, done first so the superclass checks see a count of
		// at least 1.
		if ( targetCount<=0) {
			targetCount =1;
		}
		super.validate(bp);
	}
	@Override
	public String toString() {
    	return String.format("Electricity Attack");
    }
    @Override
    public String getToolTip() {
    	// %C prints the hotkey character upper-cased.
    	return String.format("%C: Electricity Attack: %d dmg, %d rng, %d targets",hotKey,  damageAmount,maxRange, targetCount); 
    }
    @Override
    public String getUberTip() {
    	if ( targetCount >1) {
    		// The 15% bounce reduction is fixed text; only range, damage and target count come
    		// from fields.
    		return String.format("Blasts an enemy up to %d %s away with electricity that deals %d Energy damage, then strikes through %d additional targets. With each bounce, the damage is reduced by %d%%.",
    				(int) (maxRange), "gigameters",damageAmount, targetCount-1, 15 );
    	} else {
    		return String.format("Blasts an enemy up to %d %s away with electricity that deals %d damage.",
    				(int) (maxRange), "gigameters",damageAmount  );
    	}
    	
    }
}
