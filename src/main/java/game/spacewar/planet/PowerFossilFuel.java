/*
 * A fuel-burning power ability for unit blueprints. It prices its build cost from the power it
 * yields and the planet's powers, and it rejects planets with pure energy and second copies. When
 * used, it orders the unit to run the fuel-power action. validate() must run before getUberTip(),
 * because it sets mpBurned; until then the tip shows 0.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityFuelPower;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.List;

public class PowerFossilFuel extends MaterialsCostActiveAbility {

	public
	int ecPerTurn;
	
	public
	int mpBurned;
	
	/**
	 * Materials cost, rounded up. For ecPerTurn 10 the base is ceil(13.45/2.97) = 5. BURNBABYBURN
	 * replaces that with ceil(10/4.5) = 3. POWERPLANT then halves it with integer division, so 5
	 * becomes 2, and MEAN_AND_DIRTY triples whatever is left.
	 */
	@Override
	public
	int getCostIncrease(Blueprint bp) {
		int mp = (int) Math.ceil((1.345*ecPerTurn)/2.97);
		if (bp.planet.hasPower(PlanetPower.BURNBABYBURN)){
			mp = (int) Math.ceil((1 * ecPerTurn)/4.5);
		}
		
		if (bp.getSpecialization() == Blueprint.Specialization.POWERPLANT){
			// Integer division truncates here, unlike the ceil rounding used by the other steps.
			mp = mp / 2;
		}
		
		if (bp.planet.hasPower(PlanetPower.MEAN_AND_DIRTY)){
			mp = (int) Math.ceil(mp * 3.0);
		}
		
		return mp;
	}
	
	public
	PowerFossilFuel(int ecPerTurn){
		this.ecPerTurn = ecPerTurn;
	}
		
	/**
	 * Runs the parent check first, then stores the materials burned per turn, truncated and never
	 * below 1. For ecPerTurn 10 that is (int)3.63 = 3 with BURNBABYBURN and (int)2.85 = 2 without.
	 */
	@Override
	public
	void validate(Blueprint bp){
		super.validate(bp);
		if (bp.planet.hasPower(PlanetPower.BURNBABYBURN)){
			this.mpBurned = (int) Math.max(ecPerTurn/2.75, 1);
		} else {		
			this.mpBurned = (int) Math.max(ecPerTurn/3.5, 1);
		}
	}
	
	/**
	 * Returns null when the ability is allowed, otherwise the reason shown to the player.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		if (p.hasPower(PlanetPower.PURE_ENERGY)){
			return "Mass Conversion is useless to beings made of Pure Energy.";
		}
		int count = what.getAbilityCount(PowerFossilFuel.class);
		// A copy exists that is not this object, so adding this one would make two.
		if (count > 0 && what.abilities.contains(this) == false ){
			return "The unit can only have one instance of the Fossil Fuel Power ability.";
		}
		// Covers a blueprint that already holds this object plus another copy.
		if (count > 1){
			return "The unit can only have one instance of the Fossil Fuel Power ability.";
		}
		return null;
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		return 0;
	}

	/**
	 * Activation costs nothing, since it follows getUsageCost, which is 0.
	 */
	@Override
	public int ecToActivate(Blueprint bp) {
		return getUsageCost(bp);
	}

	/**
	 * If the target is out of range, the substitute target carried by the exception is used
	 * instead of failing. Then the fuel-power action is queued on the unit.
	 */
	@Override
	public
	void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		try {
			assertInRange(ship, target);
		} catch (PointOutOfRangeException pointException){
			target = pointException.getBetter();
		}
		ship.order(new SAbilityFuelPower(ship, target, this));		
	}
	
	/**
	 * One static list shared by every instance and handed out as is. Its only entry is Void.class.
	 */
	static
	List<Class<?>> allowedTargets;
	static {
		allowedTargets = new ArrayList<Class<?>>();
		allowedTargets.add(Void.class);
	}
	
	@Override
	public
	List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}

	@Override
	public
	int getMaxRange(Blueprint bp) {
		return 1;
	}
	
	@Override
	public
	String toString() {
		return String.format("Mass Conversion");
	}
	
	@Override
	public
	String getToolTip(){
		// %C prints the hot key as an upper-case character.
		return String.format("%C: Mass Conversion: %d", hotKey, ecPerTurn);
	}

	@Override
	public
	String getUberTip(){
		return String.format("(Toggleable)\nThis unit contains a mass converter that can generate %d units of power every turn at the cost of burning %d Materials.\nClick to toggle whether the ability is active.", ecPerTurn, mpBurned);
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}

	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	

}
