/*
 * Runs a computer opponent on its own thread: run calls init once to build per-blueprint tables of
 * refinery value, power value and role flags, then polls until startPhase hands it a phase. Each
 * handled phase first calls startRound, which assigns free units to mission groups by their
 * blueprint flags and retargets the groups using power and toughness estimates; Move then calls
 * doMove, Build calls doBuildPhase and Combat calls doCombatPhase. Build choices go through build,
 * which searches the fleet for a builder and a free spot around it. The field lock guards phase,
 * doneWithPhase and usedBuildPoints, while iterations over the fleet and the world take the fleet
 * lock or the world's objects lock.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityDelete;
import game.spacewar.planet.AbilityProduction;
import game.spacewar.planet.AbilityReceiver;
import game.spacewar.planet.AbilityRepair;
import game.spacewar.planet.AbilityShield;
import game.spacewar.planet.AbilityTransporter;
import game.spacewar.planet.AbilityUpgrade;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;
import game.spacewar.planet.PowerFossilFuel;
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.PowerSolar;
import game.spacewar.planet.Refinery;
import game.spacewar.planet.UnimassConverter;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AIGeneric extends AI
{
	/**
	 * Written by startPhase and read by the run loop, both under lock.
	 */
	PWGameState.Phase phase;
	/**
	 * Starts true so the run loop idles until startPhase clears it; run sets it back to true after
	 * one pass over the current phase.
	 */
	boolean doneWithPhase = true;
	/**
	 * run holds this for the whole of a phase, so a startPhase call blocks until the AI thread has
	 * finished the phase it is on.
	 */
	Object lock = new Object();
	
	/**
	 * Sum of Refinery mpPerTurn and UnimassConverter unimassPerTurn per blueprint, or -1 when
	 * there are none; the command center's blueprint is stored as 0 or -1 instead. A null entry
	 * means init never saw the blueprint.
	 */
	Map<Blueprint, Integer> refineryValue = new HashMap<Blueprint,Integer>(); 
	/**
	 * Only PowerGeothermal ecPerTurn is summed, so blueprints that have only solar or fossil fuel
	 * power are stored as 0.
	 */
	Map<Blueprint, Integer> powerValue = new HashMap<Blueprint,Integer>(); 
	List<Blueprint> blueprints = new ArrayList<Blueprint>();
	/**
	 * Sorted once in init by descending materials cost.
	 */
	List<Blueprint> blueprintsByCost = new ArrayList<Blueprint>(); // Most to least
	/**
	 * Ascending distance from the player's home surface center; startRound rebuilds it whenever
	 * the world's surface count changes.
	 */
	List<SpaceSurface> surfacesByDistance = new ArrayList<SpaceSurface>();
	/**
	 * Refinery blueprints sorted by descending value per materials cost.
	 */
	List<Blueprint> refsByEfficiency = new ArrayList<Blueprint>();
	/**
	 * Refinery blueprints sorted by descending refinery value.
	 */
	List<Blueprint> refsByValue = new ArrayList<Blueprint>();
	/**
	 * Cache filled lazily by build: product blueprint to builder blueprint to the production
	 * abilities that make that product. Empty maps are cached too, so the scan runs once per
	 * product.
	 */
	Map<Blueprint,Map<Blueprint,List<AbilityProduction>>> builderAbilsByProduct 
			= new HashMap<Blueprint,Map<Blueprint,List<AbilityProduction>>>();
	/**
	 * Upgrade counterpart of builderAbilsByProduct, filled the same way by build.
	 */
	Map<Blueprint,Map<Blueprint,List<AbilityUpgrade>>> upgrAbilsByProduct 
		= new HashMap<Blueprint,Map<Blueprint,List<AbilityUpgrade>>>();
	/**
	 * Target points build has already used in the current phase, so a second build in the same
	 * phase picks another spot. startPhase clears it.
	 */
	List<Point> usedBuildPoints = new ArrayList<Point>();
	/**
	 * Set by run; the main loop continues while it stays true.
	 */
	boolean running = false;
	
	/**
	 * Serves two purposes: as capability flags per blueprint, set in init, and as the current role
	 * of a unit or the objective of a mission group.
	 */
	enum UnitFlag
	{
		Money, Power, Producer, Expand, BuildSatellite, Attack, Protect,
		Defend, Retreat, Repair, Shields, Transport, Receive, Idle
	}
	/**
	 * Lists can hold duplicates, for example Money twice when a blueprint has both a Refinery and
	 * a UnimassConverter.
	 */
	Map<Blueprint,List<UnitFlag>> blueprintFlags = new HashMap<Blueprint,List<UnitFlag>>();
	/**
	 * One role per unit; setFlag overwrites any earlier role.
	 */
	Map<Unit,UnitFlag> unitFlags = new HashMap<Unit,UnitFlag>();
	/**
	 * Kept in step with group membership by MissionGroup.add and remove. remove stores null rather
	 * than removing the key.
	 */
	Map<Unit,MissionGroup> unitGroups = new HashMap<Unit,MissionGroup>();
	/**
	 * Only attack and expansion groups built in startRound are added here; disband removes them.
	 */
	List<MissionGroup> missionGroups = new ArrayList<MissionGroup>();
	
	@Override
	public boolean isRefinery(Blueprint bp)
	{
		// The command center's blueprint can be stored as 0, so it counts as a refinery while
		// adding nothing to income.
		return refineryValue.get(bp) != null && refineryValue.get(bp) != -1;
	}
	
	@Override
	public Integer getRefineryValue(Blueprint bp)
	{
		return refineryValue.get(bp);
	}
	
	@Override
	public Integer getPowerValue(Blueprint bp)
	{
		return powerValue.get(bp);
	}
	
	@Override
	public Double getRefineryEfficiency(Blueprint bp)
	{
		// Value per unit of materials cost, for example 20 / 100 = 0.2. The blueprint must have an
		// entry in refineryValue, since a null entry cannot be unboxed.
		return new Double(
				((double)refineryValue.get(bp)) / ((double) bp.getMaterialsCost()));
	}
	
	public List<UnitFlag> getFlags(Blueprint what)
	{
		// The list is created and stored on first use, so callers get the live list and any
		// additions change the blueprint's flags.
		List<UnitFlag> flags = blueprintFlags.get(what);
		if (flags == null)
		{
			flags = new ArrayList<UnitFlag>();
			blueprintFlags.put(what, flags);
		}
		return flags;
	}
	
	public List<UnitFlag> getFlags(Unit what)
	{
		// Keyed by the unit's blueprint, so every unit of one blueprint shares a single flag list.
		List<UnitFlag> flags = blueprintFlags.get(what.getBlueprint());
		if (flags == null)
		{
			flags = new ArrayList<UnitFlag>();
			blueprintFlags.put(what.getBlueprint(), flags);
		}
		return flags;
	}
	
	public void addFlag(Blueprint type, UnitFlag flag)
	{
		getFlags(type).add(flag);
	}
	
	public void setFlag(Unit what, UnitFlag flag)
	{
		unitFlags.put(what, flag);
	}
	
	public UnitFlag getFlag(Unit what)
	{
		return unitFlags.get(what);
	}
	
	public AIGeneric(Player myPlayer, PWGameState myGame, World myWorld)
	{
		super(myPlayer, myGame, myWorld);
	}
	
	public AbilityProduction getBuildFor(Blueprint what)
	{
		// Returns the first production ability in the blueprint's ability order, or null when it
		// has none.
		for (Ability abil : what.getAbilities())
		{
			if (AbilityProduction.class.isAssignableFrom(abil.getClass()))
			{
				return (AbilityProduction) abil;
			}
		}
		return null;
	}

	@Override
	public void makeSpaceAt(SpaceSurface what, int spaces)
	{
		if (what == null) return;
		// Number of slots to free. For example, with maxStructs 5, structCount 5 and spaces 1,
		// toMake is 1; when enough slots are already free, toMake is 0 or less and nothing is
		// deleted.
		int toMake = spaces - (what.maxStructs() - what.structCount());
		
		if (toMake > 0)
		{
			List<Unit> byPrice = new ArrayList<Unit>();
			for (Unit obj : player.getFleet())
			{
				if (obj.getSurface() == what
						&& obj.getBlueprint().getType() == Blueprint.Type.STRUCTURE)
				{
					// The command center is never a candidate for deletion.
					if (obj != player.getCommandCenter())
					{
						byPrice.add(obj);
					}
				}
			}
			if (byPrice.size() <= 0) return;
			// Ascending materials cost, so the cheapest structures on the surface are deleted
			// first.
			Collections.sort(byPrice, new Comparator<Unit>(){
				@Override
				public int compare(Unit s1, Unit s2)
				{
					return (new Long(s1.getBlueprint().getMaterialsCost())).compareTo(new Long(s2
							.getBlueprint().getMaterialsCost()));
				}
			});
			// Stops early when there are fewer candidates than slots needed.
			for (int i = 0; i < toMake && !byPrice.isEmpty(); i++)
			{
				Unit obj = byPrice.get(0);
				byPrice.remove(obj);
				useType(obj, AbilityDelete.class, null);
			}
		}
	}
	
	@Override
	public void use(Unit what, Ability abil, Object target)
	{
		what.use(abil, target);
	}
	
	
	@Override
	public boolean canUse(Unit what, ActiveAbility abil, Object target)
	{
		// Returns true only if the ability is usable, the target type is allowed and, when the
		// ability's max range is above 0, the target is in range. A max range of 0 skips the range
		// check, and either exception yields false.
		try {
			abil.assertUsable(what);
			abil.assertTarget(what, abil.allowedTargetTypes(), target);
			if (abil.getMaxRange(what.getBlueprint()) > 0)
			{
				abil.assertInRange(what, target);
			}
			return true;
		} catch (InvalidTargetException exc) {
			return false;
		} catch (ActivationException e) {
			return false;
		}
	}
	
	@Override
	public boolean inRange(Unit what, ActiveAbility abil, Object target)
	{
		// Same checks as canUse except the target-type check, so build can spot a target that
		// fails only on target type or placement.
		try {
			abil.assertUsable(what);
			if (abil.getMaxRange(what.getBlueprint()) > 0)
			{
				abil.assertInRange(what, target);
			}
			return true;
		} catch (InvalidTargetException exc) {
			return false;
		} catch (ActivationException e) {
			return false;
		}
	}
	
	@Override
	public boolean build(Blueprint what)
	{
		Map<Blueprint,List<AbilityProduction>> builderAbils
			= builderAbilsByProduct.get(what);
		// On the first request for a product, every planet blueprint is scanned, then the command
		// center's blueprint is scanned.
		if (builderAbils == null)
		{
			builderAbils = new HashMap<Blueprint,List<AbilityProduction>>();
			for (Blueprint bp : blueprints)
			{
				for (AbilityProduction prod : bp.getAbilities(AbilityProduction.class))
				{
					// The containsKey test keeps only the first matching production ability per
					// builder blueprint, so each list ends up with at most one entry.
					if (prod.product == what && !builderAbils.containsKey(bp))
					{
						List<AbilityProduction> builds = builderAbils.get(bp);
						if (builds == null)
						{
							builds = new ArrayList<AbilityProduction>();
							builderAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			// Scanned separately; if this blueprint was already among blueprints, containsKey
			// stops it from being added twice.
			Blueprint bp = player.getCommandCenter().getBlueprint();
			for (AbilityProduction prod : bp.getAbilities(AbilityProduction.class))
			{
				if (prod.product == what && !builderAbils.containsKey(bp))
				{
					List<AbilityProduction> builds = builderAbils.get(bp);
					if (builds == null)
					{
						builds = new ArrayList<AbilityProduction>();
						builderAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
			this.builderAbilsByProduct.put(what, builderAbils);
		}
		
		Map<Blueprint,List<AbilityUpgrade>> upgrAbils
		= upgrAbilsByProduct.get(what);
	// Built the same way as builderAbils, with the same one-ability-per-builder rule.
	if (upgrAbils == null)
	{
		upgrAbils = new HashMap<Blueprint,List<AbilityUpgrade>>();
		for (Blueprint bp : blueprints)
		{
			for (AbilityUpgrade prod : bp.getAbilities(AbilityUpgrade.class))
			{
				if (prod.product == what && !upgrAbils.containsKey(bp))
				{
					List<AbilityUpgrade> builds = upgrAbils.get(bp);
					if (builds == null)
					{
						builds = new ArrayList<AbilityUpgrade>();
						upgrAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
		}
		Blueprint bp = player.getCommandCenter().getBlueprint();
		for (AbilityUpgrade prod : bp.getAbilities(AbilityUpgrade.class))
		{
			if (prod.product == what && !upgrAbils.containsKey(bp))
			{
				List<AbilityUpgrade> builds = upgrAbils.get(bp);
				if (builds == null)
				{
					builds = new ArrayList<AbilityUpgrade>();
					upgrAbils.put(bp, builds);
				}
				builds.add(prod);
			}
		}
		this.upgrAbilsByProduct.put(what, upgrAbils);
	}
		// The whole builder and spot search runs under the fleet lock, because it iterates the
		// fleet twice (builders and collision tests).
		synchronized (fleet.getLock())
		{
		Synctrace.log("fleet", getClass().getSimpleName(), Thread.currentThread().getName());
			// Find the first compatible builder
			outer: for (Unit builder : fleet)
			{
				// A builder blueprint with a production ability for the product is never checked
				// for upgrades, because of the else-if.
				if (builderAbils.containsKey(builder.getBlueprint()))
				{
					for (AbilityProduction abil : builderAbils.get(builder.getBlueprint()))
					{
						
						if (!builder.hasUsed(abil))
						{
							// Find a suitable place to build it.
							// Check points on a circle at half the build range.
							Point2D.Double pt = builder.getPoint();
							// Radius halfway out to the edge of the build range, which is
							// converted from map units by 128. For example, size 64 and range 2
							// give (32 + 256) / 2 = 144 pixels.
							double halfRange = ((builder.getSize() / 2) 
									+ (abil.getMaxRange(builder.getBlueprint()) * 128)) / 2d;
							// Sixteen candidate spots at steps of pi/8; the first one that passes
							// is used.
							for (double ang = 0; ang < 2d * Math.PI; ang += Math.PI / 8d) {
								Point target = new Point((int)(pt.x + Math.cos(ang)*halfRange),
										(int)(pt.y + Math.sin(ang)*halfRange));
								// Don't reuse a spot already chosen this phase
								boolean valid = true;
								if (usedBuildPoints.contains(target)) { valid = false; }
								if (valid) {
									if (what.getType() == Blueprint.Type.STRUCTURE)
									{
										// Don't build a structure on top of one of our own units.
										for (Unit colTest : fleet)
										{
											// Structures may not be placed inside the radius of
											// any unit in our own fleet; other players' units are
											// not tested here.
											if (colTest.dist(target) <= colTest.getSize() / 2)
											{
												valid = false;
											}
										}
									}
								}
								if (valid)
								{
									// When the full check passes, the ability is used at once and
									// the spot is recorded.
									if (valid && canUse(builder,abil,target))
									{
										use(builder,abil,target);
										usedBuildPoints.add(target);
										return true;
									}
									else if (valid && inRange(builder,abil,target))
									{
										// Target passed everything but the target check: the
										// surface buildable there gets one slot freed by deleting
										// a cheap structure (makeSpaceAt ignores a null surface),
										// then the ability is used anyway.
										SpaceSurface surface =
												world.getBuildableSurface(player,what,target);
										makeSpaceAt(surface,1);
										use(builder,abil,target);
										usedBuildPoints.add(target);
										return true;
									}
								} // end: if (valid)
							} // end target search
						}
					}
				}
				else if (upgrAbils.containsKey(builder.getBlueprint()))
				{
					for (AbilityUpgrade abil : upgrAbils.get(builder.getBlueprint()))
					{
						// Upgrades take no target, so canUse gets null.
						if (!builder.hasUsed(abil) &&
							canUse(builder,abil,null))
						{
							use(builder,abil,null);
							return true;
						}
					}
				}
			}
		Synctrace.end("fleet", getClass().getSimpleName(), Thread.currentThread().getName());
		}
		// Reached when no builder in the fleet could act for this product.
		return false;
	}
	
	@Override
	public int income()
	{
		int inc = 0;
		synchronized (fleet.getLock())
		{
			for (Unit ship : fleet)
			{
				// The command center's blueprint has value 0 here, so it adds nothing.
				if (isRefinery(ship.getBlueprint()))
				{
					inc += getRefineryValue(ship.getBlueprint());
				}
			}
		}
		return inc;
	}
	
	@Override
	public int powerIncome()
	{
		int inc = 0;
		synchronized (fleet.getLock())
		{
			for (Unit ship : fleet)
			{
				Integer value = getPowerValue(ship.getBlueprint());
				// Blueprints missing from powerValue add nothing.
				if (value != null) inc += value;
			}
		}
		return inc;
	}
	
	@Override
	public void startPhase(PWGameState.Phase phase)
	{
		synchronized (lock)
		{
			Synctrace.log("ai", getClass().getSimpleName(), Thread.currentThread().getName());
			this.phase = phase;
			// Clearing the flag wakes the run loop on its next poll. Clearing usedBuildPoints lets
			// build reuse spots from earlier phases.
			doneWithPhase = false;
			usedBuildPoints.clear();
			Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
		}
	}

	@Override
	public Point getRandomBuildLocation(SpaceSurface surface, Blueprint type)
	{
		double angle = Math.random() * Math.PI * 2;
		int size = Unit.getScaledSizeFor(type);
		// Distance is uniform in [0, diameter/2 - size/2), so points cluster toward the center.
		double dist = Math.random() * (surface.getDiameter() / 2.0 - (size / 2));
		return new Point((int)(surface.getCenter().x + Math.cos(angle) * dist),
				(int)(surface.getCenter().y + Math.sin(angle) * dist));
	}

	@Override
	public Player getAnOpponent()
	{
		// Returns the first other player in game order, without checking alliance or whether that
		// player is dead; null when there is no other player.
		for (Player p : player.getGame().getPlayers()) {
			if (p != player) { return p; }
		}
		return null;
	}
	
	@Override
	public boolean isRunning()
	{
		return running;
	}

	

	/**
	 * Chooses a point whose enemy toughness is below the group's power. For example, group power
	 * 30 against threat toughness 25 is chosen, while 30 against 30 is not. An empty group has
	 * power 0.
	 */
	private Point nextAttackTarget(MissionGroup group)
	{
		Point powTug = group.powerToughness();
		Point where = null;
		List<Player> shuffledPlayers = new ArrayList<Player>(game.getPlayers());
		// Shuffled so that enemy home planets are tried in random order each call.
		Collections.shuffle(shuffledPlayers);
		for (Player enemy : shuffledPlayers)
		{
			if (enemy.isDead()) continue;
			if (enemy == player) continue;
			if (player.isAlliedWith(enemy)) continue;
			Point considered = enemy.getSurfacePlanet().getCenterPoint();
			Point threat = threatLevel(considered, false);
			if (threat.y < powTug.x)
			{
				where = considered;
				break;
			}
		}
		// Fallback: the nearest surface with any structure not owned by this player, including
		// allied ones, that passes the same toughness test. Returns null if none passes.
		if (where == null)
		{
			for (SpaceSurface surf : surfacesByDistance)
			{
				for (Unit struct : surf.structures())
				{
					if (struct.getPlayer() != player)
					{
						Point considered = surf.getCenterPoint();
						Point threat = threatLevel(considered, false);
						if (threat.y < powTug.x)
						{
							where = considered;
							return where;
						}
					}
				}
			}
		}
		return where;
	}
	


	@Override
	public Point nextExpandTarget()
	{
		Point where = null;
		// Picks the nearest surface that no mission group is already targeting, that holds no
		// other player's structure and that is not the home planet, or returns null.
		for (SpaceSurface surf : surfacesByDistance)
		{
			boolean good = true;
			for (MissionGroup mg : missionGroups)
			{
				if (surf.getCenter().equals(mg.target))
				{
					good = false;
					break;
				}
			}
			for (Unit struct : surf.structures())
			{
				if (struct.getPlayer() != player)
				{
					good = false;
					break;
				}
			}
			if (surf == player.getSurfacePlanet())
			{
				good = false;
			}
			if (good)
			{
				where = surf.getCenterPoint();
				return where;
			}
		}
		return where;
	}
	
	private SpaceSurface nextProtectTarget()
	{
		// Nearest surface holding at least one of our structures, or null.
		for (SpaceSurface surf : surfacesByDistance)
		{
			boolean good = false;
			for (Unit struct : surf.structures())
			{
				if (struct.getPlayer() == player)
				{
					good = true;
					break;
				}
			}
			if (good)
			{
				return surf;
			}
		}
		return null;
	}
	
	protected void startRound()
	{
		// run compares this with the game's turn count, so Combat and Build call startRound only
		// once per turn.
		currentRound = player.getGame().getTurnCount();
		
		if (world.getSurfaces().size() != surfacesByDistance.size())
		{
			surfacesByDistance.clear();
			for (SpaceSurface surf : world.surfaces())
			{
				surfacesByDistance.add(surf);
			}
			Collections.sort(surfacesByDistance, new Comparator<SpaceSurface>(){
				@Override
				public int compare(SpaceSurface s1, SpaceSurface s2)
				{
					return (new Double(s1.getCenter().distance(
									player.getSurfacePlanet().getCenter()))
						).compareTo(new Double(s2.getCenter().distance(                                    player.getSurfacePlanet().getCenter())));
				}
			});
		}
		
		// The surface groups built here are never put in missionGroups; they only register our
		// structures in unitGroups.
		for (SpaceSurface surf : world.surfaces())
		{
			// See if we have any claim to this surface yet
			MissionGroup surfaceGroup = null;
			for (Unit struct : surf.structures())
			{
				if (struct.getPlayer() == player)
				{
					// If our structures on one surface belong to different groups, the last one
					// found wins and all of them are moved into it.
					if (unitGroups.get(struct) != null)
					{
						surfaceGroup = unitGroups.get(struct);
					}
				}
			}
			// If not, make a new surface group.
			if (surfaceGroup == null)
			{
				surfaceGroup = new MissionGroup(surf.getCenterPoint());
				surfaceGroup.objective = UnitFlag.Money;
			}			// Add all friendly units to this group.
			for (Unit struct : surf.structures())
			{
				if (struct.getPlayer() == player)
				{
					surfaceGroup.add(struct);
				}
			}
		}
		
		// Collects this round's attack and repair units, which are held at the origin until a
		// target is set.
		MissionGroup temporaryGroup = new MissionGroup(new Point()); 
			// collects this round's free combat units
		MissionGroup expansionGroup = new MissionGroup(new Point());
		synchronized (fleet.getLock())
		{
			Synctrace.log("fleet", getClass().getSimpleName(), Thread.currentThread().getName());
			for (Unit ship : fleet)
			{
				// Only units whose role is Protect, Idle or unset are reassigned; units with any
				// other role keep it.
				if (getFlag(ship) == UnitFlag.Protect
					|| getFlag(ship) == UnitFlag.Idle || getFlag(ship) == null)
				{
					List<UnitFlag> flags = getFlags(ship);
					// A unit that can also build satellites joins the expansion only with
					// probability 0.78, and otherwise falls through to the later branches.
					if (flags.contains(UnitFlag.Expand)
						&& (!flags.contains(UnitFlag.BuildSatellite) || Math.random() < .78))
					{
						setFlag(ship, UnitFlag.Expand);
						expansionGroup.add(ship);
						// Each batch of 4 is sent as soon as it fills. For example, 9 expanders
						// give two groups of 4 here, and the last unit is handled after the loop.
						if (expansionGroup.ships.size() >= 4)
						{
							Point nxt = nextExpandTarget();
							if (nxt != null)
							{
								expansionGroup.target = nxt;
								expansionGroup.objective = UnitFlag.Expand;
								missionGroups.add(expansionGroup);
							}
							else
							{
								expansionGroup.disband();
							}
							expansionGroup = new MissionGroup(new Point());
						}
					}
					else if (flags.contains(UnitFlag.Attack)
							|| flags.contains(UnitFlag.Repair))
					{
						setFlag(ship, UnitFlag.Protect);
						temporaryGroup.add(ship);
					}
					else if (flags.contains(UnitFlag.BuildSatellite))
					{
						setFlag(ship, UnitFlag.BuildSatellite);
					}
					else if (flags.contains(UnitFlag.Repair))
					{
						setFlag(ship,UnitFlag.Repair);
					}
					else
					{
						setFlag(ship, UnitFlag.Idle);
					}
				}
			}
			Synctrace.end("fleet", getClass().getSimpleName(), Thread.currentThread().getName());
		}
		// Sends the last partial expansion group, if any.
		if (expansionGroup.ships.size() > 0)
		{
			Point nxt = nextExpandTarget();
			if (nxt != null)
			{
				expansionGroup.target = nxt;
				expansionGroup.objective = UnitFlag.Expand;
				missionGroups.add(expansionGroup);
			}
			else
			{
				expansionGroup.disband();
			}
		}
		// The temporary group is used even if it is empty, in which case its power is 0.
		Point nextAttack = nextAttackTarget(temporaryGroup);
		if (nextAttack == null)
		{
			temporaryGroup.disband();
		}
		else
		{
			temporaryGroup.target = nextAttack;
			temporaryGroup.objective = UnitFlag.Attack;
			missionGroups.add(temporaryGroup);
			// we just found an attack target. if worse than what we have, 
			// switch to defend.
			Point enemyPowTug
				= threatLevel(temporaryGroup.target, false);
			Point ourPowTug = temporaryGroup.powerToughness();
			
			// Outmatched means both our power is below their toughness and our toughness is below
			// their power. For example, ours (10, 50) against theirs (60, 40) gives 10 < 40 and 50
			// < 60, so the group goes home.
			if (ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x)
			{
				// outmatched, send them home.
				temporaryGroup.target = player.getSurfacePlanet().getCenterPoint();
				temporaryGroup.objective = UnitFlag.Protect;
			}
		}
		
		// Next, we need to break up strayed groups (or send them to better targets)
		List<MissionGroup> toDisband = new ArrayList<MissionGroup>();
		for (MissionGroup mg : missionGroups)
		{
			if (mg.ships.isEmpty() || mg.objective == null)
			{
				toDisband.add(mg);
				continue;
			}
			Point powTug = mg.powerToughness();
			switch (mg.objective)
			{
			case Expand: // Not implemented.
				break;
			case Protect:
				// The scan can match mg itself, since mg is also a Protect group.
				boolean foundGroupToDefend = false;
				// if any other expanding or protecting group is outmatched,
				// move to protect it.
				for (MissionGroup other : missionGroups)
				{
					if (other.objective == UnitFlag.Expand
						|| other.objective == UnitFlag.Protect)
					{
						Point oPowTug = other.powerToughness();
						Point oCenter = other.calcCenter();
						Point threat = threatLevel(oCenter, false);
						// Threatened means enemy power exceeds the group's toughness and enemy
						// toughness exceeds its power.
						if (threat.x > oPowTug.y
							&& threat.y > oPowTug.x)
						{
							// this group needs help.
							// don't break up group yet.
							mg.objective = UnitFlag.Protect;
							mg.target = oCenter;
							foundGroupToDefend = true;
							break;
						}
					}
				}
				if (!foundGroupToDefend) /* no groups threatened */
				{
					// Go on the attack.
					mg.objective = UnitFlag.Attack;
					mg.target = nextAttackTarget(mg);
					
					// Check to see if we should fall back to defending the main ship.
					Point enemyPowTug
						= threatLevel(mg.target, false);
					Point ourPowTug = mg.powerToughness();
					
					if (ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x)
					{
						// outmatched, send them home.
						mg.target = player.getSurfacePlanet().getCenterPoint();
						mg.objective = UnitFlag.Protect;
					}
				}
				break;
			case Attack:
				// don't do it if there is a group that needs defending.
				
				// Like expansion, this mandate is weaker than 
				// being under attack.
				for (MissionGroup other : missionGroups)
				{
					if (other.objective == UnitFlag.Expand
						|| other.objective == UnitFlag.Protect)
					{
						Point oPowTug = other.powerToughness();
						Point oCenter = other.calcCenter();
						Point threat = threatLevel(oCenter, false);
						// The other group is outmatched on its own.
						if (threat.x > oPowTug.y
							&& threat.y > oPowTug.x)
						{
							// Pools this group's strength with the other's to test whether helping
							// would be enough.
							oPowTug = new Point(
								powTug.x + oPowTug.x, 
								powTug.y + oPowTug.y);
							// Switching objective makes the fallback check below skip this group.
							if (threat.x <= oPowTug.y
								&& threat.y <= oPowTug.x)
							{
								// together we can defend this.
								// don't break up group yet.
								mg.objective = UnitFlag.Protect;
								mg.target = oCenter;
								break;
							}
						}
					}
				}
				if (mg.objective == UnitFlag.Attack) /* If didnt just switch to protect */
				{	
					// Check to see if we should fall back to defending the main ship.
					Point enemyPowTug
						= threatLevel(mg.target, false);
					Point ourPowTug = mg.powerToughness();
					
					if (ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x)
					{
						// outmatched, send them home.
						mg.target = player.getSurfacePlanet().getCenterPoint();
						mg.objective = UnitFlag.Protect;
					}
				}
				break;
			default:
				break;
			}
		}
		for (MissionGroup mg : toDisband)
		{
			mg.disband();
		}
	}
	
	
	
	protected void doMove()
	{
		List<Unit> hasMoved = new ArrayList<Unit>();
		for (MissionGroup mg : missionGroups)
		{
			if (!mg.ships.isEmpty())
			{
				// Remove all units no longer in the world
				List<Unit> gone = new ArrayList<Unit>();
				// Units that have left the world are collected first and removed afterwards, so
				// the group's list is not changed while it is being iterated.
				for (Unit ship : mg)
				{
					if (!world.contains(ship))
					{
						gone.add(ship);
					}
				}
				for (Unit ship : gone)
				{
					mg.remove(ship);
				}
				
				// Move to objective
				Point groupCenter = mg.calcCenter();
				int groupSpeed;
				int shipSize;
				double distance;
				double ang;
				int dx;
				int dy;
				int i;
				int groupSize;
				Point tempTarget;
				switch (mg.objective)
				{
				case Attack:
				case Protect:
				case Expand:
					// Find the speed of the fastest ship
					groupSpeed = 0;
					for (Unit ship : mg)
					{
						int speed = ship.getBlueprint().getSpeed();
						if (speed > groupSpeed)
						{
							groupSpeed = speed;
						}
					}
					// Speed is in map units and is scaled by 128 into pixels.
					groupSpeed *= 128; // convert to pixel dist instead of map integer
					// Calculate the largest ship size
					shipSize = 0;
					for (Unit ship : mg)
					{
						int size = ship.getSize();
						if (size > shipSize)
						{
							shipSize = size;
						}
					}
					// Do a temporary move
					distance = groupCenter.distance(mg.target);
					dx = mg.target.x - groupCenter.x;
					dy = mg.target.y - groupCenter.y;
					ang = Math.atan2(dy,dx);
					tempTarget = new Point(
							groupCenter.x + (int)(dx * (Math.min(groupSpeed,distance)
									/ distance)),
							groupCenter.y + (int)(dy * (Math.min(groupSpeed,distance) 
									/ distance)));
					i = 0;
					groupSize = mg.ships.size();
					for (Unit ship : mg)
					{
						if (mg.objective == UnitFlag.Expand)
						{
							System.out.print(" - " 
									+ ship.getBlueprint().getName() + ":");
						}
						Point shipTarget = mg.target;
						// Ships at least one step from the step point head for it; closer ships go
						// straight to the final target.
						if (ship.dist(tempTarget) >= groupSpeed)
						{
							shipTarget = tempTarget;
						}
						// Spread the group on a circle around the target
						double myAng = ang + (Math.PI * 2 / groupSize * i);
						double myDist = (shipSize * groupSize) / (Math.PI * 2);
						Point shipPoint = new Point(
								(int)(shipTarget.x + Math.cos(myAng) * myDist),
								(int)(shipTarget.y + Math.sin(myAng) * myDist));
						
							// A unit that has already moved this phase is not given a second move
							// order.
							if (!hasMoved.contains(ship))
							{
								useType(ship, MoveAbility.class, shipPoint);
								hasMoved.add(ship);
							}
						i++;
					}
					break;
				default:
					break;
				}
			}
		}
		// Ships that no group moved act on their own role; structures and satellites are skipped.
		for (Unit ship : fleet)
		{
			if (ship.getBlueprint().getType() == Blueprint.Type.SHIP
					&& !hasMoved.contains(ship))
			{
				if (getFlag(ship) == null)
				{
					setFlag(ship,UnitFlag.Idle);
				}
				switch (getFlag(ship))
				{
				case Protect:
					// Starts from the nearest surface holding our structures, but any surface
					// strictly closer to the ship replaces it, so the ship ends up near the
					// surface nearest itself.
					SpaceSurface nearest = nextProtectTarget();
					// Move to a random point on the nearest surface.
						for (SpaceSurface surf : world.surfaces())
						{
							if (nearest == null 
									|| ship.dist(surf.getCenter())
									< ship.dist(nearest.getCenter()))
							{
								nearest = surf;
							}
						}
					// Direction is turned by pi. Distance from the center is random in [0,
					// diameter), and the angle is jittered within a window of 3 pi / newDist
					// radians. For example, newDist 30 gives a window of pi/10, and a small
					// newDist gives a very wide one.
					double angle = ship.ang(nearest.getCenter())+ Math.PI;
					double newDist = Math.random() * nearest.getDiameter();
					double angDist = 3d * Math.PI / newDist;
					angle += Math.random() * angDist - (angDist / 2d);
					Point pointToMoveTo = new Point(
							(int)(nearest.getCenter().x + Math.cos(angle) * newDist),
							(int)(nearest.getCenter().y + Math.sin(angle) * newDist));
					
					useType(ship,MoveAbility.class,pointToMoveTo);
					hasMoved.add(ship);
					break;
				case BuildSatellite:
					nearest = null;
					for (SpaceSurface surf : world.surfaces())
					{
						if (nearest == null 
								|| ship.dist(surf.getCenter())
								< ship.dist(nearest.getCenter()))
						{
							nearest = surf;
						}
					}
					angle = ship.ang(nearest.getCenter());
					// Satellite builders go out to between one and one and a half diameters from
					// the nearest surface's center, along ship.ang without the pi turn.
					newDist = nearest.getDiameter()
							+ (Math.random() * nearest.getDiameter() / 2d);
					angDist = 3d * Math.PI / newDist;
					angle += Math.random() * angDist - (angDist / 2d);
					pointToMoveTo = new Point(
							(int)(nearest.getCenter().x + Math.cos(angle) * newDist),
							(int)(nearest.getCenter().y + Math.sin(angle) * newDist));
					useType(ship,MoveAbility.class,pointToMoveTo);
					hasMoved.add(ship);
					break;
				case Repair:
					// Find the first damaged unit in the fleet.
					Unit toRepair = null;
					synchronized (fleet.getLock())
					{
						Synctrace.log("fleet", getClass().getSimpleName(), Thread.currentThread().getName());
						for (Unit other : fleet)
						{
							if (other.getHp() < other.getBlueprint().getHp())
							{
								toRepair = other;
								break;
							}
						}
						Synctrace.end("world", getClass().getSimpleName(), Thread.currentThread().getName());
					}
					double ang = toRepair.ang(ship);
					pointToMoveTo 
						= new Point(
							(int)(toRepair.getPoint().x + Math.cos(ang) * 128),
							(int)(toRepair.getPoint().y + Math.sin(ang) * 128)
						);
					break;
				default:
					break;
				}
			}
		}
	}
	
	protected void doBuildPhase()
	{
		for (MissionGroup mg : missionGroups)
		{
			// Each unit of an expanding group requests every refinery it can produce. build may
			// carry a request out with any builder in the fleet, not only with this unit.
			if (mg.objective == UnitFlag.Expand)
			{
			  // first, have expanding units build refineries.
			  for (Unit ship : mg)
			  {
					for (AbilityProduction ap : ship.getBlueprint().getAbilities(AbilityProduction.class))
					{
						if (isRefinery(ap.product))
						{	
							build(ap.product);
						}
					}
			  }
			}
		}
		
		// With enough income, build what we can afford, most expensive first
		if (income() > 40) {
		for (Blueprint bp : blueprintsByCost)
		{
			int money = player.getCommandCenter().getPooledMp();
			long cost = bp.getMaterialsCost();
			if (cost <= 0) { cost = 1; }
			int nCanMake = (int)(money / cost);
			
			// Only attack units are built in bulk
			if (bp.getType() == Blueprint.Type.STRUCTURE
					|| !this.getFlags(bp).contains(UnitFlag.Attack))
			{
				nCanMake = Math.min(nCanMake,1);
			}
			for (int i = 0; i < nCanMake; i++)
			{
				build(bp);
			}
		}
		}
		
		//For every refinery, if we can afford to build, build it
		for (Blueprint ref : refsByEfficiency)
		{
			int money = player.getCommandCenter().getPooledMp();
			int nCanMake = (int)(money / ref.getMaterialsCost());
			for (int i = 0; i < nCanMake; i++)
			{
				build(ref);
			}
		}
		
		// Repair any units, doesn't matter where they are or what they're doing
		for (Unit ship : new Fleet(fleet))
		{
			List<AbilityRepair> repairs = ship.getBlueprint().getAbilities(
					AbilityRepair.class);
			synchronized (world.getObjectsLock())
			{
				Synctrace.log("world", getClass().getSimpleName(), Thread.currentThread().getName());
				for (Unit other : world)
				{
					for (AbilityRepair repair : repairs)
					{
						if (other != ship
							&& other.getPlayer() == player
							&& canUse(ship,repair,other)
							&& other.getHp() < other.getBlueprint().getHp())
						{
							use(ship,repair,other);
						}
					}
				}
				Synctrace.end("world", getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
		
		// Finally, switch on fossil fuel power
		for (Unit ship : new Fleet(fleet))
		{
			// The first PowerFossilFuel ability is switched on only while the unit lacks the
			// FOSSIL_FUEL_ON buff, so it is not triggered again each phase.
			List<PowerFossilFuel> forceFields = ship.getBlueprint().getAbilities(
					PowerFossilFuel.class);
			if (forceFields.size() > 0 && 
					!ship.has(Buff.Type.FOSSIL_FUEL_ON))
			{
				use(ship,forceFields.get(0),null);
			}
		}
	}
	
	protected void doCombatPhase()
	{
		// Each target is hit once before any target is hit twice, across all our ships in this
		// phase.
		List<Unit> beenAttacked = new ArrayList<Unit>(); // Spread fire over unattacked targets first
		for (Unit ship : new Fleet(fleet))
		{
			if (ship == null)
			{
				this.game.reportError(game.getLocalPlayer(), "Null ship in AI code.");
				try
				{
					// The exception is thrown and caught only to print a stack trace; the null
					// entry is then skipped.
					throw new NullPointerException("stack trace custom null eror");
				} catch (NullPointerException exc)
				{
					exc.printStackTrace();
				}
				continue;
			}
			if (ship.getBlueprint() == null) {
				this.game.reportError(game.getLocalPlayer(), "Null blueprint in AI code.");
				try
				{
					throw new NullPointerException("stack trace custom null eror");
				} catch (NullPointerException exc)
				{
					exc.printStackTrace();
				}
				continue;
			}
			List<AttackAbility> attacks = ship.getBlueprint().getAbilities(AttackAbility.class);
			Unit lastAttackTarget = null;
			if (attacks.size() > 0)
			{
				synchronized (world.getObjectsLock())
				{
					Synctrace.log("world", getClass().getSimpleName(), Thread.currentThread().getName());
					for (AttackAbility attack : attacks)
					{
						// The first valid target not yet attacked takes this ability's shot, and
						// the break moves on to the unit's next attack ability. Otherwise the last
						// valid, already attacked target is remembered.
						for (Unit other : world)
						{
							if (other != ship &&
								other.getPlayer() != player &&
								!player.isAlliedWith(other.getPlayer()) &&
								canUse(ship,attack,other) &&
								!(other.getPlayer() == this.game.getNeutralCapturePlayer()))
							{
								if (!beenAttacked.contains(other)) {
									use(ship,attack,other);
									beenAttacked.add(other);
									lastAttackTarget = null;
									break; // Our attack is done! Switch to the next attacker.
								}
								else
								{
									lastAttackTarget = other;
								}
							}
						}
						if (lastAttackTarget != null) { // All targets in range were already
									// attacked; double up on the last one.
							if (lastAttackTarget != ship                             
								&& lastAttackTarget.getPlayer() != player
								&& canUse(ship,attack,lastAttackTarget))
							{
								use(ship,attack,lastAttackTarget);
								beenAttacked.add(lastAttackTarget);
							}
						}
					} // Each attack
					Synctrace.end("world", getClass().getSimpleName(), Thread.currentThread().getName());
				}
			}
		} // each ship
	}

	/**
	 * Total attack damage per blueprint, cached for good on first lookup.
	 */
	Map<Blueprint,Integer> power
		= new HashMap<Blueprint,Integer>();
	
	public int power(Blueprint what)
	{
		Integer poweramt = power.get(what);
		if (poweramt == null)
		{
			poweramt = 0;
			for (AttackAbility atk : what.getAbilities(AttackAbility.class))
			{
				poweramt += atk.damageAmount;
			}
			power.put(what,poweramt);
		}
		return poweramt;
	}
	
	@Override
	public int toughness(Unit what)
	{
		// Hit points plus shield hit points, scaled by 1 / (1 - average armor). For example, hp
		// 100, shield 20 and armor average 0.5 give 120 * 2 = 240. The armor sum is always divided
		// by 5.
		int toughness = what.getHp();
		if (what.getShield() != null)
		{
			toughness += what.getShield().hp;
		}
		double armorAvg = 0d;
		for (Blueprint.ArmorType at : Blueprint.ArmorType.values())
		{
			armorAvg += what.getBlueprint().getArmor(at);
		}
		armorAvg /= 5d;
		// We want more armor to be better; the converted scale
		// goes to infinity as armor approaches 1.
		double ratio = 1d / (1d - armorAvg);
		toughness = (int) ((double) toughness * ratio);
		return toughness;
	}
	
	@Override
	public Point powerToughness(Unit what)
	{
		return new Point(power(what.getBlueprint()),toughness(what));
	}
	
	@Override
	public Point powerToughness(Unit what, Point where)
	{
		// Counts only attacks that could reach the point after one move, meaning max range plus
		// speed. A unit with no such attack yields (0, 0), so far-off units add no threat.
		int toughness = what.getHp();
		int poweramt = 0;
		for (AttackAbility atk : what.getBlueprint().getAbilities(AttackAbility.class))
		{
			// Count attacks that can reach the point after one move
			try {
				atk.assertInRange(what,where,
					atk.getMaxRange(what.getBlueprint()) 
						+ what.getBlueprint().getSpeed());
				poweramt += atk.damageAmount;
			}
			catch (InvalidTargetException e) { }	
		}
		if (poweramt != 0) {
			if (what.getShield() != null)
			{
				toughness += what.getShield().hp;
			}
			double armorAvg = 0d;
			for (Blueprint.ArmorType at : Blueprint.ArmorType.values())
			{
				armorAvg += what.getBlueprint().getArmor(at);
			}
			armorAvg /= 5d;
			// We want more armor to be better; the converted scale
			// goes to infinity as armor approaches 1.
			double ratio = 1d / (1d - armorAvg);
			toughness = (int) ((double) toughness * ratio);
		}
		else
		{
			toughness = 0;
		}
		return new Point(poweramt,toughness);
	}
	
	/**
	 * x sums the reach-limited power of every unit not owned by this player, allies included, and
	 * y sums their toughness. With negateAlly, each own unit's power at the point is taken off y.
	 */
	@Override
	public Point threatLevel(Point pt, boolean negateAlly)
	{
		Point output = new Point();
		synchronized (world.getObjectsLock())
		{
			for (Unit ship : world)
			{
				if (ship.getPlayer() != player)
				{
					Point powerToughness = powerToughness(ship,pt);
					output.x += powerToughness.x;
					output.y += powerToughness.y;
				}
				else if (negateAlly)
				{
					Point powerToughness = powerToughness(ship,pt);
					output.y -= powerToughness.x;
				}
			}
		}
		return output;
	}
	
	/**
	 * Holds the turn count of the last startRound; 0 until the first round.
	 */
	int currentRound = 0;
	
	@Override
	public void init()
	{
		for (Blueprint bp : player.getPlanet().getBlueprints())
		{
			blueprints.add(bp);
			int value = 0;
			// For example, two refineries of 5 MP each plus a converter of 3 give a value of 13.
			for (Refinery ref : bp.getAbilities(Refinery.class))
			{
				value += ref.mpPerTurn;
			}
			for (UnimassConverter ref : bp.getAbilities(UnimassConverter.class))
			{
				value += ref.unimassPerTurn;
			}
			if (value != 0)
			{
				refineryValue.put(bp, value);
			}
			else
			{
				refineryValue.put(bp, -1);
			}
			value = 0;
			for (PowerGeothermal ref : bp.getAbilities(PowerGeothermal.class))
			{
				value += ref.ecPerTurn;
			}
			powerValue.put(bp, value);
			
			// Armed non-structures get Attack and Protect, so startRound can pull them into attack
			// groups; armed structures get only Defend.
			if (bp.getAbilityCount(AttackAbility.class) > 0)
			{
				if (bp.getType() != Blueprint.Type.STRUCTURE)
				{
					addFlag(bp,UnitFlag.Attack);
					addFlag(bp,UnitFlag.Protect);
				}
				addFlag(bp,UnitFlag.Defend);
			}
			
			if (bp.getAbilityCount(Refinery.class) > 0)
			{
				addFlag(bp,UnitFlag.Money);
			}
			if (bp.getAbilityCount(UnimassConverter.class) > 0)
			{
				addFlag(bp,UnitFlag.Money);
			}
			if (bp.getAbilityCount(PowerGeothermal.class) > 0)
			{
				addFlag(bp,UnitFlag.Power);
			}
			if (bp.getAbilityCount(PowerSolar.class) > 0)
			{
				addFlag(bp,UnitFlag.Power);
			}
			if (bp.getAbilityCount(PowerFossilFuel.class) > 0)
			{
				addFlag(bp,UnitFlag.Power);
			}
			if (bp.getAbilityCount(AbilityRepair.class) > 0)
			{
				addFlag(bp,UnitFlag.Repair);
			}
			if (bp.getAbilityCount(AbilityShield.class) > 0)
			{
				addFlag(bp,UnitFlag.Shields);
			}
			if (bp.getAbilityCount(AbilityTransporter.class) > 0)
			{
				addFlag(bp,UnitFlag.Transport);
			}
			if (bp.getAbilityCount(AbilityReceiver.class) > 0)
			{
				addFlag(bp,UnitFlag.Receive);
			}
			
			// Production flags follow the product's type in the same way for every blueprint type;
			// ships also get Retreat.
			switch (bp.getType())
			{
			case SATELLITE:
				for (AbilityProduction ap : bp.getAbilities(AbilityProduction.class))
				{
					switch (ap.product.getType())
					{
					case SATELLITE:
						addFlag(bp,UnitFlag.BuildSatellite);
						break;
					case SHIP:
						addFlag(bp,UnitFlag.Producer);
						break;
					case STRUCTURE:
						addFlag(bp,UnitFlag.Expand);
						break;
					default:
						break;
					}
				}
				break;
			case SHIP:
				for (AbilityProduction ap : bp.getAbilities(AbilityProduction.class))
				{
					switch (ap.product.getType())
					{
					case SATELLITE:
						addFlag(bp,UnitFlag.BuildSatellite);
						break;
					case SHIP:
						addFlag(bp,UnitFlag.Producer);
						break;
					case STRUCTURE:
						addFlag(bp,UnitFlag.Expand);
						break;
					default:
						break;
					}
				}
				addFlag(bp,UnitFlag.Retreat);
				break;
			case STRUCTURE:
				for (AbilityProduction ap : bp.getAbilities(AbilityProduction.class))
				{
					switch (ap.product.getType())
					{
					case SATELLITE:
						addFlag(bp,UnitFlag.BuildSatellite);
						break;
					case SHIP:
						addFlag(bp,UnitFlag.Producer);
						break;
					case STRUCTURE:
						addFlag(bp,UnitFlag.Expand);
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
		// The lists are filled and sorted after every blueprint has its refinery value, because
		// the comparators read those values.
		blueprintsByCost.addAll(blueprints);
		for (Blueprint bp : blueprints)
		{
			if (isRefinery(bp))
			{
				refsByValue.add(bp);
				refsByEfficiency.add(bp);
			}
		}
		for (SpaceSurface surf : world.surfaces())
		{
			surfacesByDistance.add(surf);
		}
		Collections.sort(refsByEfficiency, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2) {
				return -(getRefineryEfficiency(b1)).compareTo(getRefineryEfficiency(b2));
			}
		});
		Collections.sort(surfacesByDistance, new Comparator<SpaceSurface>(){
			@Override
			public int compare(SpaceSurface s1, SpaceSurface s2)
			{
				return (new Double(s1.getCenter().distance(
								player.getSurfacePlanet().getCenter()))
					).compareTo(new Double(s2.getCenter().distance(                                    player.getSurfacePlanet().getCenter())));
			}
		});
		Collections.sort(refsByValue, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2) {
				return -(getRefineryValue(b1)).compareTo(getRefineryValue(b2));
			}
		});
		Collections.sort(blueprintsByCost, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2) {
				return -(new Long(b1.getMaterialsCost())).compareTo(new Long(b2.getMaterialsCost()));
			}
		});
		
		// Mark the command center as a refinery if it refines
		Blueprint cmbp = player.getCommandCenter().getBlueprint();
		int value = 0;
		for (Refinery ref : cmbp.getAbilities(Refinery.class))
		{
			value += ref.mpPerTurn;
		}
		if (value != 0)
		{
			refineryValue.put(cmbp, 0);
		}
		else
		{
			refineryValue.put(cmbp, -1);
		}
	}
	
	@Override
	public void run()
	{
		// init runs on the AI thread, before the first poll.
		running = true;
		// Build blueprint tables
		init();
		// Main loop:
		while (running)
		{
			try {
				// Polls every 100 ms, outside the lock, so startPhase can take the lock in
				// between.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (lock)
			{
				Synctrace.log("ai", getClass().getSimpleName(), Thread.currentThread().getName());
				while (!doneWithPhase)
				{
					// FIRST, wait for pending destruction to clear
					while (!world.isDestroyClear())
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Next, check for phase and handle it
					if (phase == PWGameState.Phase.Combat)
					{
						if (currentRound != game.getTurnCount())
						{
							startRound();
						}
						doCombatPhase();
					} 
					else if (phase == PWGameState.Phase.Build)
					{
						if (currentRound != game.getTurnCount())
						{
							startRound();
						}
						doBuildPhase();
					}
					else if (phase == PWGameState.Phase.Move)
					{
						// Move runs startRound every time, unlike Combat and Build, which run it
						// only once per turn.
						startRound();
						doMove();
					}
					
					// Now, try to close out the phase.
					if (!player.isTurnFinished(phase) && player.canActDuring(phase))
					{
						player.getController().finish(phase);
					}
					else
					{
						if (player.isTurnFinished(phase))
						{
						}
						if (!player.canActDuring(phase))
						{
						}
					}
					
					// Finally, set doneWithPhase to true, loop then waits.
					doneWithPhase = true;
				}
				Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
	}
	
	/**
	 * Holds a list of ships, a target point and an objective. Through unitGroups, a unit belongs
	 * to at most one group at a time.
	 */
	class MissionGroup implements Iterable<Unit>
	{
		private final List<Unit> ships = new ArrayList<Unit>();
		Point target;
		UnitFlag objective;
		
		public MissionGroup(Point where)
		{
			target = where;
		}
		
		public void add(Unit what)
		{
			// Takes the unit out of its previous group's list first, so moving a unit between
			// groups never leaves it in both.
			MissionGroup oldGroup = unitGroups.get(what);
			if (oldGroup != null)
			{
				oldGroup.ships.remove(what);
			}
			if (!ships.contains(what))
			{
				ships.add(what);
			}
			unitGroups.put(what, this);
		}
		
		public void remove(Unit what)
		{
			MissionGroup oldGroup = unitGroups.get(what);
			// Clears the mapping only if it points to this group, so removing a unit that has
			// already moved on does not detach it from its new group.
			if (oldGroup == this)
			{
				unitGroups.put(what, null);
			}
			ships.remove(what);
		}

		@Override
		public Iterator<Unit> iterator()
		{
			return ships.iterator();
		}
		
		public Point calcCenter()
		{
			// An empty group reports (0, 0).
			if (ships.size() <= 0) return new Point();
			Point pt = new Point();
			for (Unit obj : ships)
			{
				Point2D.Double objPt = obj.getPoint();
				// Coordinates are truncated before averaging and the division is integer. For
				// example, (10.7, 0) and (21.2, 4) give (15, 2).
				pt.x += (int) objPt.x;
				pt.y += (int) objPt.y;
			}
			pt.x /= ships.size();
			pt.y /= ships.size();
			return pt;
		}
		
		public Point powerToughness()
		{
			Point output = new Point();
			for (Unit ship : ships)
			{
				// Uses the unit-only form, so it counts full power regardless of distance to any
				// point.
				Point powerToughness = AIGeneric.this.powerToughness(ship);
				output.x += powerToughness.x;
				output.y += powerToughness.y;
			}
			return output;
		}
		
		public void disband()
		{
			// Make a copy to avoid ConcurrentModificationException
			for (Unit ship : new ArrayList<Unit>(ships))
			{
				remove(ship);
			}
			// After this, every former member has a null entry in unitGroups.
			missionGroups.remove(this);
		}
	}
}
