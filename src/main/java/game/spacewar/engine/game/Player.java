/*
 * Holds one game participant's state: planet, fleet, resource pools, alliances, queued orders,
 * turn-finished flags and score statistics. The constructor picks buildable structure blueprints.
 * setPlanetPoint then creates the planet surface, and buildCommandCenter places either a mobile
 * star cruiser or a fixed structure on it. Each turn, startTurn refreshes stats, checks for death,
 * resets the turn flags and collects ability income through reflection. update runs unit moves and
 * queued orders, and endOfPhase settles orders, deaths and income counters. Call setGame before
 * setPlanetPoint and init, putInTeam before init or allyWith, and setPlanetPoint before
 * buildCommandCenter, because each reads state the earlier call sets.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.PWStateBasedGame;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.engine.game.orderengine.player.controller.ForwardingPlayerController;
import game.spacewar.engine.game.orderengine.player.controller.ImmediatePlayerController;
import game.spacewar.engine.game.orderengine.player.controller.PlayerActionSender;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.world.OwnedSpaceSurface;
import game.spacewar.engine.world.Resources;
import game.spacewar.engine.world.SurfacePlanet;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityDelete;
import game.spacewar.planet.AbilityDrawEc;
import game.spacewar.planet.AbilityDrawMp;
import game.spacewar.planet.AbilityProduction;
import game.spacewar.planet.AbilityRuntimeBuild;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;
import game.spacewar.planet.Planet;
import game.spacewar.planet.PowerFossilFuel;
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.PowerSolar;
import game.spacewar.planet.Refinery;
import game.spacewar.planet.SelfGeneratingRefinery;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Class defining a player. A player could be either a computer player or a human player. 
 * 
 */
public abstract class Player {
	/**
	 * Static helpers shared by all players: a fixed colour palette and an ally test.
	 */
	public static final class Util
	{
		private Util() { }

		/**
		 * Filled in order by the static block below, with i running from 0 to 14 to match the
		 * array length, so adding a colour needs a larger array.
		 */
		public static final Color[] DEFAULT_COLORS = new Color[15];

		static {
			int i=0;
			DEFAULT_COLORS[i++] = new Color(0.78431374f,0.003921569f,0.003921569f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.003921569f,0.003921569f,0.78431374f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.003921569f,0.6666667f,0.6666667f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.39215687f,0.003921569f,0.78431374f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.78431374f,0.39215687f,0.003921569f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.003921569f,0.78431374f,0.003921569f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.78431374f,0.78431374f,0.003921569f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.88235295f,0.5882353f,0.5882353f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.39215687f,0.39215687f,0.39215687f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.5882353f,0.5882353f,0.88235295f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.003921569f,0.39215687f,0.11764706f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.39215687f,0.27450982f,0.003921569f, 1f);
			DEFAULT_COLORS[i++] = new Color(1.0f,0.003921569f,0.78431374f, 1f);
			DEFAULT_COLORS[i++] = new Color(0.5882353f, 0.88235295f, 0.5882353f, 1f);
			DEFAULT_COLORS[i++] = new Color(1.0f, 1.0f, 1.0f, 1f);
		}
		
		/**Returns true if player and other are allied. */
		public static boolean isAlly(Player player, Player other)
		{
			// Checks only player's own outward ally set, so the result can differ when the
			// arguments are swapped; player must already have been put in a team, or
			// getAlliedPlayers returns null.
			return player.getAlliedPlayers().contains(other);
		}
	}
		
	
	/**
	 * Fallback returned by getColor while no colour has been set.
	 */
	public static final Color DEFAULT_COLOR = new Color(0.003921569f, 	0.50980395f, 0.92156863f, 1f);
	
	/**
	 * Built in init; init of a teammate treats a non-null value here as a sign that this player is
	 * already initialised.
	 */
	private ImmediatePlayerController actionExecutor;
	private PlayerController controller;
	
	public static final int MP_TRANSFER_DEFAULT = 10;
	public static final int EC_TRANSFER_DEFAULT = 5;
	String playerName;
	Planet planet;
	boolean defeated = false; //when all player's teams have been defeated
	boolean dead = false; //when a player's cmd center has been destroyed
	boolean victorious = false; //when all enemy teams have been defeated
	Color playerColor;
	Color antiPlanetColor; //inverse of planet color
	double planetCloudsAnim = 0;
	List<Blueprint> structPrints; // returned by reference from Player.structPrints() (lists the structures buildable by the player)
	PlayerOrder currentOrder;
	/**
	 * Filled on the libGDX application thread by order() and drained in update; every access
	 * synchronises on the queue itself.
	 */
	Queue<PlayerOrder> issuedOrders = new LinkedList<PlayerOrder>();
	boolean turnFinished = false; //used to indicate player is reluctant to keep cycling
	/**
	 * The player's own request, set by finishTurn and cleared by cancelFinishTurn or
	 * resetWantsTurn; update copies it into turnFinished before and-ing in the unit and order
	 * states.
	 */
	boolean wantTurnFinished = false;
	Fleet fleet; //is given units    
	int mpTransferSize = MP_TRANSFER_DEFAULT;
	int ecTransferSize = EC_TRANSFER_DEFAULT;
	/**
	 * Set to 2000 in the constructor and used as the base hit points of the command center.
	 */
	int planethp;
	Unit cmdCenter;
	/**
	 * Created by the first setPlanetPoint call; in the star cruiser branch of buildCommandCenter
	 * it is replaced by the cruiser itself.
	 */
	OwnedSpaceSurface surfacePlanet;
	
	/**
	 * Marked transient, so Java serialisation leaves the game reference out.
	 */
	transient PWGameState currentGame;
	/**
	 * Sampled by ScoreScreenStats.refresh for the unspent-materials and unspent-power averages.
	 */
	int mp = 0;
	int ec = 0;
	
