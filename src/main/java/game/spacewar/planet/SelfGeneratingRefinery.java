/*
 * A passive ability that creates materials each turn. It uses the same squared materials cost as
 * Refinery. What decides whether it is allowed is membership in the planet's blueprint list, not
 * the unit's type.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class SelfGeneratingRefinery extends MaterialsCostPassiveAbility{

	public
	int mpPerTurn;
	
	char hotKey;
	int ecUseCost;
	
	public
	SelfGeneratingRefinery(int mpPerTurn){
		this.mpPerTurn = mpPerTurn;
	}
	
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
	 * A planet with NEUTRAL_PLAYER always accepts it. Otherwise any blueprint found in
	 * p.blueprints, compared by identity, is refused, and a blueprint not in that list is
	 * accepted.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		// This checks the blueprint's own planet, while the loop below checks the planet passed
		// in.
		if (what.planet.hasPower(PlanetPower.NEUTRAL_PLAYER)){
			return null;
		}
		for (Blueprint blueprint : p.blueprints){
			if (blueprint == what){
				return "Only the Command Center may have this ability.";
			}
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
		return String.format("Creates %d material point(s) every turn.", mpPerTurn);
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
