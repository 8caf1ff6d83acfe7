/*
 * Runs a computer player on its own thread. run calls init once to build per-blueprint tables
 * (refinery and power values, capability flags, cost and efficiency orderings), then polls every
 * 100 ms. When startPhase stores a phase and clears doneWithPhase, run dispatches to
 * doCombatPhase, doBuildPhase, or startRound followed by doMove, and then finishes the player's
 * turn for that phase. Units are bundled into MissionGroup objects that carry a target point and
 * an objective, and the unitGroups map keeps each unit in at most one group. Targets are chosen by
 * comparing Points whose x is attack power and whose y is toughness.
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
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.Refinery;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements basic AI logic.
 *
 * Usage: for each phase open to moves (Build, Combat, Move) call {@link
 * #startPhase}; the thread running {@link #run} then works on that phase
 * and finishes the player's turn for it.
 */
public class AIBasic extends AI{

	/**
	 * Written by startPhase and read by run, both while holding lock.
	 */
	PWGameState.Phase phase;
	/**
	 * Starts true, so run does nothing until the first startPhase call.
	 */
	boolean doneWithPhase = true;
	/**
	 * run holds this monitor for a whole phase's work, so startPhase blocks until any phase still
	 * being worked on is done.
	 */
	Object lock = new Object();

	/**
	 * Holds the summed Refinery mpPerTurn for each planet blueprint, or -1 when the blueprint has
	 * no refining. init stores 0 for the command center blueprint when it refines.
	 */
	Map<Blueprint, Integer> refineryValue = new HashMap<Blueprint, Integer>();
	/**
	 * Holds the summed PowerGeothermal ecPerTurn for each planet blueprint; the value is 0 when
	 * the blueprint has none.
	 */
	Map<Blueprint, Integer> powerValue = new HashMap<Blueprint, Integer>();
	@Override
	public boolean isRefinery(Blueprint bp){
		// True for any recorded blueprint whose value is not the -1 sentinel, so a command center
		// stored as 0 also counts.
		return refineryValue.get(bp) != null && refineryValue.get(bp) != -1;
	}
	@Override
	public Integer getRefineryValue(Blueprint bp){ return refineryValue.get(bp); }
	@Override
	public Integer getPowerValue(Blueprint bp){ return powerValue.get(bp); }
	@Override
	public Double getRefineryEfficiency(Blueprint bp){
		// Divides material income by material cost, for example 10 mp per turn at cost 50 gives
		// 0.2. The divisor is a double, so a zero cost yields Infinity or NaN rather than an
		// exception.
		return refineryValue.get(bp) / (double)bp.getMaterialsCost();
	}
	/**
	 * Holds every blueprint of the player's planet, filled once by init.
	 */
	List<Blueprint> blueprints = new ArrayList<Blueprint>();
	/**
	 * Same blueprints sorted by descending materials cost.
	 */
	List<Blueprint> blueprintsByCost = new ArrayList<Blueprint>();
	/**
	 * Surfaces in ascending distance of their center from the home planet's center; startRound
	 * re-sorts it when the surface count changes.
	 */
	List<SpaceSurface> surfacesByDistance = new ArrayList<SpaceSurface>();
	/**
	 * Holds refinery blueprints, most income per unit cost first.
	 */
	List<Blueprint> refsByEfficiency = new ArrayList<Blueprint>();
	/**
	 * Holds refinery blueprints, highest income first.
	 */
	List<Blueprint> refsByValue = new ArrayList<Blueprint>();
	/**
	 * Cache mapping a product to each builder blueprint able to make it, then to the production
	 * abilities that do so; build fills it once per product.
	 */
	Map<Blueprint, Map<Blueprint, List<AbilityProduction>>> builderAbilsByProduct = new HashMap<Blueprint, Map<Blueprint, List<AbilityProduction>>>();
	/**
	 * Holds the same kind of cache for upgrade abilities.
	 */
	Map<Blueprint, Map<Blueprint, List<AbilityUpgrade>>> upgrAbilsByProduct = new HashMap<Blueprint, Map<Blueprint, List<AbilityUpgrade>>>();
	/**
	 * Points already used as build targets this phase; startPhase clears it so two builds in one
	 * phase never pick the same point.
	 */
	List<Point> usedBuildPoints = new ArrayList<Point>();
	boolean running = false;

	/**
	 * Serves two purposes: lists of these values describe what a blueprint can do, and a single
	 * value records a unit's current role.
	 */
	enum UnitFlag{
		Money,Power,
		Producer,Expand,BuildSatellite,
		Attack,Protect,Defend,Retreat,
		Repair,Shields,
		Transport,Receive,
		Idle
	}
	/**
	 * Lists are appended by addFlag, so a value can appear more than once, for example when two
	 * production abilities both make ships.
	 */
	Map<Blueprint, List<UnitFlag>> blueprintFlags = new HashMap<Blueprint, List<UnitFlag>>();
	/**
	 * Holds one current role per unit; startRound and doMove read and overwrite it.
	 */
	Map<Unit, UnitFlag> unitFlags = new HashMap<Unit, UnitFlag>();
	/**
	 * Maintained by MissionGroup.add and remove; remove stores null instead of deleting the key.
	 */
	Map<Unit, MissionGroup> unitGroups = new HashMap<Unit, MissionGroup>();
	/**
	 * Groups with a target that startRound re-evaluates and doMove drives; disband removes a group
	 * from this list.
	 */
	List<MissionGroup> missionGroups = new ArrayList<MissionGroup>();

	/**
	 * Creates and stores an empty list on first access, so this never returns null and callers may
	 * append to the returned list.
	 */
	public List<UnitFlag> getFlags(Blueprint what){
		List<UnitFlag> flags = blueprintFlags.get(what);
		if(flags == null){
			flags = new ArrayList<AIBasic.UnitFlag>();
			blueprintFlags.put(what, flags);
		}
		return flags;
	}
	/**
	 * Keyed by the unit's blueprint, so all units of one blueprint share one flag list.
	 */
	public List<UnitFlag> getFlags(Unit what){
		List<UnitFlag> flags = blueprintFlags.get(what.getBlueprint());
		if(flags == null){
			flags = new ArrayList<AIBasic.UnitFlag>();
			blueprintFlags.put(what.getBlueprint(), flags);
		}
		return flags;
	}
	public void addFlag(Blueprint type, UnitFlag flag){
		getFlags(type).add(flag);
	}
	/**
	 * Replaces any previous role; a unit has only one.
	 */
	public void setFlag(Unit what, UnitFlag flag){
		unitFlags.put(what, flag);
	}
	public UnitFlag getFlag(Unit what){
		return unitFlags.get(what);
	}