	private int iridium = 0;
	private int ore = 0;
	
	Team team = null;
	/**
	 * Outward ally set returned by getAlliedPlayers; putInTeam rebuilds it from the team and
	 * allyWith/unallyWith edit it.
	 */
	Team dynamicPersonalTeam = null;
	/**
	 * Inward set: the players whose ally set contains this one, kept current by their allyWith and
	 * unallyWith calls and refilled by init.
	 */
	Team cacheOfInwardPointingAllyRelationships = new Team();
	
	//The allied players are maintained through several different representations (dynamicPersonalTeam and cacheOfInwardPointingAllyRelationships)
	//instead of only a fixed ally team.
	
	int currentShipId = 0;
	/**
	 * Ids are handed out in sequence from currentShipId and never reused here; shipIdHashLock
	 * guards both the map and the counter.
	 */
	Map<Integer, Unit> shipIdHash = new HashMap<Integer, Unit>();
	Object shipIdHashLock = new Object();
	
	/**
	 * Credits the killer's stats only when the victim belongs to this player. The mine test comes
	 * first, so a mine counts as a mine whatever its blueprint type. Blueprint types outside the
	 * three listed count nothing, and onLogUnitKilled runs in every case.
	 */
	public void logUnitKilled(Unit damageSource, Unit damagedUnitGuy)
	{
		if(damagedUnitGuy.getPlayer()==this)
		{
			if(damagedUnitGuy instanceof SMineObject)
				damageSource.getPlayer().stats.minesDestroyed++;
			else if(damagedUnitGuy.getBlueprint().getType() == Blueprint.Type.SHIP)
				damageSource.getPlayer().stats.shipsDestroyed++;
			else if(damagedUnitGuy.getBlueprint().getType() == Blueprint.Type.SATELLITE)
				damageSource.getPlayer().stats.satellitesDestroyed++;
			else if(damagedUnitGuy.getBlueprint().getType() == Blueprint.Type.STRUCTURE)
				damageSource.getPlayer().stats.structuresDestroyed++;
		}
		onLogUnitKilled(damageSource, damagedUnitGuy);
	}
	public abstract void logUnitDamaged(Unit damageSource, int damage, Unit damagedUnit);
	public abstract void onLogUnitKilled(Unit damageSource, Unit damagedUnit);

	/**
	 * Under the lock the map entry, the unit's id and the counter change together, so the first
	 * unit gets id 0, the next id 1, and no two callers get the same id.
	 */
	public void handleNewShipId(Unit what)
	{
		synchronized (shipIdHashLock)
		{
			shipIdHash.put(currentShipId, what);
			what.setShipId(currentShipId);
			currentShipId++;
		}
	}
	
	public Unit getShipFromId(int id)
	{
		synchronized (shipIdHashLock)
		{
			return shipIdHash.get(id);
		}
	}

	public void setColor(Color c) {
		playerColor = c;
	}
	
	/**
	 * antiPlanetColor inverts each channel of the planet colour, for example a red of 0.2 becomes
	 * 0.8, with alpha fixed at 1. Only blueprints that Blueprint.shouldCommandCenterBuild accepts
	 * become structure prints. Team, surface and game are left unset here.
	 */
	public Player(String name, Planet p) {
		playerName = name;
		planet = p;
		
		
		Color planetColor = p.getSlickColor();
		antiPlanetColor = new Color(1-planetColor.r, 1-planetColor.g, 1-planetColor.b, 1);
		
		fleet = new Fleet();
    	planethp = 2000;
    	structPrints = new ArrayList<Blueprint>();
		for(Blueprint bp : planet.getBlueprints())
			if(Blueprint.shouldCommandCenterBuild(planet, bp))
				structPrints.add(bp);
	}
	
	/**
	 * Leaves any earlier team, joins the new one if not already in it, then copies every member,
	 * this player included, into a fresh ally set. Allies added earlier through allyWith are
	 * dropped, and other players' inward caches are not touched here; init rebuilds those.
	 */
	public void putInTeam(Team what)
	{
		if(team!=null)
			team.remove(this);
		
		team = what;
		
		if(!team.contains(this))
			team.add(this);
		
		dynamicPersonalTeam = new Team();
		
		for(Player player : team)
		{
			dynamicPersonalTeam.add(player);
		}
	}
	/**
	 * Uses the outward set, so after putInTeam a player counts as allied with itself.
	 */
	public boolean isAlliedWith(Player other)
	{
		return getAlliedPlayers().contains(other);
	}
	
	/** Returns true if other has this player on its allies list. */
	public boolean isOnTheAlliesListOf(Player other)
	{
		return cacheOfInwardPointingAllyRelationships.contains(other);
	}
	
	/** Returns the players which reference this player as an ally. */
	public Team getCacheOfInwardPointingAllyRelationships()
	{
		return cacheOfInwardPointingAllyRelationships;
	}
	
	/**
	 * Updates both sides at once: this player's outward set and the other player's inward cache,
	 * keeping the two views consistent.
	 */
	public void allyWith(Player other)
	{
		dynamicPersonalTeam.add(other);
		other.cacheOfInwardPointingAllyRelationships.add(this);
	}
	public void unallyWith(Player other)
	{
		dynamicPersonalTeam.remove(other);
		other.cacheOfInwardPointingAllyRelationships.remove(this);
	}
	
	public Team getTeam(){
		return team;
	}
	
	public Team getAlliedPlayers()
	{
		return dynamicPersonalTeam;
	}

