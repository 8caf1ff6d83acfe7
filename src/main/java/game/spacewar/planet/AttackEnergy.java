/*
 * Defines a single-target energy attack that adds its price to a blueprint and, when used, orders
 * the ship to carry out an SAttackEnergy. Main and ore costs start from damage and range, and
 * specialization picks both the rate per damage point and a free range cap. Planet powers then
 * stretch or shrink that cap, and each range point past it doubles the price. There is no target
 * count, and damage is rounded down in the costs.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackEnergy;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AttackEnergy extends AttackAbility {
	static final int DEFAULT_SPEED =10;
	
	public AttackEnergy(int damageAmount, int maxRange) {
		super(damageAmount, maxRange);
	}

	/** returns the cost this attack adds to the blueprint */
	@Override
	public int getCostIncrease(Blueprint print) {
		// Base price is floor(damage/4) plus one per range point above 3; e.g. 10 dmg at range 8
		// gives 2 + 5 = 7.
		int amount = (int) ( 
				 (Math.floor(damageAmount/4.0))  
				+Math.max(0, maxRange-3)                                                                                         );
		int rangecap = 20;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *=2;
				// Turrets pay ore instead; see getOreCostIncrease.
				amount =0;
				break;
			case FRIGATE:
				rangecap =  rangecap  * 25 / 20;
				break;
			case DESTROYER:
				rangecap *=2;
				// Destroyers get cap 40 and pay floor(damage/6) plus the range above 6; e.g. 13
				// dmg at range 10 gives 2 + 4 = 6.
				amount = (int) ( 
				        (Math.floor(damageAmount/6.0))
                    	+Math.max(0, maxRange-6)   ) ;
				break;
			case DEFENSIVE:
				rangecap *=1.5;
				break;
			case INTERCEPTOR:
			case SCOUT:
				rangecap /=2;
				// Scouts and interceptors get cap 10 and pay floor(damage/3); e.g. 10 dmg at range
				// 12 gives 3 + 9 = 12, later doubled twice for the 2 points over the cap, making
				// 48.
				amount = (int) ( 
				        (Math.floor(damageAmount/3.0))
                    	+Math.max(0, maxRange-3)   ) ;
				break;
				default:
			}
		}	
		// Each power scales the cap and truncates to int; GETTHEPOINTDEFENSE shrinks it only for
		// SHIP blueprints.
		if ( print.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY)*0.15);
		}
		if ( print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*0.5);
		}
		if ( print.getType()== Blueprint.Type.SHIP && print.planet.hasPower( PlanetPower.GETTHEPOINTDEFENSE ) ) {
			rangecap *=1 -(  print.planet.count( PlanetPower.GETTHEPOINTDEFENSE)*0.2 );
		}
		// Past the cap the price doubles per point. Beyond 19 points over it is Integer.MAX_VALUE,
		// and a product that wrapped negative also becomes Integer.MAX_VALUE.
		if ( maxRange > rangecap ) {
			if ( maxRange - rangecap > 19 ) {return Integer.MAX_VALUE;  }
			
			amount *= (int) Math.min (Integer.MAX_VALUE*1.0, Math.pow ( 2.0, maxRange - rangecap )   ) ;
			
		}
		if ( amount < 0 ) {amount = Integer.MAX_VALUE;}
		return amount;
    }
	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Ore is charged only to turrets; every other blueprint gets 0.
		if (  print.getSpecialization() != Blueprint.Specialization.TURRET ) {
			return 0;
		}
		// For turrets, this base is replaced in the switch below.
		int amount = (int) ( 
				 (Math.floor(damageAmount/4.0))  
				+Math.max(0, maxRange-3)                                                                                         );
			
		int rangecap = 20;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *=2;
				// Turret ore is floor(damage/6) plus half the range above 6 with integer division;
				// e.g. 12 dmg at range 11 gives 2 + 2 = 4, against a cap of 40.
				amount =(int) ( 
						 (Math.floor(damageAmount/6.0))
				        +Math.max(0, maxRange-6)/2     ) ;;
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
		// Three quarters of damage minus one, rounded up, at least 1; e.g. 8 dmg costs 5. For 1
		// dmg, ceil(-0.25) gives 0, which the minimum raises to 1.
		return (int) Math.max( Math.ceil( 3.0 * damageAmount /4.0 -1 )  , 1);
	}

	/** implements the ability. Throws an exeception if target is inappropriate */
	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(),target);
		// Only an unsuitable target type throws; an out-of-range target is swapped for the point
		// the exception supplies.
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			target = e.getBetter();
		}
		//order the ship to attack
		SAbility attack = new SAttackEnergy(ship, target,this);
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
	public String toString() {
    	return String.format("Energy Attack");
    }
    @Override
    public String getToolTip() {
    	// %C prints the hotkey character upper-cased.
    	return String.format("%C: Energy Attack: %d dmg, %d rng",hotKey,  damageAmount,maxRange); 
    }
    @Override
    public String getUberTip() {
    	return String.format("Blasts an enemy up to %d %s away with an energy blast that deals %d Energy damage.",
    			(int) (maxRange), "gigameters",damageAmount  );
    }
}
