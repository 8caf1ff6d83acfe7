/*
 * A passive materials-extraction ability for structures that works only under a singular economy,
 * the reverse of Refinery's rule. Its cost is the squared formula that the refinery abilities
 * share. Its tip describes falling back from crystals to iridium to ore.
 */
package game.spacewar.planet;

import game.spacewar.planet.powers.PlanetPower;

public class UnimassConverter extends MaterialsCostPassiveAbility{

	public
	int unimassPerTurn;
	
	char hotKey;
	int ecUseCost;
	
	/**
	 * The argument sets unimassPerTurn, which feeds both the cost and the displayed text.
	 */
	public
	UnimassConverter(int mpPerTurn){
		this.unimassPerTurn = mpPerTurn;
	}
	
	/**
	 * For 7 per turn, ceil(7/3) squared gives 9. With OLD_SCHOOL, 7 * 1.25 truncates to 8, and
	 * ceil(8/3) squared also gives 9.
	 */
	@Override
	public
	int getCostIncrease(Blueprint bp) {
		int mp = this.unimassPerTurn;
		if (bp.planet.hasPower(PlanetPower.OLD_SCHOOL)){
			mp *= 1.25;
		}
		
		//ceiling^2.
		// 1x, 4x, 9x, 16x, 25x, 36x, 49x, 64x, etc
		return (int) (Math.ceil(mp/3.0) * Math.ceil(mp/3.0));
		
	}
	
	/**
	 * Ships, satellites and turrets are rejected first. Then the planet must have SINGULAR_ECONOMY
	 * and must not have PURE_ENERGY, and finally only one copy is allowed.
	 */
	@Override
	public
	String canBeLearned(Planet p, Blueprint what){
		if (what.getType() == Blueprint.Type.SHIP){
			return "Ships cannot be Unimass Converters.";
		}
		if (what.getType() == Blueprint.Type.SATELLITE){
			return "Satellites cannot be Unimass Converters.";
		}
		if (what.getSpecialization() == Blueprint.Specialization.TURRET){
			return "Turrets cannot be Unimass Converters.";
		}
		if (p.hasPower(PlanetPower.SINGULAR_ECONOMY) == false){
			return "Unimass is only usable by a singular economy.";
		}
		if (p.hasPower(PlanetPower.PURE_ENERGY)){
			return "Unimass Converters are useless to beings made of Pure Energy.";
		}
		
		int count = what.getAbilityCount(UnimassConverter.class);
		if (count > 0 && what.abilities.contains(this) == false ){
			// The class's simple name is built into the message, so renaming the class changes the
			// text shown to the player.
			return "The Structure can only have one instance of the " + UnimassConverter.class.getSimpleName() + " ability.";
		}
		if (count > 1){
			return "The Structure can only have one instance of the " + UnimassConverter.class.getSimpleName() + " ability.";
		}
		return null;
	}
	
	@Override
	public
	String toString() {
		return String.format("Unimass Converter");
	}
	
	@Override
	public
	String getToolTip(){
		return "Unimass Converter: " + unimassPerTurn;
	}

	@Override
	public
	String getUberTip(){
		return String.format("Refines up to %d material points every turn from nearby Crystallized Materials nodes on the same Planet or Asteroid as this structure. If it is out of Crystallized Materials, then it will mine an equivalent amount of Iridium. If it is out of Iridium, then it will extract and equivalent amount of Ore.", unimassPerTurn);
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