	/**
	 * Grants the starting iridium and ore first, then builds one of two command centers depending
	 * on STARCRUISER. Needs a surface from setPlanetPoint and a game from setGame, because both
	 * branches read surfacePlanet and getGame().
	 */
	public void buildCommandCenter(PWGameState game) {
		GameOptions options = game.getOptions();
		
		adjustIridium(options.getStartingIridium());
		adjustOre(options.getStartingOre());
		
		if(has(PlanetPower.STARCRUISER)){
			Blueprint cmdPrint = new Blueprint(planet, planet.getName(), Blueprint.Type.SHIP);

			
			cmdPrint.setSpecialization(Blueprint.Specialization.WORKER);
			
			for(Blueprint.ArmorType at : Blueprint.ArmorType.values())
				cmdPrint.setArmor(at, 10.0);
	
			// Hit points are planethp times 2 per IRONCLAD and times 0.3 per UNCLAD, truncated;
			// for example one of each gives 2000 × 2 × 0.3 = 1200.
			cmdPrint.setHp((int)(planethp*Math.pow(2, planet.count(PlanetPower.IRONCLAD))*Math.pow(0.3, planet.count(PlanetPower.UNCLAD))));
			
			// The i-th structure print gets the i-th letter as its hotkey, so at most 26 prints
			// fit before charAt throws StringIndexOutOfBoundsException.
			String hKeys = "QWERASDFZXCVTYUIOPGHJKLBNM";
			int i=0;
			for(Blueprint bp : structPrints){
				AbilityProduction arb = new AbilityProduction(bp);
				arb.hotKey = hKeys.charAt(i);
				arb.validate(bp);
				cmdPrint.add(arb);
				i++;
			}
			SelfGeneratingRefinery ref = new SelfGeneratingRefinery(1);
			// Options are read from getGame(), not the game argument; a missing options object
			// stops the build with a RuntimeException.
			if(getGame().getOptions() == null)
				throw new RuntimeException("NO GAME OPTIONS SPECIFIED");
			ref.mpPerTurn = getGame().getOptions().getMaterialsPerTurn();
			ref.validate(cmdPrint);
			cmdPrint.add(ref);
			
			int powerPerTurn = getGame().getOptions().getPowerPerTurn();
			// A geothermal ability is added only for a positive power setting; startTurn later
			// reads its ecPerTurn field by reflection.
			if(powerPerTurn > 0)
			{
				PowerGeothermal plt = new PowerGeothermal(1);
				plt.ecPerTurn = powerPerTurn;
				plt.validate(cmdPrint);
				cmdPrint.add(plt);
			}
			// Only the cruiser branch gets a MoveAbility, which is what lets this command center
			// move.
			MoveAbility move = new MoveAbility(8);
			cmdPrint.add(move);
			OwnedSpaceSurface toReplace = getSurfacePlanet();
			cmdPrint.setSprite(planet.getCommandCenterSpriteRef());
			// The cruiser's radius is half the replaced surface's diameter, so it covers the same
			// area.
			cmdPrint.init(game.getLibgdxFormatSpriteManager(), this, toReplace.getDiameter() / 2);

			// Gets three fewer than the surface's maxStructs value.
			TheStarCruiser cmdCenter = new TheStarCruiser(this, cmdPrint, toReplace.getDiameter() / 2, toReplace.maxStructs()-3);
			
			Point2D.Double planetPoint = surfacePlanet.getCenter();
			cmdCenter.setPoint(planetPoint);
			// With PURE_ENERGY the starting material points are granted as electricity charges
			// instead; the starting power is added in both cases.
			if(!has(PlanetPower.PURE_ENERGY))
				cmdCenter.adjustMaterialPoints(getGame().getOptions().getStartingMaterialPoints());
			else
				cmdCenter.adjustElectricityCharges(getGame().getOptions().getStartingMaterialPoints());

			cmdCenter.adjustElectricityCharges(getGame().getOptions().getStartingPower());
			game.putShipForPlayer(cmdCenter, this);

			//Remove the planet surface and add the Starcruiser's 'surface'
			synchronized(game.getWorld().getSelectableObjectsLock())
			{
				// Removed under the world's selectable-objects lock. The cruiser then becomes
				// surfacePlanet and joins the world surfaces, so later setPlanetPoint calls move
				// the cruiser.
				game.getWorld().remove(surfacePlanet);
			}
			surfacePlanet = cmdCenter;
			game.getWorld().getSurfaces().add(cmdCenter);
			this.cmdCenter = cmdCenter;
		}
		else{
	
		// Structure branch: uses a fixed radius of 256, gives each structure print a runtime-build
		// ability with range 8, and keeps the original planet surface in the world.
		Blueprint cmdPrint = new Blueprint(planet, planet.getName() + " Command Center", Blueprint.Type.STRUCTURE);
		
		cmdPrint.setSpecialization(Blueprint.Specialization.FACTORY);
		
		for(Blueprint.ArmorType at : Blueprint.ArmorType.values())
			cmdPrint.setArmor(at, 10.0);

		cmdPrint.setHp((int)(planethp*Math.pow(2, planet.count(PlanetPower.IRONCLAD))*Math.pow(0.3, planet.count(PlanetPower.UNCLAD))));
		
		String hKeys = "QWERASDFZXCVTYUIOPGHJKLBNM";
		int i=0;
		for(Blueprint bp : structPrints){
			AbilityRuntimeBuild arb = new AbilityRuntimeBuild(bp);
			arb.maxRange = 8;
			arb.hotKey = hKeys.charAt(i);
			arb.validate(bp);
			cmdPrint.add(arb);
			i++;
		}
		SelfGeneratingRefinery ref = new SelfGeneratingRefinery(1);
		if(getGame().getOptions() == null)
			throw new RuntimeException("NO GAME OPTIONS SPECIFIED");
		ref.mpPerTurn = getGame().getOptions().getMaterialsPerTurn();
		ref.validate(cmdPrint);
		cmdPrint.add(ref);
		
		int powerPerTurn = getGame().getOptions().getPowerPerTurn();
		if(powerPerTurn > 0)
		{
			PowerGeothermal plt = new PowerGeothermal(1);
			plt.ecPerTurn = powerPerTurn;
			plt.validate(cmdPrint);
			cmdPrint.add(plt);
		}
		cmdPrint.setSprite(planet.getCommandCenterSpriteRef());
		cmdPrint.init(game.getLibgdxFormatSpriteManager(), this, 256);
		this.cmdCenter = new Unit(this, cmdPrint, 256);
		Point2D.Double planetPoint = surfacePlanet.getCenter();
		this.cmdCenter.setPoint(planetPoint);
		if(!has(PlanetPower.PURE_ENERGY))
			this.cmdCenter.adjustMaterialPoints(getGame().getOptions().getStartingMaterialPoints());
		else
			this.cmdCenter.adjustElectricityCharges(getGame().getOptions().getStartingMaterialPoints());
		this.cmdCenter.adjustElectricityCharges(getGame().getOptions().getStartingPower());
		game.putShipForPlayer(cmdCenter, this);
		}
	}
	
