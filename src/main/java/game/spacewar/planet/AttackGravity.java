/*
 * Defines a gravity attack whose strength is gravityPower and whose reach is maxRange, both held
 * in its own fields. It prices itself into a blueprint in three resources: a main cost, an ore
 * cost charged only to turrets, and an iridium cost driven by range alone. Each of these doubles
 * per range point above a cap set by specialization and planet powers. use runs assertTarget,
 * overridden here to refuse the user itself and units its player cannot see. It then swaps an
 * out-of-range target for the exception's point and orders an SAttackGravity.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.SAttackGravity;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class AttackGravity extends OreForTurretsActiveAbility  {
	static final int DEFAULT_SPEED =10;
	
	/**how much this slows the target */
	public int gravityPower;
    /**how far does this strike */
	public int maxRange;
	
	/**
	 * Default free range. Each cost method copies it into a local of the same name before scaling,
	 * so this value itself never changes.
	 */
	static final int rangecap=20;
		
	public AttackGravity( int gravityPower, int maxRange) {
		this.gravityPower=gravityPower;
		this.maxRange =maxRange;
	}

	/** returns the cost this attack adds to the blueprint */
	@Override
	public int getCostIncrease(Blueprint print) {
		// Base price is gravityPower plus one per range point above 3; e.g. power 4 at range 22
		// gives 4 + 19 = 23.
		int amount = gravityPower + Math.max(0, maxRange-3)  ;
		int rangecap = AttackGravity.rangecap;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *=2;
				// Turrets pay ore instead of this cost.
				amount=0;
				break;
			case FRIGATE:
				rangecap =  rangecap  * 25 / 20;
				break;
			case DESTROYER:
				rangecap *=2;
				// Destroyers get cap 40 and pay power/1.5 rounded up; e.g. power 4 at range 10
				// gives ceil(2.67) + 4 = 7.
				amount = (int) ( Math.ceil( gravityPower / 1.5)   
				        +Math.max(0, maxRange-6)   ) ;
				break;
			case DEFENSIVE:
				rangecap *=1.5;
				break;
			case INTERCEPTOR:
			case SCOUT:
				rangecap /=2;
				// Scouts and interceptors get cap 10 and pay power times 1.3, truncated after the
				// range is added; e.g. power 5 at range 8 gives (int)(6.5 + 5) = 11.
				amount = (int) ( gravityPower *1.3
				        +Math.max(0, maxRange-3)   ) ;
				break;
				default:
			}
		}	
		// Each power scales the cap and truncates to int; e.g. one PRECISION_DEFENSES on a turret
		// takes 40 to 60.
		if ( print.planet.hasPower(PlanetPower.SLOW_AND_STEADY) ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.SLOW_AND_STEADY)*0.15);
		}
		if ( print.planet.hasPower(PlanetPower.PRECISION_DEFENSES) && print.getSpecialization() == Blueprint.Specialization.TURRET ) {
			rangecap *=  (1 + print.planet.count(PlanetPower.PRECISION_DEFENSES)*0.5);
		}
		if ( print.getType()== Blueprint.Type.SHIP && print.planet.hasPower( PlanetPower.GETTHEPOINTDEFENSE ) ) {
			rangecap *=1 -(  print.planet.count( PlanetPower.GETTHEPOINTDEFENSE)*0.2 );
		}
		// Each point past the cap doubles the price; e.g. 23 at range 22 against cap 20 becomes
		// 92. Beyond 19 points over, or when the product wraps negative, the result is
		// Integer.MAX_VALUE.
		if ( maxRange > rangecap ) {
			if ( maxRange - rangecap > 19 ) {return Integer.MAX_VALUE;  }
			
			amount *= (int) Math.min (Integer.MAX_VALUE*1.0, Math.pow ( 2.0, maxRange - rangecap )   ) ;
			
		}
		if ( amount < 0 ) {amount = Integer.MAX_VALUE;}
		return amount;
    }
	@Override
	public int getOreCostIncrease(Blueprint print) {
		// Only turrets pay ore; every other blueprint gets 0.
		if (  print.getSpecialization() != Blueprint.Specialization.TURRET ) {
			return 0;
		}
		int amount = gravityPower+Math.max(0, maxRange-3)  ;
		int rangecap = AttackGravity.rangecap;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			case TURRET:
				rangecap *=2;
				// Turret ore is ceil(power/1.5) plus half the range above 6 with integer division;
				// e.g. power 3 at range 11 gives 2 + 2 = 4.
				amount = (int) ( Math.ceil(gravityPower  / 1.5 )
				                +Math.max(0, maxRange-6)/2     ) ;
				break;
			default:
				amount=0;
			}
		}	else {
			amount=0;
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
		// Iridium depends only on the range above 3, and turrets pay it too, unlike the main cost.
		int amount = Math.max(0, maxRange-3)  ;
		
		int rangecap = AttackGravity.rangecap;
		if ( print.getSpecialization() != null ) {
			switch(print.getSpecialization()) {
			// Turrets and destroyers share cap 40. Frigate and defensive blueprints keep 20 here,
			// unlike in the other two cost methods.
			case TURRET:
			case DESTROYER:
				rangecap *=2;
				break;
			case INTERCEPTOR:
			case SCOUT:
				rangecap /=2;
				// Compound assignment truncates; e.g. 5 range points over 3 become 6.
				amount *= 1.3;
				break;
				default:
			}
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
	public int getUsageCost(Blueprint bp) {
		// Usage costs the same as the unspecialized base price, with no range doubling, and at
		// least 1; e.g. power 4 at range 10 costs 11.
		return Math.max(gravityPower + Math.max(0, maxRange-3)  , 1);
	}

	/** implements the ability. Throws an exeception if target is inappropriate */
	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(),target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException e) {
			target = e.getBetter();
		}
		//order the ship to attack
		SAbility attack = new SAttackGravity(ship, target,this);
		ship.order(attack);
	}

	/** checks whether the ship can use this gravity attack */
	@Override
	public void assertUsable(Unit user) throws ActivationException {
		// Base checks run first. Then any Kamikaze Strike ability on the unit's blueprint that
		// hasUsed reports as used blocks this attack.
		super.assertUsable(user);
		
		List<AbilityKamikazeStrike> moves = user.getBlueprint().getAbilities(AbilityKamikazeStrike.class);
		for (AbilityKamikazeStrike kamikazeStrike : moves) {
			if ( user.hasUsed( kamikazeStrike   ) ) {
				throw new ActivationException("The ship already has orders to die in a Kamikaze Strike this turn, and cannot use other attacks.");
			}
		}
	}
	
	@Override
	public String canBeLearned(Planet p,Blueprint what) {
		// Returns a refusal message for an unsuitable specialization, or null when the blueprint
		// may learn the attack.
		if ( what.getSpecialization() == Blueprint.Specialization.INTERCEPTOR ) {
			return "Interceptors are only built for strafing attacks.";
		}
		if ( what.getSpecialization() == Blueprint.Specialization.WORKER ) {
			return "Workers cannot have an attack.";
		}
		if ( what.getSpecialization() == Blueprint.Specialization.POWER ) {
			return "High-efficiency Power satellites cannot have an attack.";
		}
		if (  what.getSpecialization() == Blueprint.Specialization.POWERPLANT ) {
			return "High-efficiency Power Plants cannot have an attack.";
		}
		return null;
	}


	@Override
	public void assertTarget(Unit ship,List<Class<?>> classes, Object target) throws InvalidTargetException {
		// use reaches this override through assertTarget, so self-targeting and unseen units are
		// refused there too; the superclass check runs first.
		super.assertTarget(ship,classes,target);
		
		if ( target == ship ) {
			throw new InvalidTargetException("Unable to target self.");
		}
		
		// Visibility is judged for the attacking ship's player; targets that are not Units skip
		// this check.
		if ( target instanceof Unit && !((Unit) target).isVisible(ship.getPlayer()) ) {
			throw new InvalidTargetException("Unable to target a unit not visible on the map.");
		}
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
    	return String.format("Gravity Attack");
    }
    @Override
    public String getToolTip() {
    	return String.format("%C: Gravity Attack: %d pwr, %d rng",hotKey, gravityPower,maxRange); 
    }
    @Override
    public String getUberTip() {
    	// The slowing amount shown is gravityPower, with range and power both labelled in
    	// gigameters.
    	return String.format("Grips an enemy up to %d %s away with a force of synthetic gravity that slows their travel by %d %s for the following turn.",
    			(int) (maxRange), "gigameters",gravityPower, "gigameters"  );
    }
}
