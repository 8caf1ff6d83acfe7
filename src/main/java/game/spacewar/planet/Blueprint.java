/*
 * Describes one buildable unit design on a planet: its unit class, optional specialization, hit
 * points, armor percentages, ordered ability list and sprite. Prices in three resources (materials
 * as mp, iridium, ore) come from summing each ability's per-blueprint charge, adding a defense
 * charge, and then applying planet-power adjustments. validateAbilities runs from add, remove and
 * every base-cost method, and it can rewrite type, specialization, hp and armor and drop
 * abilities. init is run once the abilities are in place. It loads the scaled images, derives the
 * resource-flow flags, appends helper abilities on free hot keys and builds the tooltip. Transient
 * fields hold runtime-only render references and derived flags.
 */
package game.spacewar.planet;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.powers.PlanetPower;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Blueprint{
	
	/**
	 * Each constant's ordinal indexes the armor array, so reordering or inserting constants remaps
	 * stored armor values and the hard-coded indexes 0, 1 and 2 used by computeCostFromDefenses.
	 */
	public enum ArmorType{
		BEAM("Beam Weapons"),
		ENERGY("Energy"),
		COLLISION("Collision");
		final String description;
		final boolean canResist;
		ArmorType(String description){
			this.description = description;
			this.canResist = true;
		}
		ArmorType(String description, boolean canResist){
			this.description = description;
			this.canResist = canResist;
		}
		public boolean canResist(){
			return this.canResist;
		}
		
		public String getDescription() {
			return this.description;
		}
		/**
		 * Upper bound that validateAbilities clamps every armor percent to, while negative values
		 * are raised to zero.
		 */
		static final double CAP = 75;
	}
	
	String name;
	/**
	 * Each base and final pair caches the last value its calc method produced, before any
	 * planet-power adjustment. They change only when those methods run.
	 */
	long mpBaseCost;
	long mpCost;
	long iridiumBaseCost;
	long iridiumCost;
	long oreBaseCost;
	long oreCost;
	
	/**
	 * validateAbilities raises any value below 1 back to 1.
	 */
	int hp = 2;
	Type shipType;
	public enum Type{
		SHIP("Ship"),
		SATELLITE("Satellite"),
		STRUCTURE("Structure");
		String name;
		Type(String name){
			this.name = name;
		}
		
		public String getText(){
			return this.name;
		}
	}
	/**
	 * May be null, in which case init names the unit by its Type text instead.
	 */
	Specialization specialization;
	/**
	 * The type field gives the unit class a specialization belongs to, and is null for two
	 * constants. In this class the specialization changes only the defense charge: DESTROYER,
	 * POWER, POWERPLANT and BASE halve it, and TURRET moves it from materials to ore.
	 */
	public enum Specialization{
		SPECIAL_NONE_DUMMY("None", null, "No specialization, meaning that standard prices will be used for this unit.\n\nThe unit will have no special restrictions in this case, other than those for its Unit Class (Ship, Structure, or Satellite)."),
		BASE("Base", Type.STRUCTURE, "Armor costs half as much for this structure."),
		FACTORY("Factory", Type.STRUCTURE, "The ability to Produce or Upgrade a unit from the Factory adds 1/7 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Factory."),
		TURRET("Turret", Type.STRUCTURE, "Attacks, Mass Acceleration, Lightning Rod, Integrated Shield and unit armor defenses are changed to only add Ore to the Turret's production cost instead of adding a Material cost. So, the Turret will cost mostly only Ore to build.\n\nHowever, the Turret cannot have the Refinery, Iridium Mine, or Production abilities."),
		POWERPLANT("Power Plant", Type.STRUCTURE, "Geothermal Power, Mass Conversion, and Solar Power cost half as much for this Structure, and unit armor defenses cost half as much.\n\nHowever, the Structure cannot have Attacks and cannot have the Production ability."),
		POWER("Power", Type.SATELLITE, "Solar Power costs half as much for this Satellite, and unit armor defenses cost half as much.\n\nHowever, the Satellite cannot have Attacks and cannot have the Production ability."),
		MARKET("Capturable", null, "--neutralunit--."),
		SATABASEFATORY("Orbital Command", Type.SATELLITE, "The ability to Produce a unit from the Orbital Command adds 1/7 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Orbital Command, unless the other unit is also a Satellite. The ability to Upgrade into a unit from the Orbital Command adds 1/7 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Orbital Command, unless the other unit is also a Satellite."),
		DEFENSIVE("Defensive", Type.SATELLITE, "The peak attack range value is 50% higher for a Defensive Satellite, meaning that depending on how you optimize prices it can shoot 50% farther than standard (no specialization) units.\n\nHowever, it cannot have the Solar Power ability."),
		WORKER("Worker", Type.SHIP, "The ability to Produce or Upgrade a unit from the Worker adds 1/7 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Worker. In addition, Repair is 50% cheaper and the Worker can have up to 3 free range added on to its Repair ability.\n\nHowever, the Worker cannot have any Attack abilities.\n\nExtract Ore is cheaper on Workers -- they can mine 5 ore for 1 material cost increase to the Worker."),
		SCOUT("Scout", Type.SHIP, "The peak movement speed value for Scouts is increased by 50% (usually 45 up from 30). In addition, the Warp Jump ability only costs 10 base Materials, 5 base Iridium, and 5% of the total cost of the Scout, which is cheaper than normal.\n\nHowever, Scouts cannot produce other units, cannot upgrade into new units, cannot receive units through a transport, and the peak attack range value is 50% lower for Scouts. Attacks also generally cost slightly more for a Scout.\n\nScouts are the best units for extracting Ore, because the Extract Ore ability costs less on a Scout unit."),
		FIGHTER("Corvette", Type.SHIP, "The Corvette can generally shoot about as far and travel about as fast as an unspecialized unit for a given price, and it always benefits from the half price movement speed effect that standard units get when they have no Attacks, despite any Attack abilities given to the Corvette.\n\nHowever, the ability to Produce a unit from the Corvette adds 1/3 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Corvette."),
		INTERCEPTOR("Interceptor", Type.SHIP, "The Interceptor is a specialized ship with similar costs to a Fighter, except that it can only be given strafing weapons instead of normal weapons. It can generally travel about as fast as an unspecialized unit for a given price, and it always benefits from the half price movement speed effect that standard units get when they have no Attacks, despite any Attack abilities given to the Interceptor.\n\nHowever, the ability to Produce a unit from the Interceptor adds 1/3 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Interceptor."),
		FRIGATE("Frigate", Type.SHIP, "The Frigate's peak attack range value is 25% higher, and it always benefits from the half price movement speed effect that standard units get when they have no Attacks, despite any Attack abilities given to the Frigate.\n\nHowever, the ability to Produce a unit from the Frigate adds 1/3 of the other unit's price instead of adding 1/4 of the other unit's price to the cost of building the Frigate, and the Frigate's peak movement speed value is 27% lower (usually 22 down from 30)."),
		DESTROYER("Destroyer", Type.SHIP, "The Destroyer can probably shoot about 300% farther for a given price, has cheaper attack damage values than most other specializations (although more expensive than Frigates, in most cases), and it always benefits from the half price movement speed effect that standard units get when they have no Attacks, despite any Attack abilities given to the Destroyer. In addition, for a Destroyer, the first 6 gigameters of attack range are free, instead of the first 3. The unit armor defenses of a Destroyer also are 50% cheaper.\n\nHowever, this comes at a heavy cost. The Destroyer can travel about 20% as far as other units given a particular movement speed price, and Destroyers cannot produce other units. In addition, the Warp Jump ability adds an additional 100 Materials, an additional 10% of the Destroyer's base cost, and an additional 30 Iridium to the final cost of building the Destroyer.");
		
		private final String name;
		private final Type type;
		private final String description;
		Specialization(String name, Type type, String description){
			this.name = name;
			this.type = type;
			this.description = description;
		}
		
		public String getText(){
			return this.name;
		}
		
		public Type getType() {
			return this.type;
		}
		
		public String getDescription() {
			return this.description;
		}

		@Override
		public String toString() {
			return this.getText();
		}
	}
	/**
	 * Order matters: hot keys are assigned by scanning it, tooltips list abilities in this order,
	 * and getSpeed takes the last MoveAbility. getAbilities() hands out this live list.
	 */
	List<Ability> abilities = new ArrayList<Ability>();
	Planet planet;
	
	/**
	 * Only the frame name is kept in a non-transient field. setSprite keeps it in step with
	 * spriteRef.
	 */
	String sprite;
	transient GameSpriteFrame spriteRef;
	transient TextureRegion imageRef;
	transient TextureRegion outlineRef;
	
	public String getSprite() {
		return this.sprite;
	}
	public GameSpriteFrame getSpriteRef() {
		return this.spriteRef;
	}
	
	/**
	 * A null frame clears both the stored name and the reference.
	 */
	public void setSprite(GameSpriteFrame s) {
		if (s == null) {
			this.sprite = null;
		} else {
			this.sprite = s.getName();
		}
		this.spriteRef = s;
	}
	
	public TextureRegion getImage() {
		return this.imageRef;
	}
	
	public void setImage(TextureRegion i) {
		this.imageRef = i;
	}
	
	public TextureRegion getOutline() {
		return this.outlineRef;
	}
	
	public void setOutline(TextureRegion i) {
		this.outlineRef = i;
	}
	
	/**
	 * Uses the default scaled size that Unit computes for this blueprint.
	 */
	public void init(final LibGDXFormatSpriteManager manager, final Player owner) {
		this.init(manager, owner, Unit.getScaledSizeFor(this));
		
	}
	/**
	 * Each call appends another delete ability, plus draw abilities where they apply, so repeated
	 * calls add more of them. The mp and Ec accept flags are only ever set to true here, never
	 * cleared.
	 */
	public void init(final LibGDXFormatSpriteManager manager, final Player owner, final int sizehack) {
		this.imageRef = Unit.getScaledImageFor(manager, this, owner, sizehack);
		this.outlineRef = Unit.getScaledOutlineFor(manager, this, owner, sizehack);
		// Missing images only produce a warning, and the rest of init still runs with null
		// references.
		if (this.imageRef == null || this.outlineRef == null) {
			System.err.println("WARNING: null sprite for unit: " + this.name);
		}
		// Production or refinery abilities make the unit accept materials.
		for(Ability abil : this.abilities){
			if(abil instanceof AbilityProduction || abil instanceof Refinery){
				this.acceptsMp = true;
				break;
			}
		}
		// Any active ability other than production, or geothermal power, makes the unit accept Ec.
		for(Ability abil : this.abilities){
			if((abil instanceof ActiveAbility && !(abil instanceof AbilityProduction)) || abil instanceof PowerGeothermal){
				this.acceptsEc = true;
				break;
			}
		}
		for(Ability abil : this.abilities){
			if(abil instanceof Refinery){
				this.powersMp = true;
				break;
			}
		}
		for(Ability abil : this.abilities){
			if(abil instanceof PowerGeothermal){
				this.powersEc = true;
				break;
			}
		}
		
		// Each added ability takes the first hot key not yet used by an active ability
		String hKeys = "QWERASDFZXCVTYUIOPGHJKLBNM1234567890";
		// With global resources no draw abilities are added, so only the delete ability below is
		// appended.
		if(!PWGameState.globalResources){
			if(this.acceptsEc){
				AbilityDrawEc ade = new AbilityDrawEc();
				// Picks the first key in hKeys that no active ability already uses. For example,
				// if Q and W are taken, E is chosen. If all keys are taken, hotKey keeps its
				// default.
				for(int i=0;i<hKeys.length();i++){
					boolean contains = false;
					for(Ability abil : this.abilities){
						if(abil instanceof ActiveAbility && ((ActiveAbility)abil).getHotKey()==hKeys.charAt(i)){
							contains = true;
							break;
						}
					}
					if(!contains){
						ade.hotKey = hKeys.charAt(i);
						break;
					}
				}
				// add also runs validateAbilities, which removes the new ability again if
				// canBeLearned rejects it for this planet.
				this.add(ade);
			}
			if(this.acceptsMp){
				AbilityDrawMp adm = new AbilityDrawMp();
				for(int i=0;i<hKeys.length();i++){
					boolean contains = false;
					for(Ability abil : this.abilities){
						if(abil instanceof ActiveAbility && ((ActiveAbility)abil).getHotKey()==hKeys.charAt(i)){
							contains = true;
							break;
						}
					}
					if(!contains){
						adm.hotKey = hKeys.charAt(i);
						break;
					}
				}
				this.add(adm);
			}
		}
		// Added last, so it takes the first key left after any draw abilities have claimed theirs.
		AbilityDelete ad = new AbilityDelete();
		for(int i=0;i<hKeys.length();i++){
			boolean contains = false;
			for(Ability abil : this.abilities){
				if(abil instanceof ActiveAbility && ((ActiveAbility)abil).getHotKey()==hKeys.charAt(i)){
					contains = true;
					break;
				}
			}
			if(!contains){
				ad.hotKey = hKeys.charAt(i);
				break;
			}
		}
		this.add(ad);
		
		// The specialization's text is used when one is set, and the class word is appended for
		// satellites and Base. For example, SATABASEFATORY on a satellite gives "Orbital Command
		// satellite" and BASE gives "Base structure".
		String typeName = specialization==null?shipType.getText():specialization.getText();
		if(this.shipType==Type.SATELLITE) typeName += " satellite";
		if(this.specialization==Specialization.BASE) typeName += " structure";
		
		// The size word comes from the cached mpCost, which holds the last calcFinalMpCost total
		// before planet adjustments and is 0 if that method never ran. For example, 50 gives
		// "Medium" and 0 gives "Tiny".
		if(this.shipType==Type.SHIP){
			if(mpCost<=4) this.tooltip = "Tiny "+typeName+" with";
			else if(mpCost<=10) tooltip = "Light "+typeName+" with";
			else if(mpCost<=100) tooltip = "Medium "+typeName+" with";
			else if(mpCost<=400) tooltip = "Large "+typeName+" with";
			else if(mpCost<=600) tooltip = "Giant "+typeName+" with";
			else tooltip = "Epic "+typeName+" with";
			tooltip += " "+hp+" hit points.";
			tooltip += " Has the following abilities:";
			// Movement is left out of the list because ships get a separate speed line below.
			for(Ability abil : this.abilities){
				if(abil instanceof MoveAbility)
					continue;
				tooltip += "\n- "+abil.getToolTip();
			}
			int speed = this.getSpeed();
			// A speed of 0 means no MoveAbility, so the line is skipped. Otherwise, for example,
			// 12 gives "medium" and 31 or more gives "epic".
			if(speed>0){
				String rate = "typical";
				if(speed<=4) rate = "slow";
				else if(speed<=10) rate = "decent";
				else if(speed<=15) rate = "medium";
				else if(speed<=25) rate = "pretty fast";
				else if(speed<=30) rate = "fast";
				else rate = "epic";
				tooltip += "\nMoves at the "+rate+" rate of "+speed+" "+"gigameters"+" per turn.";
			}
		}
		// Structures and satellites list every ability with no speed line.
		if(this.shipType==Type.STRUCTURE){
			if(mpCost<=4) this.tooltip = "Tiny "+typeName+" with";
			else if(mpCost<=10) tooltip = "Light "+typeName+" with";
			else if(mpCost<=100) tooltip = "Medium "+typeName+" with";
			else if(mpCost<=400) tooltip = "Large "+typeName+" with";
			else if(mpCost<=600) tooltip = "Giant "+typeName+" with";
			else tooltip = "Epic "+typeName+" with";
			tooltip += " "+hp+" hit points.";
			tooltip += " Has the following abilities:";
			
			for(Ability abil : this.abilities){
				tooltip += "\n- "+abil.getToolTip();
			}
		}
		if(this.shipType==Type.SATELLITE){
			if(mpCost<=4) this.tooltip = "Tiny "+typeName+" with";
			else if(mpCost<=10) tooltip = "Light "+typeName+" with";
			else if(mpCost<=100) tooltip = "Medium "+typeName+" with";
			else if(mpCost<=400) tooltip = "Large "+typeName+" with";
			else if(mpCost<=600) tooltip = "Giant "+typeName+" with";
			else tooltip = "Epic "+typeName+" with";
			tooltip += " "+hp+" hit points.";
			tooltip += " Has the following abilities:";
			
			for(Ability abil : this.abilities){
				tooltip += "\n- "+abil.getToolTip();
			}
		}
	}
	
	/**
	 * Set by init from the ability list and exposed through the accessors below.
	 */
	transient boolean acceptsMp;
	transient boolean acceptsEc;
	transient boolean powersEc = false;
	transient boolean powersMp = false;
	transient boolean providesEc = false;
	transient boolean providesMp = false;
	
	transient String tooltip;
	transient boolean editorApproved = false;
	
	public boolean acceptsMp(){
		return acceptsMp;
	}
	public boolean acceptsEc(){
		return acceptsEc;
	}
	
	public boolean powersMp(){
		return powersMp;
	}
	public boolean powersEc(){
		return powersEc;
	}
	
	public boolean providesMp(){
		return providesMp;
	}
	public boolean providesEc(){
		return providesEc;
	}
	
	/**
	 * One percent per ArmorType, indexed by ordinal. Setters store values as given, and clamping
	 * to 0..CAP happens only in validateAbilities.
	 */
	double[] armor = new double[ArmorType.values().length];
	
	/**
	 * Raw ordinal index with no range check other than the array's own bounds.
	 */
	public double getArmor(int type){
		return armor[type];
	}
	public void setArmor(int type, double percent){
		armor[type] = percent;
	}
	
	
	public double getArmor(ArmorType armorType){
		return armor[armorType.ordinal()];
	}
	public void setArmor(ArmorType armorType, double percent){
		armor[armorType.ordinal()] = percent;
	}
	
	/**
	 * Validates first so that rejected abilities and unclamped armor never reach the total.
	 * Production, upgrade, time jump and warp jump charges are left out here and added in
	 * calcFinalMpCost. The defense charge goes into materials except for a Turret on a planet with
	 * neither SINGULAR_ECONOMY nor PURE_ENERGY, where calcBaseOreCost takes it.
	 */
	public long calcBaseMpCost(){
		long mpBaseCost = 0;
		this.validateAbilities();
		for (Ability abil : this.abilities){
			if(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)
				continue;
			mpBaseCost += abil.mpForBlueprint(this);
		}
		if(specialization!=Specialization.TURRET || this.planet.hasPower(PlanetPower.SINGULAR_ECONOMY) || this.planet.hasPower(PlanetPower.PURE_ENERGY)){
			int costFromDefenses = this.computeCostFromDefenses();
			mpBaseCost += costFromDefenses;
		}
		// The cache field is written inside a lock on this blueprint, and only when the value
		// changed.
		if(this.mpBaseCost!=mpBaseCost) synchronized (this) {
			this.mpBaseCost = mpBaseCost;
		}
		return mpBaseCost;
	}
	
	/**
	 * Example: hp 10 with armor 20, 10 and 5 gives floor(10/3)=3, ceil(20/2)=10, ceil(10/3.1)=4
	 * and ceil(5/1.3)=4, for a total of 21. A Destroyer halves that by integer division to 10.
	 */
	public int computeCostFromDefenses() {
		int costFromDefenses = 0;
		costFromDefenses += (int)Math.floor(hp/3.0);
		costFromDefenses += (int)Math.ceil(armor[0]/2.0);
		costFromDefenses += (int)Math.ceil(armor[1]/3.1);
		costFromDefenses += (int)Math.ceil(armor[2]/1.3);
		if(this.specialization==Specialization.DESTROYER || this.specialization==Specialization.POWER
				|| this.specialization==Specialization.POWERPLANT || this.specialization==Specialization.BASE){
			costFromDefenses /= 2;
		}
		// The compound assignment truncates back to int. For example, 21 with two
		// GETTHEPOINTDEFENSE powers gives 21*0.5625=11.8125, stored as 11.
		if(this.specialization==Specialization.TURRET && this.planet.hasPower(PlanetPower.GETTHEPOINTDEFENSE)){
			costFromDefenses *= Math.pow(0.75, this.planet.count(PlanetPower.GETTHEPOINTDEFENSE));
		}
		return costFromDefenses;
	}
	/**
	 * Adds the four ability kinds the base method skipped. The cache keeps the unadjusted total,
	 * while the returned value is adjusted.
	 */
	public long calcFinalMpCost(){
		long mpCost = this.calcBaseMpCost();
		for (Ability abil : this.abilities){
			if(!(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)) continue;
			int mpForBlueprint = abil.mpForBlueprint(this);
			mpCost += mpForBlueprint;
		}
		if(mpCost!=this.mpCost) synchronized (this) {
			this.mpCost = mpCost;
		}
		
		// BUDGET_CUTS takes precedence and halves with integer division. Otherwise SATA_COMMAND
		// gives satellites 0.75 and ships 1.2, truncated, and structures are unchanged. For
		// example, 101 gives 50, 75 or 121.
		if(this.planet.hasPower(PlanetPower.BUDGET_CUTS)) return mpCost/2;
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SATELLITE) return (int)(mpCost*0.75);
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SHIP) return (int)(mpCost*1.2);
		return mpCost;
	}
	
	/**
	 * Same path as calcBaseMpCost but with no defense charge in iridium.
	 */
	public long calcBaseIridiumCost(){
		long iridiumBaseCost = 0;
		this.validateAbilities();
		for (Ability abil : this.abilities){
			if(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)
				continue;
			iridiumBaseCost += abil.iridiumForBlueprint(this);
		}
		if(this.iridiumBaseCost!=iridiumBaseCost) synchronized (this) {
			this.iridiumBaseCost = iridiumBaseCost;
		}
		return iridiumBaseCost;
	}
	public long calcFinalIridiumCost(){
		long iridiumCost = this.calcBaseIridiumCost();
		for (Ability abil : this.abilities){
			if(!(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)) continue;
			int iridiumForBlueprint = abil.iridiumForBlueprint(this);
			iridiumCost += iridiumForBlueprint;
		}
		if(this.iridiumCost!=iridiumCost) synchronized (this) {
			this.iridiumCost = iridiumCost;
		}
		if(this.planet.hasPower(PlanetPower.BUDGET_CUTS)) return iridiumCost/2;
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SATELLITE) return (int)(iridiumCost*0.75);
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SHIP) return (int)(iridiumCost*1.2);
		return iridiumCost;
	}
	
	/**
	 * Receives the defense charge exactly when calcBaseMpCost does not, so each blueprint pays for
	 * defenses in only one resource.
	 */
	public long calcBaseOreCost(){
		long oreBaseCost = 0;
		this.validateAbilities();
		for (Ability abil : this.abilities){
			if(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)
				continue;
			oreBaseCost += abil.oreForBlueprint(this);
		}
		if(specialization==Specialization.TURRET && (!this.planet.hasPower(PlanetPower.SINGULAR_ECONOMY) && !this.planet.hasPower(PlanetPower.PURE_ENERGY))){
			// Turrets pay for their defenses in ore
			int costFromDefenses = this.computeCostFromDefenses();
			oreBaseCost += costFromDefenses;
		}
		if(this.oreBaseCost!=oreBaseCost) synchronized (this) {
			this.oreBaseCost = oreBaseCost;
		}
		return oreBaseCost;
	}
	/**
	 * Applies the same planet-power adjustments as calcFinalMpCost, to ore.
	 */
	public long calcFinalOreCost(){
		long oreCost = this.calcBaseOreCost();
		for (Ability abil : this.abilities){
			if(!(abil instanceof AbilityProduction || abil instanceof AbilityUpgrade || abil instanceof AbilityTimeJump || abil instanceof AbilityWarpJump)) continue;
			int oreForBlueprint = abil.oreForBlueprint(this);
			oreCost += oreForBlueprint;
		}
		if(this.oreCost!=oreCost) synchronized (this) {
			this.oreCost = oreCost;
		}
		
		if(this.planet.hasPower(PlanetPower.BUDGET_CUTS)) return oreCost/2;
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SATELLITE) return (int)(oreCost*0.75);
		if(this.planet.hasPower(PlanetPower.SATA_COMMAND) && this.shipType == Type.SHIP) return (int)(oreCost*1.2);
		return oreCost;
	}
	
	/**
	 * Recomputes on every call, including validation, and returns the adjusted materials price.
	 */
	public long getMaterialsCost() {
		return this.calcFinalMpCost();
	}
	
	public String getName(){
		return this.name;
	}
	public void setName(String s){
		this.name = s;
	}
	/**
	 * planet must be non-null, because validation and every cost method call it. This constructor
	 * leaves name null.
	 */
	public Blueprint(Planet planet, Type type) {
		this.shipType = type;
		this.planet = planet;
	}
	public Blueprint(Planet planet, String name, Type type){
		this.name = name;
		this.shipType = type;
		this.planet = planet;
	}
	
	/**
	 * Order: append, notify the ability, then validate. Validation may remove the new ability or
	 * others, and may change type or specialization.
	 */
	public void add(Ability a) {
		this.abilities.add(a);
		a.onBlueprintAdd(this);
		this.validateAbilities();
	}
	/**
	 * onBlueprintRemove runs even when a was not in the list.
	 */
	public void remove(Ability a) {
		this.abilities.remove(a);
		a.onBlueprintRemove(this);
		this.validateAbilities();
	}
	
	/**
	 * Type and specialization are rewritten before the ability check, so abilities are tested
	 * against the adjusted blueprint. With RESTRICTED_SHIPS, ships become satellites: a Worker
	 * becomes Orbital Command, and any other specialization is cleared. With PURE_ENERGY, a Power
	 * Plant becomes a Base.
	 */
	public void validateAbilities(){
		if(this.planet.hasPower(PlanetPower.RESTRICTED_SHIPS) && this.shipType==Type.SHIP){
			this.shipType = Type.SATELLITE;
			if(this.specialization==Specialization.WORKER) this.specialization = Specialization.SATABASEFATORY;
			else this.specialization = null;
		}
		if(this.planet.hasPower(PlanetPower.PURE_ENERGY) && this.specialization==Specialization.POWERPLANT){
			this.specialization = Specialization.BASE;
		}
		if(this.hp<1) this.hp=1;
		// Arrays.copyOf pads with zeros or truncates, so the array always has one entry per
		// ArmorType.
		if(this.armor.length!=ArmorType.values().length) this.armor = (double[]) Arrays.copyOf(this.armor, ArmorType.values().length);
		for(int i=0;i<ArmorType.values().length;i++){
			if(this.armor[i]>ArmorType.CAP) this.armor[i]=ArmorType.CAP;
			if(this.armor[i]<0) this.armor[i]=0;
		}
		// The iterator's remove is used so that dropping abilities during the loop does not break
		// iteration. Any ability whose canBeLearned result is non-null is removed.
		Iterator<Ability> iter = this.abilities.iterator();
		while(iter.hasNext()){
			Ability abil = iter.next();
			if(abil.canBeLearned(this.planet, this)!=null) iter.remove();
		}
	}
	
	public Ability getAbility(int i) {
		return this.abilities.get(i);
	}
	
	public int getAbilityCount() {
		return this.abilities.size();
	}
	public List<Ability> getAbilities(){
		return this.abilities;
	}
	
	/**
	 * If several MoveAbility instances exist, the last one wins. 0 means none.
	 */
	public int getSpeed() {
		MoveAbility speedAbil = null;
		for (Ability abil : this.abilities){
			if(abil instanceof MoveAbility){
				speedAbil = (MoveAbility)abil;
			}
		}
		if(speedAbil==null) return 0;
		return speedAbil.speed;
	}
	public void setSpeed(int amt) {
		this.setSpeed(amt, true);
	}
	/**
	 * An amt of 0 removes the last MoveAbility directly from the list, skipping onBlueprintRemove
	 * and validation. A nonzero amt only applies to ships. When canCreate is false, only an
	 * existing ability is updated.
	 */
	public void setSpeed(int amt, boolean canCreate) {
		MoveAbility speedAbil = null;
		for (Ability abil : this.abilities){
			if(abil instanceof MoveAbility){
				speedAbil = (MoveAbility)abil;
			}
		}
		if(speedAbil!=null && amt==0){
			this.abilities.remove(speedAbil);
		}
		else if(amt != 0 && this.shipType==Type.SHIP){
			if(speedAbil!=null){
				speedAbil.speed = amt;
			}
			else if (canCreate) {
				this.add(new MoveAbility(amt));
			}
		}
	}
	public String toSring() {
		return this.name;
	}
	/**
	 * Subclasses of abilClass are counted too.
	 */
	public int getAbilityCount(Class<? extends Ability> abilClass) {
		int output = 0;
		for (Ability abil : this.abilities){
			if(abilClass.isAssignableFrom(abil.getClass())){
				output++;
			}
		}
		return output;
	}
	
	/**
	 * Returns a new list of matches, subclasses included, in ability order.
	 */
	public <T extends Ability> List<T> getAbilities(Class<T> abilClass) {
		List<T> output = new ArrayList<T>();
		for (int i = 0; i < abilities.size(); i++){
			if(abilClass.isAssignableFrom(abilities.get(i).getClass())){
				@SuppressWarnings("unchecked")
				T abil = (T)abilities.get(i);
				if(abilClass.isAssignableFrom(abil.getClass())){
					output.add(abil);
				}
			}
		}
		return output;
	}
	
	public int indexOf(Ability a) {
		return this.abilities.indexOf(a);
	}
	@Override
	public String toString() {
		return "Blueprint [name=" + name + ", mpCost=" + mpCost + ", hp=" + hp + ", shipType=" + shipType
				+ ", abilities=" + abilities + ", armor=" + Arrays.toString(armor) + "]";
	}
	public Type getType() {
		return this.shipType;
	}
	public void setType(Type type) {
		this.shipType = type;
	}
	public Specialization getSpecialization() {
		return this.specialization;
	}
	public void setSpecialization(Specialization specialization) {
		this.specialization = specialization;
	}
	public int getHp() {
		return this.hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	
	/**
	 * SOLO_COMMAND makes it always true. Otherwise structures build there unless
	 * CENTRALIZED_CENTRAL_PRODUCTION or TROLOLOLOLOL is present, ships only with
	 * CENTRALIZED_CENTRAL_PRODUCTION, and satellites only with TROLOLOLOLOL.
	 */
	public static boolean shouldCommandCenterBuild(Planet planet, Blueprint blueprint) {
		return planet.hasPower(PlanetPower.SOLO_COMMAND) || (blueprint.getType() == Type.STRUCTURE && !planet.hasPower(PlanetPower.CENTRALIZED_CENTRAL_PRODUCTION) && !planet.hasPower(PlanetPower.TROLOLOLOLOL)) || (blueprint.getType() == Type.SHIP && planet.hasPower(PlanetPower.CENTRALIZED_CENTRAL_PRODUCTION)) || (blueprint.getType() == Type.SATELLITE && planet.hasPower(PlanetPower.TROLOLOLOLOL));
	}
	
	public boolean hasAbilityOfType(Class<? extends Ability> abilityType) {
		for (Ability ability : this.abilities) {
			if (abilityType.isAssignableFrom(ability.getClass())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * null until init has run.
	 */
	public String getTooltip() {
		return this.tooltip;
	}
	
}