	public Unit getCommandCenter() {
		return cmdCenter;
	}

	/**
	 * Deferred to the libGDX application thread through postRunnable. start() runs there before
	 * the order is queued, so an order reaches update only after that runnable has run.
	 */
	public void order(final PlayerOrder order) {
			Gdx.app.postRunnable(new Runnable(){
				@Override
				public void run(){
					order.start();
					synchronized(issuedOrders){
						issuedOrders.offer(order);
					}
				}
			});
		
	}
	
	/**
	 * Returns the live list filled by the constructor, so a caller that casts it back can change
	 * what the command center may build.
	 */
	public Iterable<Blueprint> structPrints(){
		return structPrints;
	}
	
	public String getName() {
		return playerName;
	}
	
	public Fleet getFleet() { return fleet; }
	
	public void setGame(PWGameState game) {
		currentGame = game;
	}
	
	public PWGameState getGame() {
		return currentGame;
	}
	
	public boolean has(PlanetPower what)
	{
		return planet.hasPower(what);
	}

	public int count(PlanetPower what) {
		return planet.count(what);
	}

	/** Sets the players planetary location, creating the surface if neccesary. */
	public void setPlanetPoint(Point2D.Double pt) {
		// If surfacePlanet is not initialized then initialize it, otherwise move it
		if(surfacePlanet == null) {
			// Starts at 16, adds 4 per RICHINRESOURCES and subtracts 6 per BARREN_ROCK; one of
			// each gives 16 + 4 − 6 = 14, and two BARREN_ROCK give 4.
			int playerPlanetStructureLimit = 16;
			// Apply modifier if planet has 'rich in resources' power
			if(has(PlanetPower.RICHINRESOURCES))
				playerPlanetStructureLimit+=4*count(PlanetPower.RICHINRESOURCES);
			// Apply modifier if planet has 'barren rock' power
			if(has(PlanetPower.BARREN_ROCK))
				playerPlanetStructureLimit-=6*count(PlanetPower.BARREN_ROCK);
			surfacePlanet = new SurfacePlanet(pt, planet,playerPlanetStructureLimit);
			surfacePlanet.setOwner(this);
			// Needs currentGame, so setGame must have been called first.
			currentGame.getWorld().add(surfacePlanet);
		} else {
			// A second call moves the surface and the command center together, so
			// buildCommandCenter must have run by then.
			surfacePlanet.setPoint(pt);
			cmdCenter.setPoint(pt);
		}
	}

	/** Sets the players planetary location, creating the surface if neccesary. */
	public void setPlanetPoint(int x, int y) {
		setPlanetPoint(new Point2D.Double((double)x,(double)y));
	}
	
	public void renderPlanet(PWGraphics g) { }
	
	/**
	 * turnFinished starts from the player's request. With runAbilityCode, every unit makes delta
	 * move steps over a copy of the fleet, so units may leave the fleet during a step. updateMove
	 * sits left of the && so it runs even once turnFinished is false; swapping the operands would
	 * skip moves. Any unit not done moving keeps the turn open.
	 */
	public void update(int delta, boolean runAbilityCode) {
		turnFinished = wantTurnFinished;

		if (runAbilityCode)
		{
		
			for(int i=0; i < delta; i++)
			{
				for(Unit obj : new Fleet(getFleet()))
				{
					turnFinished = obj.updateMove() && turnFinished;
				}
			}

		}
		// Finished orders are removed through the iterator; any unfinished order keeps the turn
		// open.
		synchronized(issuedOrders){
			for(Iterator<PlayerOrder> it = issuedOrders.iterator(); it.hasNext(); )
			{
				PlayerOrder order = it.next();
				boolean finished = order.update();
				if(!finished) {
					turnFinished = false;
				} else {
					it.remove();
				}
			}
		}
		
	}
	
	public Planet getPlanet() {
		return planet;
	}
	
	public OwnedSpaceSurface getSurfacePlanet() {
		return surfacePlanet;
	}
	
	/**Returns the planet's hit points. */
	public int getPlanetLife() {
		return planethp;
	}
	
	/**
	 * True only when the world returns a buildable surface for this player, blueprint and point.
	 */
	public boolean canBuildAt(Blueprint type, Point pt) {
		return currentGame.getWorld().getBuildableSurface(this, type, pt) != null;
	}
	public boolean canBuildAt(Blueprint type, Vector2 pt) {
		return currentGame.getWorld().getBuildableSurface(this, type, pt)!=null;
	}
	
