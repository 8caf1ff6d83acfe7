/*
 * A passive refinery ability for structures. Its materials cost grows with the square of its
 * output per turn. Ships, satellites, turrets, planets with pure energy or a singular economy, and
 * duplicates are refused.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class Refinery extends MaterialsCostPassiveAbility{

	public
	int mpPerTurn;
	
	char hotKey;
	int ecUseCost;
	
	public
	Refinery(int mpPerTurn){
		this.mpPerTurn = mpPerTurn;
	}
	
	/**
	 * The compound *= truncates back to int, so 10 becomes 12. Then the result is ceil(mp/3)
	 * squared. For 8 that is 3*3 = 9, but OLD_SCHOOL turns 8 into 10, giving 4*4 = 16.
	 */
	@Override
	public
	int getCostIncrease(Blueprint bp) {
		int mp = this.mpPerTurn;
		if (bp.planet.hasPower(PlanetPower.OLD_SCHOOL)){
			mp *= 1.25;
		}
		
		//ceiling^2.
		// 1x, 4x, 9x, 16x, 25x, 36x, 49x, 64x, etc
		return (int) (Math.ceil(mp/3.0) * Math.ceil(mp/3.0));
		
	}
	
	/**
	 * Type checks come before planet-power checks, so a ship on a pure-energy planet gets the ship
	 * message.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		if (what.getType() == Blueprint.Type.SHIP){
			return "Ships cannot be Refineries.";
		}
		if (what.getType() == Blueprint.Type.SATELLITE){
			return "Satellites cannot be Refineries.";
		}
		if (what.getSpecialization() == Blueprint.Specialization.TURRET){
			return "Turrets cannot be Refineries.";
		}
		if (p.hasPower(PlanetPower.PURE_ENERGY)){
			return "Refineries are useless to beings made of Pure Energy.";
		}
		// A singular economy uses UnimassConverter instead, which requires this power.
		if (p.hasPower(PlanetPower.SINGULAR_ECONOMY)){
			return "Singular Economies only work with Unimass Conversion.";
		}
		
		int count = what.getAbilityCount(Refinery.class);
		if (count > 0 && what.abilities.contains(this) == false ){
			return "The Structure can only have one instance of the Refinery ability.";
		}
		if (count > 1){
			return "The Structure can only have one instance of the Refinery ability.";
		}
		return null;
	}
	
	@Override
	public
	String toString() {
		return String.format("Refinery");
	}
	
	@Override
	public
	String getToolTip(){
		return "Refinery: " + mpPerTurn;
	}

	@Override
	public
	String getUberTip(){
		return String.format("Refines up to %d material points every turn from nearby Crystallized Materials nodes on the same Planet or Asteroid as this structure.", mpPerTurn);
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
