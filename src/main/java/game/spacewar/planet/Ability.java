package game.spacewar.planet;

import game.spacewar.engine.game.Unit;
import game.spacewar.planet.powers.PlanetPower;

/**Represents one ability of one blueprint type.
 */
public abstract class Ability implements Cloneable {
	public int mpCost;
	public int oreCost;
	public int iridiumCost;
	
	
	
	public abstract int getCostIncrease(Blueprint bp);
	public abstract int getOreCostIncrease(Blueprint bp);
	public abstract int getIridiumCostIncrease(Blueprint bp);
	
	/**
	 * With SINGULAR_ECONOMY or PURE_ENERGY, ore and iridium costs fold into MP. For example, 10
	 * MP, 5 ore and 2 iridium become 17 MP, 0 ore and 0 iridium.
	 */
	public final int mpForBlueprint(Blueprint print) {
		if (!print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)
			&& !print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			return internalMpForBlueprint(print);
		}
		else {
			return internalMpForBlueprint(print) + internalIridiumForBlueprint(print) + internalOreForBlueprint(print);
		}
	}
	protected abstract int internalMpForBlueprint(Blueprint bp);
	public final int oreForBlueprint(Blueprint print) {
		if (!print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)
				&& !print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			return internalOreForBlueprint(print);
		}
		else {
			// Zero here because this ore cost was already added to the MP figure.
			return 0;
		}
	}
	protected abstract int internalOreForBlueprint(Blueprint bp);
	public final int iridiumForBlueprint(Blueprint print) {
		if (!print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)
				&& !print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
			return internalIridiumForBlueprint(print);
		}
		else {
			// Zero here because this iridium cost was already added to the MP figure.
			return 0;
		}
	}
	protected abstract int internalIridiumForBlueprint(Blueprint bp);
	
	
	/** Called when an object is created that uses
	 * this blueprint type.
	 * @param ship What ship the ability is on.
	 */
	public void onSObjectCreate(Unit ship) {
		
	}
	/**Called when a blueprint which uses this ability is added.
	 * @param print The blueprint that is being added.
	 */
	public void onBlueprintAdd(Blueprint print) {
		
	}
	/** Called when a blueprint which uses this ability is removed.
	 * @param print The blueprint that is being removed.
	 */
	public void onBlueprintRemove(Blueprint print) {
		
	}
	
	//assure we're allowed to make this
	public String canBeLearned(Planet p, Blueprint what) {
		return null;
	}
	
	
	//sets the activation costs to the blueprint values
	public void validate(Blueprint bp) {
		// Each getter checks the planet powers itself, so the three stored costs always agree on
		// which economy applies.
		this.mpCost = mpForBlueprint(bp);
		this.oreCost = oreForBlueprint(bp);
		this.iridiumCost = iridiumForBlueprint(bp);
	}
	
	public abstract String getToolTip();
	public abstract String getUberTip();
	
	
	/**A list of Blueprint Types that this ability may be used with. A printType for this array corresponds to its ordinal() value.
	 */
	@Deprecated
	public boolean[] allowedPrintTypes() {
		// Every blueprint type is allowed. The index is the type's ordinal().
		boolean[] allowedTypes = new boolean[Blueprint.Type.values().length];
		for(int i = 0; i < allowedTypes.length; i++) {
			allowedTypes[i] = true;
		}
		return allowedTypes;
	}
	
	public Object copy() {
		try {
			// Shallow copy. Returns null if cloning throws.
			return clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	public static final class Util {
		public static int getAbilityId(Unit unit, Ability ability) {
			// The position in the blueprint's ability list, or -1 when the list does not contain
			// the ability.
			return unit.getBlueprint().getAbilities().indexOf(ability);
		}
	}
}