	/**
	 * Defeat implies death, so both flags are set and all units are destroyed.
	 */
	public void defeat()
	{
		defeated = true;
		die();
	}
	
	public void die()
	{
		dead = true;
		destroyAllPlayerUnits();
	}
	
	/**
	 * Neutral players keep their units. Otherwise every fleet unit is handed to the game for
	 * destruction and the surface loses its owner.
	 */
	public void destroyAllPlayerUnits()
	{
		if(!currentGame.isNeutral(this))
		{
			for(Unit obj : fleet) {
				getGame().destroy(obj);
			}
			if(surfacePlanet != null)
				surfacePlanet.setOwner(null);
		}
	}
	
	public boolean isDefeated() { return defeated; }
	public boolean isDead() { return dead; }
	
	public void victory()
	{
		victorious = true;
	}
	
	public boolean isVictorious()
	{
		return victorious;
	}
	
	public abstract void requestPlacePlanet();
	public abstract boolean isFinishedPlacing();
	
	/**
	 * Clears both flags, then finishes the turn at once when no action is possible in the current
	 * phase. A neutral player only sets the request, so its turnFinished becomes true at the next
	 * update.
	 */
	public void resetWantsTurn(){
		wantTurnFinished = false;
		turnFinished = false;
		if(currentGame != null && currentGame.getPhase()!=null)
		{
			if(!canActDuring(currentGame.getPhase())) {
				wantTurnFinished = true;turnFinished = true;
			}
			if(currentGame.isNeutral(this))
				wantTurnFinished = true;
		}
	}
	
	/**
	 * Death comes from a command center at zero or fewer hit points, or one missing from the
	 * world. A non-neutral player needs a team here, because the defeat test reads
	 * team.isDefeated().
	 */
	public void checkDeadOrDefeat() {
		if(!currentGame.isNeutral(this))
		{
			if((cmdCenter != null && cmdCenter.getHp() <= 0) || !currentGame.getWorld().contains(cmdCenter))
				die();
		    if(team.isDefeated()){
		    	defeat();
		    }
			
	    }
	}
	
	/**
	 * Gets resources for units and handles abilities.
	 */
	public void startTurn() {
		// Stats are sampled before this turn's income, and the death check runs before the turn
		// flags are reset, so a dead player still ends up counted as finished.
		stats.refresh(true);
		checkDeadOrDefeat();
		resetWantsTurn();
		for(Unit obj: fleet) {
			int powerGainedThisUnit = 0;
			for(int i = 0; i < obj.getBlueprint().getAbilityCount(); ++i) {
				Ability abil = obj.getBlueprint().getAbility(i);
				// Abilities with an mpBurned field are skipped here
				try {
					// Income is gathered only inside the catch. An ability whose class has a
					// readable int field mpBurned returns normally and adds nothing in this loop;
					// fossil fuel power arrives through the FOSSIL_FUEL_ON buff below.
					abil.getClass().getField("mpBurned").getInt(abil);
				} catch (IllegalArgumentException | IllegalAccessException
						| NoSuchFieldException | SecurityException e) {
					try {
						// Refinery abilities are skipped for mpPerTurn, so only other abilities
						// with that field add materials here.
						int mpPerTurn = abil.getClass().getField("mpPerTurn").getInt(abil);
						// Only gain mp through mp per turn if ability is not Refinery
						if(!(abil instanceof Refinery)) {
							gainMaterials(obj, mpPerTurn);
						}
					} catch (IllegalArgumentException | IllegalAccessException
							| NoSuchFieldException | SecurityException e1) {
					}
					// Mine iridium from the first resource on the surface that still has some
					try {
						// Mines from the first surface resource that still holds iridium, at most
						// iridiumPerTurn; for a rate of 5 and 3 left, 3 are mined. OLD_SCHOOL
						// leaves the source untouched, and the break limits each ability to one
						// source per turn.
						int iridiumPerTurn = abil.getClass().getField("iridiumPerTurn").getInt(abil);
						for(Resources iridiumSource : obj.getSurface().resources()) {
							if(iridiumSource.getIridiumAmount()>0) {
								int iridiumMined = Math.max(0, Math.min(iridiumPerTurn, iridiumSource.getIridiumAmount()));
								if(!has(PlanetPower.OLD_SCHOOL))
								{
									iridiumSource.adjustIridiumAmount(-iridiumMined);
								}
								if(has(PlanetPower.EQUIVALENT_EXCHANGE)) {
									int result = gainEquivalentResources(obj, iridiumMined);
									BonusTextEffect textEffect = new BonusTextEffect(100, "+"+result, Color.GREEN, new Point((int)obj.getPoint().x, (int)obj.getPoint().y));
									currentGame.addEffect(textEffect);
								} else {
									gainIridium(obj, iridiumMined);
								}
								break;
							}
						}
					} catch (IllegalArgumentException | IllegalAccessException
							| NoSuchFieldException | SecurityException e1) {
					}
					try {
						// Power goes straight onto the producing unit and is added to the stats,
						// the income counter and the unit's text total.
						int ecPerTurn = abil.getClass().getField("ecPerTurn").getInt(abil);
						obj.adjustElectricityCharges(ecPerTurn);
						stats.powerProduced+=ecPerTurn;
						lastPowerIncome += ecPerTurn;
						powerGainedThisUnit+=ecPerTurn;
					} catch (IllegalArgumentException | IllegalAccessException
							| NoSuchFieldException | SecurityException e1) {
					}
				}
			}
			// Apply temporary buffs
			for(Buff buff : obj.buffs()) {
				// Power is produced only if the unit can pay the mpBurned cost this turn.
				if(buff.getType() == Buff.Type.FOSSIL_FUEL_ON) {
					if(obj.chargeMp(((PowerFossilFuel)buff.getSource()).mpBurned)) {
						
						int ecPerTurn = ((PowerFossilFuel)buff.getSource()).ecPerTurn;
						obj.adjustElectricityCharges(ecPerTurn);
						stats.powerProduced+=ecPerTurn;
						lastPowerIncome += ecPerTurn;
						powerGainedThisUnit+=ecPerTurn;
					}
				} else if(buff.getType() == Buff.Type.WERESTARS_PLANET)
				{
					// Eighty percent, truncated: a source with ecPerTurn 7 gives 5.
					int ecPerTurn = (int)((((PowerSolar)buff.getSource()).ecPerTurn)*0.8);
					obj.adjustElectricityCharges(ecPerTurn);
					stats.powerProduced+=ecPerTurn;
					lastPowerIncome += ecPerTurn;
					powerGainedThisUnit+=ecPerTurn;
				} else if (buff.getType() == Buff.Type.WERESTARS_SHIP)
				{
					// Forty-five percent, truncated: a source with ecPerTurn 10 gives 4.
					int ecPerTurn = (int)((((PowerSolar)buff.getSource()).ecPerTurn)*0.45);
					obj.adjustElectricityCharges(ecPerTurn);
					stats.powerProduced+=ecPerTurn;
					lastPowerIncome += ecPerTurn;
					powerGainedThisUnit+=ecPerTurn;
				}
			}
			// One yellow text per unit shows all the power it gained this turn.
			if(powerGainedThisUnit>0)
			{
				BonusTextEffect textEffect = new BonusTextEffect(100, "+"+powerGainedThisUnit, Color.YELLOW, new Point((int)obj.getPoint().x, (int)obj.getPoint().y));
				currentGame.addEffect(textEffect);
			}
		}
	}
	