	/**
	 * Default constructor for AI.
	 * @param myPlayer player this is an AI for
	 * @param myGame the game state
	 * @param myWorld the game world
	 */
	public AIBasic(Player myPlayer, PWGameState myGame, World myWorld){
		super(myPlayer, myGame, myWorld);
	}

	/**
	 * Returns the first production ability in the blueprint's ability order, subclasses included,
	 * or null when the blueprint has none.
	 */
	public AbilityProduction getBuildFor(Blueprint what){
		for(Ability abil : what.getAbilities()){
			if(AbilityProduction.class.isAssignableFrom(abil.getClass())){
				return (AbilityProduction)abil;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see AI#makeSpaceAt(game.spacewar.engine.world.SpaceSurface, int)
	 */
	@Override
	public void makeSpaceAt(SpaceSurface what, int spaces){
		// A null surface means no space can be made.
		if(what == null)
			return;
		// Counts how many existing structures must go. For example, with maxStructs 5, structCount
		// 4 and spaces 3 there is 1 free slot, so toMake is 2.
		int toMake = spaces - (what.maxStructs() - what.structCount());
		if(toMake > 0){
			List<Unit> byPrice = new ArrayList<Unit>();
			for(Unit obj : player.getFleet()){
				// Only this player's structures on the surface are candidates, and the command
				// center is never one of them.
				if(obj.getSurface() == what && obj.getBlueprint().getType() == Blueprint.Type.STRUCTURE &&
						obj != player.getCommandCenter()){
					byPrice.add(obj);
				}
			}
			if(byPrice.size() <= 0){
				return;
			}
			// Sorts by ascending materials cost so the cheapest structures are deleted first.
			Collections.sort(byPrice, new Comparator<Unit>(){
				@Override
				public int compare(Unit s1, Unit s2){
					return new Long(s1.getBlueprint().getMaterialsCost()).compareTo(new Long(s2.getBlueprint().getMaterialsCost()));
				}
			});
			// Each pass takes the current cheapest; the loop stops early when candidates run out.
			for(int i=0;i<toMake && !byPrice.isEmpty();i++){
				Unit obj = byPrice.get(0);
				byPrice.remove(obj);
				useType(obj, AbilityDelete.class, null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see AI#use(Unit, game.spacewar.planet.Ability, Object)
	 */
	@Override
	public void use(Unit what, Ability abil, Object target){
		what.use(abil, target);
	}

	@Override
	public boolean canUse(Unit what, ActiveAbility abil, Object target){
		// A usability, target-type or range failure is reported as false instead of propagating.
		// Range is checked only when the ability's max range is positive.
		try{
			abil.assertUsable(what);
			abil.assertTarget(what, abil.allowedTargetTypes(), target);
			if(abil.getMaxRange(what.getBlueprint()) > 0)
				abil.assertInRange(what, target);
			return true;
		}catch(InvalidTargetException exc){
			return false;
		}catch(ActivationException e){
			return false;
		}
	}

	@Override
	public boolean inRange(Unit what, ActiveAbility abil, Object target){
		// Same as canUse but without the target-type check. build falls back to this when canUse
		// fails: a point that passes usability and range gets a structure slot freed on its
		// surface and is used anyway.
		try{
			abil.assertUsable(what);
			if(abil.getMaxRange(what.getBlueprint()) > 0)
				abil.assertInRange(what, target);
			return true;
		}catch(InvalidTargetException exc){
			return false;
		}catch(ActivationException e){
			return false;
		}
	}

	/**
	 * Uses the first ability of the unit whose class is the hinted
	 * ability type or a subclass of it.  If the unit has no such
	 * ability, nothing happens.
	 * @param what the unit to use something.
	 * @param aType the type of ability to use.
	 * @param target target for ability use.
	 */
	@Override
	public void useType(Unit what, Class<? extends Ability> aType, Object target){
		Ability abil = null;
		for(Ability ability : what.getBlueprint().getAbilities()){
			if(aType.isAssignableFrom(ability.getClass())){
				abil = ability;
				break;
			}
		}
		if(abil != null)
			what.use(abil, target);
	}

	/* (non-Javadoc)
	 * @see AI#build(game.spacewar.planet.Blueprint)
	 */
	@Override
	public boolean build(Blueprint what){
		// Finds one builder in the fleet that can make the product and issues a single order. It
		// tries a production ability aimed at points around the builder, or else an upgrade
		// ability. It returns true as soon as one order is given and false when no builder or
		// point works.
		Map<Blueprint, List<AbilityProduction>> builderAbils = builderAbilsByProduct.get(what);
		if(builderAbils == null){
			builderAbils = new HashMap<Blueprint, List<AbilityProduction>>();
			for(Blueprint bp : blueprints){
				for(AbilityProduction prod : bp.getAbilities(AbilityProduction.class)){
					// The containsKey test records only the first matching production ability per
					// builder blueprint, so each list holds at most one ability.
					if(prod.product == what && !builderAbils.containsKey(bp)){
						List<AbilityProduction> builds = builderAbils.get(bp);
						if(builds == null){
							builds = new ArrayList<AbilityProduction>();
							builderAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			Blueprint bp;
			// The command center's blueprint is scanned too; when it is also among the planet
			// blueprints, containsKey stops a second entry.
			bp = player.getCommandCenter().getBlueprint();
			for(AbilityProduction prod : bp.getAbilities(AbilityProduction.class)){
				if(prod.product == what && !builderAbils.containsKey(bp)){
					List<AbilityProduction> builds = builderAbils.get(bp);
					if(builds == null){
						builds = new ArrayList<AbilityProduction>();
						builderAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
			// Cached for the life of this AI and never recomputed for the same product.
			builderAbilsByProduct.put(what, builderAbils);
		}
		Map<Blueprint, List<AbilityUpgrade>> upgrAbils = upgrAbilsByProduct.get(what);
		if(upgrAbils == null){
			upgrAbils = new HashMap<Blueprint, List<AbilityUpgrade>>();
			for(Blueprint bp : blueprints){
				for(AbilityUpgrade prod : bp.getAbilities(AbilityUpgrade.class)){
					if(prod.product == what && !upgrAbils.containsKey(bp)){
						List<AbilityUpgrade> builds = upgrAbils.get(bp);
						if(builds == null){
							builds = new ArrayList<AbilityUpgrade>();
							upgrAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			Blueprint bp;
			bp = player.getCommandCenter().getBlueprint();
			for(AbilityUpgrade prod : bp.getAbilities(AbilityUpgrade.class)){
				if(prod.product == what && !upgrAbils.containsKey(bp)){
					List<AbilityUpgrade> builds = upgrAbils.get(bp);
					if(builds == null){
						builds = new ArrayList<AbilityUpgrade>();
						upgrAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
			upgrAbilsByProduct.put(what, upgrAbils);
		}
		synchronized(fleet.getLock()){
			Synctrace.log("fleet", this.getClass().getSimpleName(), Thread.currentThread().getName());
			// Fleet order decides which builder acts first.
			for(Unit builder : fleet){
				if(builderAbils.containsKey(builder.getBlueprint())){
					// search in a circle around the ship
					for(AbilityProduction abil : builderAbils.get(builder.getBlueprint())){
						if(!builder.hasUsed(abil)){
							Point2D.Double pt = builder.getPoint();
							// The probe radius is half of (half the builder's size plus max range
							// times 128). For example, size 64 and max range 3 give (32 + 384) / 2
							// = 208.
							double halfRange = (((builder.getSize() / 2 + (abil.getMaxRange(builder.getBlueprint()) * 128))) / 2.0);
							// Sixteen candidate points, spaced pi/8 apart on that circle.
							for(double ang = 0;ang < Math.PI * 2;ang += (Math.PI / 8)){
								Point target = new Point((int)(pt.x + Math.cos(ang) * halfRange), (int)(pt.y + Math.sin(ang) * halfRange));
								boolean valid = true;
								if(usedBuildPoints.contains(target))
									continue;
								else if(what.getType() == Blueprint.Type.STRUCTURE){
									for(Unit colTest : fleet){
										if(colTest.dist(target) <= colTest.getSize() / 2){
											valid = false;
											break;
										}
									}
								}
								if(valid){
									// A fully valid use is preferred. Otherwise, if the point is
									// merely within range, one slot is freed on the buildable
									// surface at that point before the order is issued.
									if(valid && this.canUse(builder, abil, target)){
										use(builder, abil, target);
										usedBuildPoints.add(target);
										return true;
									}else if(valid && this.inRange(builder, abil, target)){
										makeSpaceAt(world.getBuildableSurface(player, what, target), 1);
										use(builder, abil, target);
										usedBuildPoints.add(target);
										return true;
									}
								}
							}
						}
					}
				}else if(upgrAbils.containsKey(builder.getBlueprint())){
					for(AbilityUpgrade abil : upgrAbils.get(builder.getBlueprint())){
						// Upgrades take no target, so null is checked and passed.
						if(!builder.hasUsed(abil) && this.canUse(builder, abil, null)){
							use(builder, abil, null);
							return true;
						}
					}
				}
			}
			Synctrace.end("fleet", this.getClass().getSimpleName(), Thread.currentThread().getName());
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see AI#income()
	 */
	@Override
	public int income(){
		// Example: two refineries worth 15 each plus a command center stored as 0 give 30.
		int inc = 0;
		synchronized(fleet.getLock()){
			for(Unit ship : fleet){
				if(isRefinery(ship.getBlueprint())){
					inc += getRefineryValue(ship.getBlueprint());
				}
			}
		}
		return inc;
	}

	/* (non-Javadoc)
	 * @see AI#powerIncome()
	 */
	@Override
	public int powerIncome(){
		int inc = 0;
		synchronized(fleet.getLock()){
			for(Unit ship : fleet){
				// Units whose blueprint was never recorded by init have no entry and add nothing.
				Integer pv = getPowerValue(ship.getBlueprint());
				if(pv != null)
					inc += pv;
			}
		}
		return inc;
	}

	/* (non-Javadoc)
	 * @see AI#startPhase(game.spacewar.engine.PWGameState.Phase)
	 */
	@Override
	public void startPhase(PWGameState.Phase phase){
		synchronized(lock){
			// Clearing usedBuildPoints here lets each phase reuse the points around builders.
			Synctrace.log("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
			this.phase = phase;
			doneWithPhase = false;
			usedBuildPoints.clear();
			Synctrace.end("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
		}
	}

	@Override
	public Point getRandomBuildLocation(SpaceSurface surface, Blueprint type){
		// Angle is uniform over the full circle.
		double angle = Math.random() * Math.PI * 2;
		int size = Unit.getScaledSizeFor(type);
		// Radius is uniform in [0, diameter/2 - size/2), so points cluster toward the center.
		double dist = Math.random() * (surface.getDiameter() / 2.0 - size / 2);
		return new Point((int)(surface.getCenter().x + Math.cos(angle) * dist), (int)(surface.getCenter().y + Math.sin(angle) * dist));
	}

	/* (non-Javadoc)
	 * @see AI#getAnOpponent()
	 */
	@Override
	public Player getAnOpponent(){
		// Returns the first other player in game order, ignoring alliances and death; null when
		// this is the only player.
		for(Player p : player.getGame().getPlayers()){
			if(p != player)
				return p;
		}
		return null;
	}

	@Override
	public boolean isRunning(){ return running; }

	/**
	 * Picks where a group should attack. It first tries the home planets of shuffled living,
	 * non-allied enemies, then the nearest surfaces with foreign structures, accepting the first
	 * place whose threat toughness (y) is below the group's power (x). A group with no power never
	 * qualifies: threat toughness is never below 0 here, and 0 < 0 is false.
	 */
	private Point nextAttackTarget(MissionGroup group){
		Point powTug = group.powerToughness();
		Point where = null;
		List<Player> shuffledPlayers = new ArrayList<Player>(game.getPlayers());
		Collections.shuffle(shuffledPlayers);
		for(Player enemy : shuffledPlayers){
			if(enemy.isDead() || enemy == player || player.isAlliedWith(enemy))
				continue;
			// Example: group power 50 and enemy toughness 40 at this planet gives 40 < 50, so it
			// is chosen.
			Point considered = enemy.getSurfacePlanet().getCenterPoint();
			Point threat = threatLevel(considered, false);
			if(threat.y < powTug.x){
				where = considered;
				break;
			}
		}
		if(where == null){
			for(SpaceSurface surf : surfacesByDistance){
				// Own structures are skipped. The first foreign structure on a surface decides
				// that surface, and break moves on to the next surface if it is too strong.
				for(Unit struct : surf.structures()){
					if(struct.getPlayer() == player)
						continue;
					Point considered = surf.getCenterPoint();
					Point threat = threatLevel(considered, false);
					if(threat.y < powTug.x){
						return considered;
					}
					break;
				}
			}
		}
		return where;
	}

	@Override
	public Point nextExpandTarget(){
		Point where = null;
		for(SpaceSurface surf : surfacesByDistance){
			boolean good = true;
			for(MissionGroup mg : missionGroups){
				if(surf.getCenter().equals(mg.target)){
					good = false;
					break;
				}
			}
			for(Unit struct : surf.structures()){
				if(struct.getPlayer() != player){
					good = false;
					break;
				}
			}
			if(surf == player.getSurfacePlanet())
				good = false;
			if(good){
				where = surf.getCenterPoint();
				break;
			}
		}
		return where;
	}

	/**
	 * Returns the nearest surface holding at least one of this player's structures, or null.
	 */
	private SpaceSurface nextProtectTarget(){
		for(SpaceSurface surf : surfacesByDistance){
			boolean good = false;
			for(Unit struct : surf.structures()){
				if(struct.getPlayer() == player){
					good = true;
					break;
				}
			}
			if(good){	return surf; }
		}
		return null;
	}
	/**
	 * At the start of a round, assigns units to mission groups
	 * and picks targets from powers and toughness.
	 */
	protected void startRound(){
		// The distance order is rebuilt only when the surface count differs from the cached list.
		if(world.getSurfaces().size() != surfacesByDistance.size()){
			surfacesByDistance.clear();
			for(SpaceSurface surf : world.surfaces()){ surfacesByDistance.add(surf); }
			Collections.sort(surfacesByDistance, new Comparator<SpaceSurface>(){
				@Override
				public int compare(SpaceSurface s1, SpaceSurface s2){
					return new Double(s1.getCenter().distance(player.getSurfacePlanet().getCenter()))
							.compareTo(new Double(s2.getCenter().distance(player.getSurfacePlanet().getCenter())));
				}
			});
		}
		// Own structures on each surface join the group already held by one of them, or a new
		// Money group. These surface groups only record membership in unitGroups and are not put
		// in missionGroups.
		for(SpaceSurface surf : world.surfaces()){
			MissionGroup surfaceGroup = null;
			for(Unit struct : surf.structures()){
				if(struct.getPlayer() == player && unitGroups.get(struct) != null){
					surfaceGroup = unitGroups.get(struct);
				}
			}
			if(surfaceGroup == null){
				surfaceGroup = new MissionGroup(surf.getCenterPoint());
				surfaceGroup.objective = UnitFlag.Money;
			}
			for(Unit struct : surf.structures()){
				if(struct.getPlayer() == player)
					surfaceGroup.add(struct);
			}
		}
		MissionGroup temporaryGroup = new MissionGroup(new Point());
		MissionGroup expansionGroup = new MissionGroup(new Point());
		synchronized(fleet.getLock()){
			Synctrace.log("fleet", this.getClass().getSimpleName(), Thread.currentThread().getName());
			for(Unit ship : fleet){
				// Only units with no role, Idle or Protect are reassigned; Expand, BuildSatellite
				// and Repair units keep their roles.
				if(getFlag(ship) == UnitFlag.Protect || getFlag(ship) == UnitFlag.Idle || getFlag(ship) == null){
					List<UnitFlag> flags = getFlags(ship);
				alloc: {
					// Expanders without BuildSatellite always expand. Units with both flags expand
					// with probability 0.78 each round.
					if(flags.contains(UnitFlag.Expand) && (!flags.contains(UnitFlag.BuildSatellite) || Math.random() < .78)){
						setFlag(ship, UnitFlag.Expand);
						expansionGroup.add(ship);
						// Every fourth expander closes the current group. The group is sent to the
						// next expand target or disbanded if there is none, and a fresh group
						// starts.
						if(expansionGroup.ships.size() >= 4){
							Point nxt = nextExpandTarget();
							if(nxt != null){
								expansionGroup.target = nxt;
								expansionGroup.objective = UnitFlag.Expand;
								missionGroups.add(expansionGroup);
							}else{
								expansionGroup.disband();
							}
							expansionGroup = new MissionGroup(new Point());
						}
						break alloc;
					}else if(flags.contains(UnitFlag.Attack) || flags.contains(UnitFlag.Repair)){
						setFlag(ship, UnitFlag.Protect);
						temporaryGroup.add(ship);
						break alloc;
					}else if(flags.contains(UnitFlag.BuildSatellite)){
						setFlag(ship, UnitFlag.BuildSatellite);
						break alloc;
					}else if(flags.contains(UnitFlag.Repair)){
						setFlag(ship, UnitFlag.Repair);
						break alloc;
					}
					setFlag(ship, UnitFlag.Idle);
				}
				}
			}
			Synctrace.end("fleet", this.getClass().getSimpleName(), Thread.currentThread().getName());
		}
		// A leftover partial group of one to three expanders is finalized the same way.
		if(expansionGroup.ships.size() > 0){
			System.out.println("finalizing expand group");
			Point nxt = nextExpandTarget();
			if(nxt != null){
				System.out.println("group going to " + nxt);
				expansionGroup.target = nxt;
				expansionGroup.objective = UnitFlag.Expand;
				missionGroups.add(expansionGroup);
			}else{
				System.out.println("dead group");
				expansionGroup.disband();
			}
		}
		// With no target, the pooled units are disbanded back to ungrouped.
		Point nextAttack = nextAttackTarget(temporaryGroup);
		if(nextAttack == null){
			temporaryGroup.disband();
		}else{
			temporaryGroup.target = nextAttack;
			temporaryGroup.objective = UnitFlag.Attack;
			missionGroups.add(temporaryGroup);
			Point enemyPowTug = threatLevel(temporaryGroup.target, false);
			Point ourPowTug = temporaryGroup.powerToughness();
			// The group retreats home only when both sides lose. For example, our (30,100) against
			// enemy (50,200): 30 < 200 holds but 100 < 50 fails, so it keeps attacking.
			if(ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x){
				temporaryGroup.target = player.getSurfacePlanet().getCenterPoint();
				temporaryGroup.objective = UnitFlag.Protect;
			}
		}
		// Disbanding is deferred because disband removes from missionGroups, which would break
		// this iteration with a ConcurrentModificationException.
		List<MissionGroup> toDisband = new ArrayList<MissionGroup>();
		for(MissionGroup mg : missionGroups){
			if(!mg.ships.isEmpty() && mg.objective != null){
				Point powTug = mg.powerToughness();
				Point oPowTug;
				Point threat;
				Point oCenter;
				switch(mg.objective){
				case Attack:
					// An attacking group switches to guard the first Expand or Protect group that
					// is outmatched at its center and that the combined strength could hold.
					// Example: threat (80,80) against other (20,50) is outmatched; adding our
					// (40,40) gives (60,90), 80 <= 90 and 80 <= 60 fails, so we keep attacking.
					for(MissionGroup other : missionGroups){
						if(other.objective == UnitFlag.Expand || other.objective == UnitFlag.Protect){
							oPowTug = other.powerToughness();
							oCenter = other.calcCenter();
							threat = threatLevel(oCenter, false);
							if(threat.x > oPowTug.y && threat.y > oPowTug.x){
								oPowTug = new Point(powTug.x + oPowTug.x, powTug.y + oPowTug.y);
								if(threat.x <= oPowTug.y && threat.y <= oPowTug.x){
									mg.objective = UnitFlag.Protect;
									mg.target = oCenter;
									// This break leaves only the inner loop over other groups.
									break;
								}
							}
						}
					}
					if(mg.objective == UnitFlag.Attack){
						Point enemyPowTug = threatLevel(mg.target, false);
						Point ourPowTug = mg.powerToughness();
						if(ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x){
							mg.target = player.getSurfacePlanet().getCenterPoint();
							mg.objective = UnitFlag.Protect;
						}
					}
					break;
				case Protect:
					// A guarding group defends the first outmatched Expand or Protect group.
					// Otherwise it attacks, falling back to guarding home when there is no target
					// or it would lose.
					boolean foundGroupToDefend = false;
					for(MissionGroup other : missionGroups){
						if(other.objective == UnitFlag.Expand || other.objective == UnitFlag.Protect){
							oPowTug = other.powerToughness();
							oCenter = other.calcCenter();
							threat = threatLevel(oCenter, false);
							if(threat.x > oPowTug.y && threat.y > oPowTug.x){
								mg.objective = UnitFlag.Protect;
								mg.target = oCenter;
								foundGroupToDefend = true;
								break;
							}
						}
					}
					if(!foundGroupToDefend){
						mg.objective = UnitFlag.Attack;
						mg.target = nextAttackTarget(mg);
						if(mg.target == null){
							mg.target = player.getSurfacePlanet().getCenterPoint();
							mg.objective = UnitFlag.Protect;
							break;
						}
						Point enemyPowTug = threatLevel(mg.target, false);
						Point ourPowTug = mg.powerToughness();
						if(ourPowTug.x < enemyPowTug.y && ourPowTug.y < enemyPowTug.x){
							mg.target = player.getSurfacePlanet().getCenterPoint();
							mg.objective = UnitFlag.Protect;
						}
					}
					break;
				default:
					break;
				}
			}else{
				toDisband.add(mg);
			}
		}
		for(MissionGroup mg : toDisband){
			mg.disband();
		}
	}
	/**
	 * For the moving phase.
	 */
	protected void doMove(){
		// Ensures no unit is given a second move order in one call.
		List<Unit> hasMoved = new ArrayList<Unit>();
		for(MissionGroup mg : missionGroups){
			if(!mg.ships.isEmpty()){
				List<Unit> gone = new ArrayList<Unit>();
				for(Unit ship : mg){
					// Units no longer in the world are dropped before the center is computed.
					if(!world.contains(ship)){
						gone.add(ship);
					}
				}
				for(Unit ship : gone){
					mg.remove(ship);
				}
				Point groupCenter = mg.calcCenter();
				double ang;
				// All three objectives move the same way. groupSpeed is the fastest speed times
				// 128, and tempTarget lies that far from the center toward the target. For
				// example, center (0,0), target (1000,0) and top speed 2 give tempTarget (256,0).
				// When center equals target the ratio is NaN, and its int cast is 0, so tempTarget
				// is the center.
				switch(mg.objective){
				case Attack:
					int groupSpeed = 0;
					for(Unit ship : mg){
						int speed = ship.getBlueprint().getSpeed();
						if(speed > groupSpeed)
							groupSpeed = speed;
					}
					groupSpeed *= 128;
					int shipSize = 0;
					for(Unit ship : mg){
						int size = ship.getSize();
						if(size > shipSize)
							shipSize = size;
					}
					double distance = groupCenter.distance(mg.target);
					int dx = mg.target.x - groupCenter.x;
					int dy = mg.target.y - groupCenter.y;
					ang = Math.atan2(dy, dx);
					Point tempTarget = new Point(groupCenter.x + (int)(dx * (Math.min(groupSpeed, distance) / distance)),
							groupCenter.y + (int)(dy * (Math.min(groupSpeed, distance) / distance)));
					Point shipTarget;
					int i = 0;
					int groupSize = mg.ships.size();
					for(Unit ship : mg){
						shipTarget = mg.target;
						// Units at least a step away from the waypoint head to the waypoint, and
						// nearer ones head straight to the final target.
						if(ship.dist(tempTarget) >= groupSpeed)
							shipTarget = tempTarget;
						// Units are spread on a ring with radius shipSize * n / (2 pi), so their
						// spacing along the ring is about one ship size. For example, 4 units of
						// size 64 sit about 40.7 away from the point.
						double myAng = ang + ((Math.PI * 2) / groupSize) * i;
						double myDist = shipSize * groupSize / (Math.PI * 2);
						Point shipPoint = new Point((int)(shipTarget.x + Math.cos(myAng) * myDist), (int)(shipTarget.y + Math.sin(myAng) * myDist));
						if(!hasMoved.contains(ship)){
							useType(ship, MoveAbility.class, shipPoint);
							hasMoved.add(ship);
						}
						i += 1;
					}
					break;
				case Protect:
					groupSpeed = 0;
					for(Unit ship : mg){
						int speed = ship.getBlueprint().getSpeed();
						if(speed > groupSpeed)
							groupSpeed = speed;
					}
					groupSpeed *= 128;
					shipSize = 0;
					for(Unit ship : mg){
						int size = ship.getSize();
						if(size > shipSize)
							shipSize = size;
					}
					distance = groupCenter.distance(mg.target);
					dx = mg.target.x - groupCenter.x;
					dy = mg.target.y - groupCenter.y;
					ang = Math.atan2(dy, dx);
					tempTarget = new Point(groupCenter.x + (int)(dx * (Math.min(groupSpeed, distance) / distance)),
							groupCenter.y + (int)(dy * (Math.min(groupSpeed, distance) / distance)));
					i = 0;
					groupSize = mg.ships.size();
					for(Unit ship : mg){
						shipTarget = mg.target;
						if(ship.dist(tempTarget) >= groupSpeed)
							shipTarget = tempTarget;
						double myAng = ang + ((Math.PI * 2) / groupSize) * i;
						double myDist = shipSize * groupSize / (Math.PI * 2);
						Point shipPoint = new Point((int)(shipTarget.x + Math.cos(myAng) * myDist), (int)(shipTarget.y + Math.sin(myAng) * myDist));
						if(!hasMoved.contains(ship)){
							useType(ship, MoveAbility.class, shipPoint);
							hasMoved.add(ship);
						}
						i += 1;
					}
					break;
				case Expand:
					groupSpeed = 0;
					for(Unit ship : mg){
						int speed = ship.getBlueprint().getSpeed();
						if(speed > groupSpeed)
							groupSpeed = speed;
					}
					groupSpeed *= 128;
					shipSize = 0;
					for(Unit ship : mg){
						int size = ship.getSize();
						if(size > shipSize)
							shipSize = size;
					}
					distance = groupCenter.distance(mg.target);
					dx = mg.target.x - groupCenter.x;
					dy = mg.target.y - groupCenter.y;
					ang = Math.atan2(dy, dx);
					tempTarget = new Point(groupCenter.x + (int)(dx * (Math.min(groupSpeed, distance) / distance)),
							groupCenter.y + (int)(dy * (Math.min(groupSpeed, distance) / distance)));
					i = 0;
					groupSize = mg.ships.size();
					for(Unit ship : mg){
						System.out.print(" - " + ship.getBlueprint().getName() + ":");
						shipTarget = mg.target;
						if(ship.dist(tempTarget) >= groupSpeed)
							shipTarget = tempTarget;
						double myAng = ang + ((Math.PI * 2) / groupSize) * i;
						double myDist = shipSize * groupSize / (Math.PI * 2);
						Point shipPoint = new Point((int)(shipTarget.x + Math.cos(myAng) * myDist), (int)(shipTarget.y + Math.sin(myAng) * myDist));
						if(!hasMoved.contains(ship)){
							useType(ship, MoveAbility.class, shipPoint);
							hasMoved.add(ship);
						}
						i += 1;
					}
					break;
				default:
				}
			}
		}
		// Ships that no group moved act on their own role; a unit with no role becomes Idle first.
		for(Unit ship : fleet){
			if(ship.getBlueprint().getType() == Blueprint.Type.SHIP && !hasMoved.contains(ship)){
				if(getFlag(ship) == null){
					setFlag(ship, UnitFlag.Idle);
				}
				switch(getFlag(ship)){
				// Moves toward the nearest surface, to a distance between one and one and a half
				// diameters from its center. The angle jitter spans 3 pi / newDist radians, an arc
				// of about 9.4 units whatever the radius.
				case BuildSatellite:{
					SpaceSurface nearest = null;
					for(SpaceSurface surf : world.surfaces()){
						if(nearest == null || ship.dist(surf.getCenter()) < ship.dist(nearest.getCenter())){
							nearest = surf;
						}
					}
					double angle = ship.ang(nearest.getCenter());
					double newDist = nearest.getDiameter() + (Math.random() * nearest.getDiameter() / 2);
					double angDist = (Math.PI * 3) / newDist;
					angle += (Math.random() * (angDist) - (angDist) / 2);
					Point pointToMoveTo = new Point((int)(nearest.getCenter().x + Math.cos(angle) * newDist),
							(int)(nearest.getCenter().y + Math.sin(angle) * newDist));
					useType(ship, MoveAbility.class, pointToMoveTo);
					hasMoved.add(ship);
					break;}
				case Protect:{
					// Starts from the nearest surface with own structures, but any closer surface
					// replaces it, so the ship circles whichever surface is nearest to it, at a
					// random distance below one diameter.
					SpaceSurface nearest = nextProtectTarget();
					for(SpaceSurface surf : world.surfaces()){
						if(nearest == null || ship.dist(surf.getCenter()) < ship.dist(nearest.getCenter())){
							nearest = surf;
						}
					}
					double angle = ship.ang(nearest.getCenter()) + Math.PI;
					double newDist = (Math.random() * nearest.getDiameter());
					double angDist = (Math.PI * 3) / newDist;
					angle += (Math.random() * (angDist) - (angDist) / 2);
					Point pointToMoveTo = new Point((int)(nearest.getCenter().x + Math.cos(angle) * newDist),
							(int)(nearest.getCenter().y + Math.sin(angle) * newDist));
					useType(ship, MoveAbility.class, pointToMoveTo);
					hasMoved.add(ship);
					break;}
				case Repair:{
					Unit toRepair = null;
					synchronized(fleet.getLock()){
						Synctrace.log("fleet", this.getClass().getSimpleName(), Thread.currentThread().getName());
						for(Unit other : fleet){
							if(other.getHp() < other.getBlueprint().getHp()){
								toRepair = other;
								break;
							}
						}
						Synctrace.end("world", this.getClass().getSimpleName(), Thread.currentThread().getName());
					}
					double ang = toRepair.ang(ship);
					Point target = new Point((int)(toRepair.getPoint().x + Math.cos(ang) * 128.0),
							(int)(toRepair.getPoint().y + Math.sin(ang) * 128.0));
					break;
				}
				default:{
					break;}
				}
			}
		}
	}


	/**
	 * For the build phase.
	 */
	protected void doBuildPhase(){
		// build a refinery or two
		for(MissionGroup mg : missionGroups){
			// Units in expansion groups trigger builds of every refinery they can produce. build
			// then picks any capable builder in the fleet, not necessarily this unit.
			if(mg.objective == UnitFlag.Expand){
				for(Unit ship : mg){
					for(AbilityProduction ap : ship.getBlueprint().getAbilities(AbilityProduction.class)){
						if(isRefinery(ap.product)){
							build(ap.product);
						}
					}
				}
			}
		}
		// When refinery income exceeds 40, blueprints are bought from most to least expensive. The
		// count is pooled mp divided by cost, with cost floored at 1. Structures and unarmed
		// blueprints are capped at one each. For example, 250 mp at cost 60 allows 4 attackers.
		if(income() > 40){
			// make attackers and protectors
			for(Blueprint bp : blueprintsByCost){
				// Pooled mp is re-read for each blueprint.
				int money = player.getCommandCenter().getPooledMp();
				long cost = bp.getMaterialsCost();
				if(cost <= 0)
					cost = 1;
				int nCanMake = (int)(money / cost);
				if(bp.getType() == Blueprint.Type.STRUCTURE || !getFlags(bp).contains(UnitFlag.Attack))
					nCanMake = Math.min(nCanMake, 1);
				for(int i=0;i<nCanMake;i++){
					build(bp);
				}
			}
		}
		// make refineries, most efficient first
		for(Blueprint ref : refsByEfficiency){
			// Refineries are then bought, most efficient first, as many as the pooled mp covers.
			int money = player.getCommandCenter().getPooledMp();
			long cost = ref.getMaterialsCost();
			if(cost <= 0)
				cost = 1;
			int nCanMake = (int)(money / cost);
			for(int i=0;i<nCanMake;i++){
				build(ref);
			}
		}
		// repair whatever we can
		for(Unit ship : new Fleet(fleet)){
			List<AbilityRepair> repairs = ship.getBlueprint().getAbilities(AbilityRepair.class);
			synchronized(world.getObjectsLock()){
				Synctrace.log("world", this.getClass().getSimpleName(), Thread.currentThread().getName());
				for(Unit other : world){
					for(AbilityRepair repair : repairs){
						if(other != ship && other.getPlayer() == player &&
								canUse(ship, repair, other) && other.getHp() < other.getBlueprint().getHp()){
							use(ship, repair, other);
						}
					}
				}
				Synctrace.end("world", this.getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
	}

	/**
	 * For the combat phase.
	 */
	protected void doCombatPhase(){
		// Records targets already fired on this phase, so fire spreads over several enemies before
		// doubling up.
		List<Unit> beenAttacked = new ArrayList<Unit>();
		for(Unit ship : new Fleet(fleet)){
			// Null units are reported to the local player with a printed stack trace and skipped.
			if(ship == null){ game.reportError(game.getLocalPlayer(), "Null ship in AI code.");
			try{ throw new NullPointerException("stack trace custom null eror"); }catch(NullPointerException exc){ exc.printStackTrace(); } continue; }
			if(ship.getBlueprint() == null){ game.reportError(game.getLocalPlayer(), "Null blueprint in AI code.");
			try{ throw new NullPointerException("stack trace custom null eror"); }catch(NullPointerException exc){ exc.printStackTrace(); } }
			List<AttackAbility> attacks = ship.getBlueprint().getAbilities(AttackAbility.class);
			Unit lastAttackTarget = null;
			if(attacks.size() > 0){
				// attack a hostile unit nobody attacked yet,
				// otherwise one that is already targeted
				synchronized(world.getObjectsLock()){
					Synctrace.log("world", this.getClass().getSimpleName(), Thread.currentThread().getName());
					// For each attack ability, the first usable hostile, non-allied target not yet
					// fired on is hit. Failing that, the last usable one already fired on is hit
					// after the scan.
					for(AttackAbility attack : attacks){
						for(Unit other : world){
							if(other != ship && other.getPlayer() != player &&
									!player.isAlliedWith(other.getPlayer()) &&
									canUse(ship, attack, other)){
								if(!beenAttacked.contains(other)){
									use(ship, attack, other);
									beenAttacked.add(other);
									// Resetting here stops the fallback below from firing this
									// ability a second time.
									lastAttackTarget = null;
									break;
								}else{
									lastAttackTarget = other;
								}
							}
						}
						// attack some already-aggrod unit
						if(lastAttackTarget != null && lastAttackTarget != ship &&
								lastAttackTarget.getPlayer() != player &&
								canUse(ship, attack, lastAttackTarget)){
							use(ship, attack, lastAttackTarget);
							beenAttacked.add(lastAttackTarget);
						}
					}
					Synctrace.end("world", this.getClass().getSimpleName(), Thread.currentThread().getName());
				}
			}
		}
	}
	
	/**
	 * Caches per blueprint the summed damageAmount of its attack abilities; the cache is never
	 * cleared.
	 */
	Map<Blueprint, Integer> power = new HashMap<Blueprint, Integer>();
	public int power(Blueprint what){
		Integer poweramt = power.get(what);
		if(poweramt == null){
			poweramt = 0;
			for(AttackAbility atk : what.getAbilities(AttackAbility.class)){
				poweramt += atk.damageAmount;
			}
			power.put(what, poweramt);
		}
		return poweramt;
	}
	@Override
	public int toughness(Unit what){
		// Effective hp is (hp + shield hp) / (1 - average armor), with the armor sum divided by 5.
		// For example, hp 100, shield 20 and average armor 0.25 give 120 / 0.75 = 160. An average
		// of 1 gives Infinity, whose int cast is Integer.MAX_VALUE.
		int toughness = what.getHp();
		if(what.getShield() != null){
			toughness += what.getShield().hp;
		}
		double armorAvg = 0;
		for(Blueprint.ArmorType at : Blueprint.ArmorType.values()){
			armorAvg += what.getBlueprint().getArmor(at);
		}
		armorAvg /= 5.0;
		double ratio = ((double)1.0 / (1.0 - armorAvg));
		toughness = (int)(toughness * ratio);
		return toughness;
	}
	@Override
	public Point powerToughness(Unit what){
		return new Point(power(what.getBlueprint()), toughness(what));
	}
	@Override
	public Point powerToughness(Unit what, Point where){
		// Counts only attacks that could reach the point after one move (max range plus speed). A
		// unit with no reaching attack reports (0,0), so harmless or distant units add no
		// toughness to a threat.
		int toughness = what.getHp();
		int poweramt = 0;
		for(AttackAbility atk : what.getBlueprint().getAbilities(AttackAbility.class)){
			try{
				atk.assertInRange(what, where, atk.getMaxRange(what.getBlueprint()) + what.getBlueprint().getSpeed());
				poweramt += atk.damageAmount;
			}catch(InvalidTargetException e){
			}
		}
		if(poweramt != 0){
			if(what.getShield() != null){
				toughness += what.getShield().hp;
			}
			double armorAvg = 0;
			for(Blueprint.ArmorType at : Blueprint.ArmorType.values()){
				armorAvg += what.getBlueprint().getArmor(at);
			}
			armorAvg /= 5.0;
			double ratio = ((double)1.0 / (1.0 - armorAvg));
			toughness = (int)(toughness * ratio);
		}else{
			toughness = 0;
		}
		return new Point(poweramt, toughness);
	}
	@Override
	public Point threatLevel(Point pt, boolean negateAlly){
		// Sums power and toughness at the point over every unit whose owner is not this player,
		// allies included. With negateAlly, own units' reaching power is subtracted from the
		// toughness total.
		Point output = new Point();
		for(Unit ship : world){
			if(ship.getPlayer() != player){
				Point powerToughness = powerToughness(ship, pt);
				output.x += powerToughness.x;
				output.y += powerToughness.y;
			}else if(negateAlly){
				Point powerToughness = powerToughness(ship, pt);
				output.y -= powerToughness.x;
			}
		}
		return output;
	}

	@Override
	public void init(){
		// Each blueprint gets a refinery value (-1 when none), a power value and capability flags
		// from its abilities.
		for(Blueprint bp : player.getPlanet().getBlueprints()){
			blueprints.add(bp);
			int value = 0;
			for(Refinery ref : bp.getAbilities(Refinery.class)){
				value += ref.mpPerTurn;
			}
			if(value != 0){
				refineryValue.put(bp, value);
			}else{
				refineryValue.put(bp, -1);
			}
			value = 0;
			for(PowerGeothermal ref : bp.getAbilities(PowerGeothermal.class)){
				value += ref.ecPerTurn;
			}
			powerValue.put(bp, value);
			// Armed non-structures may attack and protect; every armed blueprint may defend.
			if(bp.getAbilityCount(AttackAbility.class) > 0){
				if(bp.getType() != Blueprint.Type.STRUCTURE){
					addFlag(bp, UnitFlag.Attack);
					addFlag(bp, UnitFlag.Protect);
				}
				addFlag(bp, UnitFlag.Defend);
			}
			if(bp.getAbilityCount(Refinery.class) > 0){
				addFlag(bp, UnitFlag.Money);
			}
			if(bp.getAbilityCount(PowerGeothermal.class) > 0){
				addFlag(bp, UnitFlag.Power);
			}
			if(bp.getAbilityCount(AbilityRepair.class) > 0){
				addFlag(bp, UnitFlag.Repair);
			}
			if(bp.getAbilityCount(AbilityShield.class) > 0){
				addFlag(bp, UnitFlag.Shields);
			}
			if(bp.getAbilityCount(AbilityTransporter.class) > 0){
				addFlag(bp, UnitFlag.Transport);
			}
			if(bp.getAbilityCount(AbilityReceiver.class) > 0){
				addFlag(bp, UnitFlag.Receive);
			}
			// Production flags follow the product's type: ships make a Producer, satellites
			// BuildSatellite, and structures Expand. Ship blueprints may also Retreat.
			switch(bp.getType()){
			case SATELLITE:{
				for(AbilityProduction ap : bp.getAbilities(AbilityProduction.class)){
					switch(ap.product.getType()){
					case SHIP: addFlag(bp, UnitFlag.Producer); break;
					case SATELLITE: addFlag(bp, UnitFlag.BuildSatellite); break;
					case STRUCTURE: addFlag(bp, UnitFlag.Expand); break;
					default: break;
					}
				}
				break;}
			case SHIP:{
				for(AbilityProduction ap : bp.getAbilities(AbilityProduction.class)){
					switch(ap.product.getType()){
					case SHIP: addFlag(bp, UnitFlag.Producer); break;
					case SATELLITE: addFlag(bp, UnitFlag.BuildSatellite); break;
					case STRUCTURE: addFlag(bp, UnitFlag.Expand); break;
					default: break;
					}
				}
				addFlag(bp, UnitFlag.Retreat);
				break;}
			case STRUCTURE:{
				for(AbilityProduction ap : bp.getAbilities(AbilityProduction.class)){
					switch(ap.product.getType()){
					case SHIP: addFlag(bp, UnitFlag.Producer); break;
					case SATELLITE: addFlag(bp, UnitFlag.BuildSatellite); break;
					case STRUCTURE: addFlag(bp, UnitFlag.Expand); break;
					default: break;
					}
				}
				break;}
			}
		}
		blueprintsByCost.addAll(blueprints);
		for(Blueprint bp : blueprints){
			if(isRefinery(bp)){
				refsByValue.add(bp);
				refsByEfficiency.add(bp);
			}
		}
		for(SpaceSurface surf : world.surfaces()){
			surfacesByDistance.add(surf);
		}
		Collections.sort(refsByEfficiency, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2){
				// Negating compareTo sorts in descending order.
				return -getRefineryEfficiency(b1).compareTo(getRefineryEfficiency(b2));
			}
		});
		Collections.sort(surfacesByDistance, new Comparator<SpaceSurface>(){
			@Override
			public int compare(SpaceSurface s1, SpaceSurface s2){
				return new Double(s1.getCenter().distance(player.getSurfacePlanet().getCenter()))
						.compareTo(new Double(s2.getCenter().distance(player.getSurfacePlanet().getCenter())));
			}
		});
		Collections.sort(refsByValue, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2){
				return -getRefineryValue(b1).compareTo(getRefineryValue(b2));
			}
		});
		Collections.sort(blueprintsByCost, new Comparator<Blueprint>(){
			@Override
			public int compare(Blueprint b1, Blueprint b2){
				return -new Long(b1.getMaterialsCost()).compareTo(new Long(b2.getMaterialsCost()));
			}
		});
		// Runs after the sorts, so the lists keep their order. A refining command center is stored
		// as 0: it counts as a refinery but adds nothing to income.
		Blueprint cmbp = player.getCommandCenter().getBlueprint();
		{
			int value = 0;
			for(Refinery ref : cmbp.getAbilities(Refinery.class)){
				value += ref.mpPerTurn;
			}
			if(value != 0){
				refineryValue.put(cmbp, 0);
			}else{
				refineryValue.put(cmbp, -1);
			}
		}
	}

	@Override
	public void run(){
		// init runs on this thread before the loop, so the tables are filled before any phase is
		// worked.
		running = true;
		init();
		while(running){
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			synchronized(lock){
				Synctrace.log("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
				// Loops until the current phase is handled once; lock is held throughout.
				while(!doneWithPhase){
					// Waits, still holding lock, until the world reports isDestroyClear before
					// acting.
					while(!world.isDestroyClear()){
						try{
							Thread.sleep(100);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
					if(phase == PWGameState.Phase.Combat){
						doCombatPhase();
					}else if(phase == PWGameState.Phase.Build){
						doBuildPhase();
					}else if(phase == PWGameState.Phase.Move){
						// The move phase first regroups units and picks targets, then moves them.
						startRound();
						doMove();
					}
					// The phase is finished only if it is not already finished and the player may
					// act in it.
					if(!player.isTurnFinished(phase) && player.canActDuring(phase)){
						player.getController().finish(phase);
					}else{
						if(player.isTurnFinished(phase)){
						}
						if(!player.canActDuring(phase)){
						}
					}
					doneWithPhase = true;
				}
				Synctrace.end("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
	}

	/**
	 * Holds a list of units together with a target point and an objective. add takes a unit out of
	 * its previous group, so a unit belongs to one group at a time.
	 */
	class MissionGroup implements Iterable<Unit>{
		private final List<Unit> ships = new ArrayList<Unit>();
		Point target;
		UnitFlag objective;
		public MissionGroup(Point where){
			target = where;
		}
		public void add(Unit what){
			// Removes the unit directly from the old group's list, keeping unitGroups and the
			// lists consistent.
			MissionGroup oldGroup = unitGroups.get(what);
			if(oldGroup != null){
				oldGroup.ships.remove(what);
			}
			if(!ships.contains(what))
				ships.add(what);
			unitGroups.put(what, this);
		}
		public void remove(Unit what){
			MissionGroup oldGroup = unitGroups.get(what);
			// Clears the mapping only if it points at this group, so removing a unit already moved
			// elsewhere does not clear its new group.
			if(oldGroup == this){
				unitGroups.put(what, null);
			}
			ships.remove(what);
		}
		@Override
		public Iterator<Unit> iterator(){
			return ships.iterator();
		}
		public Point calcCenter(){
			// An empty group's center is (0,0).
			if(ships.size() <= 0)
				return new Point();
			Point pt = new Point();
			for(Unit obj : ships){
				Point2D.Double objPt = obj.getPoint();
				// Coordinates are truncated and then integer-averaged; for example (10,0) and
				// (15,5) give (12,2).
				pt.x += (int)objPt.x;
				pt.y += (int)objPt.y;
			}
			pt.x /= ships.size();
			pt.y /= ships.size();
			return pt;
		}
		public Point powerToughness(){
			Point output = new Point();
			for(Unit ship : ships){
				Point powerToughness = AIBasic.this.powerToughness(ship);
				output.x += powerToughness.x;
				output.y += powerToughness.y;
			}
			return output;
		}
		public void disband(){
			// Iterates over a copy because remove mutates ships.
			for(Unit ship : new ArrayList<Unit>(ships)){
				remove(ship);
			}
			missionGroups.remove(this);
		}
	}

}
