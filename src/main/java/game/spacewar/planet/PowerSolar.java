/*
 * A passive ability that generates power each turn. It costs only materials, starting at twice the
 * power and adjusted by the planet's powers and the specialization. Ships, defensive blueprints
 * and duplicates are rejected.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class PowerSolar extends MaterialsCostPassiveAbility {

	public
	int ecPerTurn;
		
	@Override
	public
	int getCostIncrease(Blueprint bp) {
		// For ecPerTurn 5 the base is 10. With MEANANDGREEN alone it becomes 5, a POWER
		// specialization makes it ceil(2.5) = 3, and PURE_ENERGY makes it 6.
		int mp = (int) Math.ceil(ecPerTurn * 2.0);
		//Solar panels must be produced.	
		if (bp.planet.hasPower(PlanetPower.MEANANDGREEN) && bp.planet.hasPower(PlanetPower.MEAN_AND_DIRTY) == false){
			mp = (int) Math.ceil(mp / 2.0);
		}
		
		// Each of these two modifiers applies only when the other is absent, so a planet with both
		// leaves the cost unchanged.
		if (bp.planet.hasPower(PlanetPower.MEAN_AND_DIRTY) && bp.planet.hasPower(PlanetPower.MEANANDGREEN) == false){
			mp = (int) Math.ceil(mp * 3.0);
		}
		
		if (bp.getSpecialization() == Blueprint.Specialization.POWER || bp.getSpecialization() == Blueprint.Specialization.POWERPLANT){
			mp = (int) Math.ceil(mp / 2.0);
		}
			
		if (bp.planet.hasPower(PlanetPower.PURE_ENERGY)){
			mp = (int) Math.ceil(mp * 2);
		}
			
		return mp;
	}
	
	public
	PowerSolar(int ecPerTurn){
		this.ecPerTurn = ecPerTurn;
	}
	
	/**
	 * Rejects SHIP blueprints and the DEFENSIVE specialization, then applies the one-copy rule.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		if (what.getType() == Blueprint.Type.SHIP){
			return "Solar Power Plants can only be given to Satellites.";
		}
		if (what.getSpecialization() == Blueprint.Specialization.DEFENSIVE){
			return "Solar Power Plants cannot be given to Defensive Satellites.";
		}
		
		int count = what.getAbilityCount(PowerSolar.class);
		if (count > 0 && what.abilities.contains(this) == false ){
			return "The unit can only have one instance of the Solar Power ability.";
		}
		if (count > 1){
			return "The unit can only have one instance of the Solar Power ability.";
		}
		return null;
	}
	
	@Override
	public
	String toString() {
		return String.format("Solar Power");
	}
	
	@Override
	public
	String getToolTip(){
		return "Solar Power: " + ecPerTurn;
	}

	@Override
	public
	String getUberTip(){
		return String.format("This unit contains a Solar Power Plant that will generate %d units of power every turn.\nBenefits from being near to stars on the map, but only if I implement those later.", ecPerTurn);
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