	/**
	 * Splits the amount into a third of ore and a third of iridium, the rest become raw materials.
	 * Returns the total amount gained.
	 */
	public int gainEquivalentResources(Unit unit, int totalAmount) {
			// Integer thirds go to ore and iridium, and the remainder goes to materials; 10 gives
			// 3 ore, 3 iridium and 4 materials. The result also includes any home-advantage bonus.
			int oreAmount = totalAmount / 3;
			int iridiumAmount = totalAmount / 3;
			int sumResult = 0;
			sumResult+=gainMaterialsNoEffect(unit, totalAmount-oreAmount-iridiumAmount);
			sumResult+=gainOre(unit, oreAmount);
			sumResult+=gainIridiumNoEffect(iridiumAmount);
			return sumResult;
	}
	public int gainMaterials(Unit unit, int materialsAmount) {
		int materialsGained = gainMaterialsNoEffect(unit, materialsAmount);
		BonusTextEffect textEffect = new BonusTextEffect(100, "+"+materialsGained, Color.CYAN, new Point((int)unit.getPoint().x, (int)unit.getPoint().y));
		currentGame.addEffect(textEffect);
		return materialsGained;
	}
	/**
	 * Each HOME_ADVANTAGE_PLANET buff adds another 20 percent, truncated, so 10 with one buff
	 * gives 12 while 4 gives no bonus.
	 */
	private int gainMaterialsNoEffect(Unit unit, int materialsAmount) {
		int materialsGained = materialsAmount;
		unit.adjustMaterialPoints(materialsAmount);
		stats.materialsRefined+=materialsAmount;
		lastMaterialsIncome += materialsAmount;
		for(Buff buff : unit.buffs()) {
			if(buff.getType() == Buff.Type.HOME_ADVANTAGE_PLANET) {
				int bonusMP = (int)(materialsAmount*0.2);
				unit.adjustMaterialPoints(bonusMP);
				stats.materialsRefined+=bonusMP;
				lastMaterialsIncome += bonusMP;
				materialsGained+=bonusMP;
			}
		}
		return materialsGained;
	}
	/**
	 * Under SINGULAR_ECONOMY the ore becomes command center material points, but the ore stats and
	 * income still record it as ore.
	 */
	public int gainOre(Unit unit, int oreAmount) {
		int oreGained = oreAmount;
		if(has(PlanetPower.SINGULAR_ECONOMY)) {
			getCommandCenter().adjustMaterialPoints(oreAmount);
		} else {
			adjustOre(oreAmount);
		}
		stats.oreMined+=oreAmount;
		lastOreIncome += oreAmount;
		return oreGained;
	}
	/**
	 * The red text shows the requested amount, and SINGULAR_ECONOMY routes it the same way as ore.
	 */
	public int gainIridium(Unit unit, int iridiumAmount) {
		int oreGained = gainIridiumNoEffect(iridiumAmount);
		BonusTextEffect textEffect = new BonusTextEffect(100, "+"+iridiumAmount, Color.RED, new Point((int)unit.getPoint().x, (int)unit.getPoint().y));
		currentGame.addEffect(textEffect);
		return oreGained;
	}
	private int gainIridiumNoEffect(int iridiumAmount) {
		int oreGained = iridiumAmount;
		if(has(PlanetPower.SINGULAR_ECONOMY)) {
			getCommandCenter().adjustMaterialPoints(iridiumAmount);
		} else {
			adjustIridium(iridiumAmount);
		}
		stats.iridiumCollected+=iridiumAmount;
		lastIridiumIncome += iridiumAmount;
		return oreGained;
	}
	
	/**
	 * Counted up during a turn and reset by endOfPhase after the CombatGraphics phase, so the HUD
	 * shows the last full turn's income.
	 */
	int lastMaterialsIncome, lastPowerIncome, lastIridiumIncome, lastOreIncome;
	
