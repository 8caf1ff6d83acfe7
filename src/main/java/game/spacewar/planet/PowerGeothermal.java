/*
 * A passive ability that lets structures produce a fixed amount of power each turn. It costs no
 * materials or ore. Its whole price is iridium, scaled by the planet's powers and the blueprint's
 * specialization.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class PowerGeothermal extends MinVal0PassiveAbility {

	public
	int ecPerTurn;
		
	@Override
	public
	int getCostIncrease(Blueprint bp) {
		return 0;
	}
	
	public
	PowerGeothermal(int ecPerTurn){
		this.ecPerTurn = ecPerTurn;
	}
	
	/**
	 * Only STRUCTURE blueprints pass. A second instance is refused, whether another copy is
	 * present or this one is already held alongside one.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		if (what.getType() != Blueprint.Type.STRUCTURE){
			return "Only structures can produce Geothermal Power.";
		}
		int count = what.getAbilityCount(PowerGeothermal.class);
		if (count > 0 && what.abilities.contains(this) == false ){
			return "The Structure can only have one instance of the Geothermal Power ability.";
		}
		if (count > 1){
			return "The Structure can only have one instance of the Geothermal Power ability.";
		}
		return null;
	}
	
	@Override
	public
	String toString() {
		return String.format("Geothermal Power");
	}
	
	@Override
	public
	String getToolTip(){
		return "Geothermal Power: " + ecPerTurn;
	}

	@Override
	public
	String getUberTip(){
		return String.format("This unit contains a Geothermal Power Plant that will generate %d units of power every turn.", ecPerTurn);
	}

	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}

	/**
	 * Each step rounds up. For ecPerTurn 9: ceil(4.5) = 5, then ECOTHERMAL gives ceil(2.5) = 3,
	 * POWERPLANT gives ceil(3/2.3) = 2, PURE_ENERGY gives 4, and MEAN_AND_DIRTY gives 12.
	 */
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		int iridiumCost = (int) Math.ceil(ecPerTurn/2.0);
		if (print.planet.hasPower(PlanetPower.ECOTHERMAL)){
			iridiumCost = (int) Math.ceil(iridiumCost / 2.0);
		}
		if (print.getSpecialization() == Blueprint.Specialization.POWERPLANT){
			// This divides by 2.3, not 2, so this discount is a little larger than halving.
			iridiumCost = (int) Math.ceil(iridiumCost / 2.3);
		}
		if (print.planet.hasPower(PlanetPower.PURE_ENERGY)){
			iridiumCost = (int) Math.ceil(iridiumCost * 2);
		}
		
		if (print.planet.hasPower(PlanetPower.MEAN_AND_DIRTY)){
			iridiumCost = (int) Math.ceil(iridiumCost * 3.0);
		}
		return iridiumCost;
	}
}