	public int getLastMaterialsIncome() {
		return lastMaterialsIncome;
	}
	public int getLastPowerIncome() {
		return lastPowerIncome;
	}
		
	
	// Stats starts here
	public class ScoreScreenStats{
		/**
		 * An inner class, so its refresh reads the enclosing player's fleet, mp, ec and
		 * currentGame.
		 */
		public int
		minesProduced,
		minesDestroyed,
		shipsProduced,
		shipsDestroyed,
		structuresProduced,
		structuresDestroyed,
		satellitesProduced,
		satellitesDestroyed,
		upgradesPerformed,
		unitsDeleted,
		matsSpentOnDeleted;
		
		
		
		/**Accumulates*/
		public int
		largestFleet,
		damageDealt,
		damageTaken,
		damageDealtAfterArmor,
		damageTakenAfterArmor,
		damageLostToArmor,
		damagePreventedByArmor,
		damageRepaired,
		overkill, 
		overkillAfterArmor,
		overRepair,
		oreMined,
		iridiumCollected,
		materialsRefined,
		materialsSpentToRefine,
		materialsSpentOnPower,
		powerProduced,
		averageUnspentMaterials,
		averageUnspentPower;
        /**
         * Sample counts for the running averages; each increases by one per new-turn refresh.
         */
        private int averageUnspentMaterialsN, averageUnspentPowerN;
		
		public Map<Integer, Integer> resourceGraph; 
		
		public List<Blueprint> buildOrder; 
		public Map<Blueprint, Integer> blueprintUsage;
		
		public int
		abilityPotential,
		abilityUsage,
		weightedAbilityPotential,
		weightedAbilityUsage;
		
		public int
		totalUnitsScore,
		totalCombatScore,
		totalResourceScore,
		totalIncomeScore,
		totalTechtreeScore,
		totalScore;
		
		/**Creates all accumulations. */
		{
			resourceGraph = new HashMap<Integer, Integer>();
			buildOrder = new ArrayList<Blueprint>();
			blueprintUsage = new HashMap<Blueprint, Integer>();
		}
		
		

		/**Refresh all stats. Some stats shouldnt be accumulated. */
		public void refresh(boolean newTurn)
		{
			if(largestFleet < fleet.size())
				largestFleet = fleet.size();
			
			if(newTurn)
			{
				//Avg unspent mats
				averageUnspentMaterials *= averageUnspentMaterialsN;
				averageUnspentMaterials += mp;
				averageUnspentMaterials /= ++averageUnspentMaterialsN;

				//Avg unspent power
				averageUnspentPower *= averageUnspentPowerN;
				averageUnspentPower += ec;
				averageUnspentPower /= ++averageUnspentPowerN;
				
				
				//Get mp/turn
				int income = 0;
				// Sums mpPerTurn over every Refinery ability in the fleet as this turn's income
				// point for the graph.
				for(Unit ship: fleet)
					for(Refinery ref : ship.getBlueprint().getAbilities(Refinery.class))
						income+=ref.mpPerTurn;
				
				//Get abil usage/potential
				for(Unit ship : fleet)
				{
					
					for(ActiveAbility abil : ship.getBlueprint().getAbilities(ActiveAbility.class))
					{
						// Potential counts every active ability except AbilityDelete, weighted by
						// its material cost for the unit's blueprint.
						if(!(abil instanceof AbilityDelete))
						{
							abilityPotential++;
							weightedAbilityPotential+=abil.mpForBlueprint(ship.getBlueprint());
						}
					}
				}
				
				// Keyed by turn count, so a second refresh in the same turn overwrites that turn's
				// entry.
				resourceGraph.put(currentGame.getTurnCount(), income);
				
				// Weighted unit counts minus materials spent on deleted units, clamped at 0.
				totalUnitsScore = 
				shipsProduced * 100 +
				structuresProduced * 100 +
				satellitesProduced * 125 +
				minesProduced * 25 +
				upgradesPerformed * 50 -
				matsSpentOnDeleted +
				shipsDestroyed * 10 +
				structuresDestroyed * 10 +
				minesDestroyed * 5;
				if(totalUnitsScore < 0) totalUnitsScore = 0;
				
				totalCombatScore = 
				damageDealtAfterArmor * 10 +
				damageRepaired * 5;
				// Not clamped, so large unspent averages can make this score negative.
				totalResourceScore =
				(materialsRefined - materialsSpentToRefine) * 10 +
				(powerProduced - materialsSpentOnPower) * 5 -
				//This represents inefficiency: keeping resources instead of spending them
				averageUnspentMaterials/5 -
				averageUnspentPower/5
				;
				totalIncomeScore = 0;
				// Every recorded turn adds ten times its income.
				for(Integer time : resourceGraph.keySet())
				{
					Integer incomeValue = resourceGraph.get(time);
					totalIncomeScore += incomeValue * 10;
				}
				totalTechtreeScore = 0;
				for(Blueprint bp : blueprintUsage.keySet())
				{
					Integer usageCount = blueprintUsage.get(bp);
					// Only blueprints used more than once earn 100 each.
					if(usageCount > 1)
						totalTechtreeScore += 100;
				}
				totalScore = totalUnitsScore + totalCombatScore + totalResourceScore + totalIncomeScore + totalTechtreeScore;
			}
		}
		
		public Field get(int index)
		{
			// Class.getFields returns the public fields in no guaranteed order, so an index may
			// not map to the same stat on every JVM.
			return ScoreScreenStats.class.getFields()[index];
		}
	}
	/**
	 * Created per player at construction, which gives each player its own graph, build order and
	 * usage maps.
	 */
	public ScoreScreenStats stats = new ScoreScreenStats();
	
	/**
	 * Orders are finished and deaths tested over copies, because units can leave the fleet
	 * meanwhile. The defeat check runs after the death tests, and income counters reset only after
	 * the CombatGraphics phase.
	 */
	public void endOfPhase() {
		for(Unit obj : new Fleet(getFleet())) 	{ obj.finishOrders(); 	}
		for(Unit obj : fleet) 					{ obj.refreshPools();	}
	    for(Unit obj : new Fleet(getFleet())) 	{ obj.testDead(); 		}
	    checkDeadOrDefeat();
		if(getGame().getPhase()==PWGameState.Phase.CombatGraphics)
			lastMaterialsIncome = lastPowerIncome = lastOreIncome = lastIridiumIncome = 0;
	}
	public abstract void startPhase();
	
	/**
	 * Dead or defeated players always count as finished, so they never hold up a phase.
	 */
	public boolean isTurnFinished(PWGameState.Phase phase){	//individual player phase checking
		return turnFinished || isDead() || isDefeated();
	}
	
	/**
	 * Graphics phases are matched by name. Otherwise the answer is true only if some living unit
	 * not queued for destruction has an active ability usable in this phase. AbilityDelete never
	 * counts, and draw abilities count only on a unit with a MoveAbility whose pooled mp or ec
	 * differs from its current value.
	 */
	public boolean canActDuring(PWGameState.Phase phase){
		if(phase.toString().contains("Graphics"))
			return false;
		
		boolean canAct = false;
		
		synchronized(fleet.getLock()){
			for(Unit obj : fleet)
			{
				if(obj.isDead() || getGame().getWorld().getToDestroy().contains(obj))
					continue;
			
				for(int i = 0; i < obj.getBlueprint().getAbilityCount(); ++i)
				{
					Ability abil = obj.getBlueprint().getAbility(i);
					if(abil instanceof ActiveAbility && ((ActiveAbility)abil).canUseDuring(phase) && !((abil instanceof AbilityDelete)||((abil instanceof AbilityDrawEc || abil instanceof AbilityDrawMp) && !(obj.getBlueprint().getAbilities(MoveAbility.class).size()>0 && (obj.getPooledMp()!=obj.getMp() || obj.getPooledEc()!=obj.getEc())))))
					{
						canAct = true;
					}
				}
			}
			return canAct;
		}
	}
	
	public int getMpTransferSize() {
		return mpTransferSize;
	}
	public int getEcTransferSize() {
		return ecTransferSize;
	}
	
	/**Tells the player that they are done with this round, but may keep scrolling if willingly. */
	public void finishTurn(){
		wantTurnFinished = true;
	}
	/**Negates finishTurn.*/
	public void cancelFinishTurn(){
		wantTurnFinished = false;
	}
	
	public Color getColor() {
		if(playerColor != null) return playerColor;
		return DEFAULT_COLOR;
	}
	
	public void traceError(String err)
	{
		currentGame.reportError(this, err);
	}
	
	public void traceCrash(Exception err)
	{
		currentGame.reportCrash(this, err);
	}
	
	protected abstract PlayerController createController();

	/**
	 * setGame must come first, because the immediate controller is built from getGame(). Only this
	 * player's inward cache is cleared and refilled with already initialised teammates that list
	 * this player; the loop then adds this player to each teammate's inward cache.
	 */
	public void init(PWStateBasedGame game) {
		this.actionExecutor = createImmediateController();
		this.controller = createController();
		cacheOfInwardPointingAllyRelationships.clear();
		if(team!=null)
		{
			for(Player player : team)
			{
				if(player != this && player.actionExecutor != null && player.getAlliedPlayers() != null && player.getAlliedPlayers().contains(this))
					cacheOfInwardPointingAllyRelationships.add(player);
				// Also runs for this player itself, which puts it into its own inward cache and
				// marks it allied with itself.
				allyWith(player);
			}
		}
	}

	public Color getAntiPlanetColor() {
		
		return antiPlanetColor;
	}

	/**
	 * Materials and power live on the command center; both read 0 before it is built.
	 */
	public int getMaterials() {
		if(getCommandCenter() != null) {
			return getCommandCenter().getMp();
		}
		return 0;
	}

	public int getPower() {
		if(getCommandCenter() != null) {
			return getCommandCenter().getEc();
		}
		return 0;
	}
	
	public int getIridium() {
		return iridium;
	}
	
	public int getOre() {
		return ore;
	}
	
	/**
	 * No bounds are applied, so a negative amount can take the pool below zero.
	 */
	public void adjustIridium(int amount) {
		iridium += amount;
	}
	
	public void adjustOre(int amount) {
		ore += amount;
	}

	public int getLastOreIncome() {
		return lastOreIncome;
	}

	public int getLastIridiumIncome() {
		return lastIridiumIncome;
	}
	
	public ImmediatePlayerController getActionExecutor()
	{
		return actionExecutor;
	}
	
	public PlayerController getController()
	{
		return controller;
	}
	
	protected final ImmediatePlayerController createImmediateController()
	{
		return new ImmediatePlayerController(getGame(), this);
	}
	
	/**
	 * Differs from the network controller only in the target queue: actions go to the incoming
	 * queue and are delivered locally. The player index is this player's position in getPlayersEx.
	 */
	protected final ForwardingPlayerController createLoopbackController()
	{
		return new ForwardingPlayerController(
				new PlayerActionSender(
					getGame().getPlayersEx().indexOf(this),
					getGame().getGameNetworkManager().getIncomingSignalQueue()
				)
			);
	}
	
	/**
	 * Sends this player's actions to the outgoing queue of the game's network manager.
	 */
	protected final ForwardingPlayerController createNetworkController()
	{
		return new ForwardingPlayerController(
				new PlayerActionSender(
					getGame().getPlayersEx().indexOf(this), 
					getGame().getGameNetworkManager().getOutgoingSignalQueue()
				)
			);
	}
}
