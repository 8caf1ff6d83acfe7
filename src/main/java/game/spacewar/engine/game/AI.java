/*
 * Shared decision helpers for a computer player. They find which blueprints can produce or upgrade
 * into a wanted blueprint and pick spots for the build order. They also rank surfaces for attack,
 * expansion and defence, estimate combat strength, and issue attack, repair, shield and power
 * orders. init fills the blueprint list, the resource values and the sorted lists from the
 * player's planet and the world, and build calls it while that list is empty, so the caches and
 * rankings depend on it having run. Orders are checked through canUse or inRange, which turn the
 * ability's assertion exceptions into booleans, and are then passed to the unit by use. The auto
 * passes hold the world's object lock while walking the world, build(Blueprint) and the income
 * sums hold the fleet lock while walking the fleet, and start runs the subclass's run method on a
 * new thread.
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
import game.spacewar.planet.AbilityRepair;
import game.spacewar.planet.AbilityRuntimeBuild;
import game.spacewar.planet.AbilityShield;
import game.spacewar.planet.AbilityUpgrade;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.Blueprint;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * A base class for the AI of the game. Implementing classes are 
 * responsible for the entirety of the AI player's game. This class is
 * a good place for common code usually needed across different 
 * AI implementations.
 *
 */
public abstract class AI implements Runnable {
	/**
	 * Every blueprint of the player's planet, filled by init; build treats an empty list as the
	 * sign that init has not run yet. init does not add the command center's blueprint itself, so
	 * the build lookups scan it separately.
	 */
	List<Blueprint> blueprints = new ArrayList<Blueprint>();
	/**
	 * Cache keyed by wanted product, mapping each blueprint that can produce it to the production
	 * abilities that do so. Both build methods fill an entry the first time they ask for a product
	 * and reuse it afterwards, including an empty inner map when nothing can build it.
	 */
	Map<Blueprint, Map<Blueprint, List<AbilityProduction>>>
	builderAbilsByProduct = new HashMap<Blueprint, 
									Map<Blueprint, List<AbilityProduction>>>();
	/**
	 * The same cache for upgrade abilities whose product is the wanted blueprint, so an existing
	 * unit can turn into it instead of producing a new one.
	 */
	Map<Blueprint, Map<Blueprint, List<AbilityUpgrade>>>
	upgrAbilsByProduct = new HashMap<Blueprint, 
									Map<Blueprint, List<AbilityUpgrade>>>();
	/**
	 * Points already given as build targets; the ring search in both build methods skips them so
	 * two orders are not aimed at the same spot.
	 */
	List<Point> usedBuildPoints = new ArrayList<Point>();
	/**
	 * Production abilities already spent by build(Unit, Blueprint), which skips them on later
	 * calls. AbilityRuntimeBuild abilities are never added, so they stay reusable.
	 */
	List<AbilityProduction> usedBuilds = new ArrayList();
	
	/**
	 * Per blueprint, the summed materials and unimass produced per turn, or -1 when it produces
	 * none; the command center is stored as 0 when it has a refinery.
	 */
	Map<Blueprint, Integer> refineryValue = new HashMap<Blueprint, Integer>();
	/**
	 * Per blueprint, the summed energy per turn from its geothermal, solar and fossil fuel
	 * abilities, 0 when it has none.
	 */
	Map<Blueprint, Integer> powerValue = new HashMap<Blueprint, Integer>();
	
	/**
	 * Sorted by init: blueprints from most to least materials cost, surfaces from nearest to
	 * farthest from the home surface, and refineries by descending efficiency and by descending
	 * output.
	 */
	List<Blueprint> blueprintsByCost = new ArrayList<Blueprint>();
	List<SpaceSurface> surfacesByDistance = new ArrayList<SpaceSurface>();
	List<Blueprint> refsByEfficiency = new ArrayList<Blueprint>();
	List<Blueprint> refsByValue = new ArrayList<Blueprint>();
	
	/**
	 * True when init stored a value other than the -1 sentinel. The command center's 0 counts, so
	 * it is a refinery that adds nothing to income.
	 */
	public boolean isRefinery(Blueprint bp){
		return refineryValue.get(bp) != null && refineryValue.get(bp)!=-1;
	}
	
	public Integer getRefineryValue(Blueprint bp) {
		return refineryValue.get(bp);
	}
	
	/**
	 * Output per unit of materials cost, e.g. a value of 6 and a cost of 120 give 0.05. The stored
	 * Integer is unboxed, so the blueprint must have a refinery value; a cost of 0 yields
	 * infinity.
	 */
	public Double getRefineryEfficiency(Blueprint bp) {
		return new Double(
				refineryValue.get(bp) / (double)bp.getMaterialsCost());
	}
	
	public Integer getPowerValue(Blueprint bp) {
		return powerValue.get(bp);
	}
	
	public int getMp() {
		return player.getCommandCenter().getPooledMp();
	}
	
	public int getPower() {
		return player.getCommandCenter().getPooledEc();
	}
	
	/**
	 * Sums the refinery value of each refinery in the fleet while holding the fleet lock; for
	 * example refineries worth 4 and 6 plus the command center's 0 give 10.
	 */
	public int income() {
		int inc = 0;
		synchronized (fleet.getLock()) {
			for (Unit ship : fleet) {
				if (isRefinery(ship.getBlueprint())) {
					inc += getRefineryValue(ship.getBlueprint());
				}
			}
		}
		return inc;
	}
	
	/**
	 * Sums the power value of every fleet unit under the fleet lock. Each unit's blueprint must
	 * have an entry from init, since the stored Integer is unboxed.
	 */
	public int powerIncome() {
		int inc = 0;
		synchronized (fleet.getLock()) {
			for (Unit ship : fleet) {
				inc += getPowerValue(ship.getBlueprint());
			}
		}
		return inc;
	}
	
	public abstract boolean isRunning();
	
	/**
	 * Orders the first fleet unit able to make what to do so, returning true once one order is
	 * given and false if no unit can. A unit whose blueprint has a matching production ability
	 * never falls through to the upgrade branch here, even when all its production attempts fail.
	 */
	public boolean build(Blueprint what) {
		if (blueprints.size() < 1) {
			init();
		}
		
		// The containsKey guard means each blueprint records only its first matching production
		// ability. Because the cache is shared with build(Unit, Blueprint), whichever method fills
		// an entry first decides how many abilities per blueprint it holds.
		Map<Blueprint, List<AbilityProduction>> builderAbils 
			= builderAbilsByProduct.get(what);
		if (builderAbils == null) {
			builderAbils = new HashMap<Blueprint, List<AbilityProduction>>();
			for (Blueprint bp : blueprints) {
				for (AbilityProduction prod 
						: bp.<AbilityProduction>getAbilities(AbilityProduction.class)) {
					if (prod.product == what) {
						if (!builderAbils.containsKey(bp)){
							List<AbilityProduction> builds = builderAbils.get(bp);
							if (builds == null) {
								builds = new ArrayList<AbilityProduction>();
								builderAbils.put(bp, builds);
							}
							builds.add(prod);
						}
					}
				}
			}
			Blueprint bp = player.getCommandCenter().getBlueprint();
			for (AbilityProduction prod 
					: bp.<AbilityProduction>getAbilities(AbilityProduction.class)) {
				if (prod.product == what) {
					if (!builderAbils.containsKey(bp)) {
						List<AbilityProduction> builds = builderAbils.get(bp);
						if (builds == null) {
							builds = new ArrayList<AbilityProduction>();
							builderAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			builderAbilsByProduct.put(what, builderAbils);
		}
		
		// The same lookup for upgrade abilities, again keeping only the first match per blueprint.
		Map<Blueprint, List<AbilityUpgrade>> upgrAbils 
			= upgrAbilsByProduct.get(what);
		if (upgrAbils == null) {
			upgrAbils = new HashMap<Blueprint, List<AbilityUpgrade>>();
			for (Blueprint bp : blueprints) {
				for (AbilityUpgrade prod 
						: bp.<AbilityUpgrade>getAbilities(AbilityUpgrade.class)) {
					if (prod.product == what) {
						if (!upgrAbils.containsKey(bp)){
							List<AbilityUpgrade> builds = upgrAbils.get(bp);
							if (builds == null) {
								builds = new ArrayList<AbilityUpgrade>();
								upgrAbils.put(bp, builds);
							}
							builds.add(prod);
						}
					}
				}
			}
			Blueprint bp = player.getCommandCenter().getBlueprint();
			for (AbilityUpgrade prod 
					: bp.<AbilityUpgrade>getAbilities(AbilityUpgrade.class)) {
				if (prod.product == what) {
					if (!upgrAbils.containsKey(bp)) {
						List<AbilityUpgrade> builds = upgrAbils.get(bp);
						if (builds == null) {
							builds = new ArrayList<AbilityUpgrade>();
							upgrAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			upgrAbilsByProduct.put(what, upgrAbils);
		}
		
		// The fleet lock is held for the whole search, including the use call that gives the
		// order.
		synchronized (fleet.getLock()) {
			Synctrace.log("fleet", getClass().getSimpleName(), 
					Thread.currentThread().getName());
			for (Unit builder : fleet) {
				if (builderAbils.containsKey(builder.getBlueprint())) {
					for (AbilityProduction abil : 
											builderAbils.get(builder.getBlueprint())) {
						if (!builder.hasUsed(abil)) {
							Point2D.Double pt = builder.getPoint();
							// Distance from the builder's centre to the candidate points: half of
							// the sum of the builder's half size and its maximum range scaled by
							// 128. For size 64 and range 2 this is (32 + 256) / 2.0 = 144.
							double halfRange = (((builder.getSize() / 2) + (abil.getMaxRange(builder.getBlueprint()) * 128)) / 2.0);
							// try sixteen points on a circle around the builder
							for (double ang = 0; ang < 3.14159265358979323846 * 2; ang += (Math.PI / 8)) {
								Point target = new Point((int)(pt.x + Math.cos(ang) * halfRange),
										(int)(pt.y + Math.sin(ang) * halfRange));
								boolean valid = true;
								// A point already used by an earlier order is skipped. For a
								// structure, a point within any fleet unit's radius (its size over
								// two) is rejected, and the labelled break stops the test at the
								// first hit.
								if (!usedBuildPoints.contains(target)) {
									structTest:
									if (what.getType() == Blueprint.Type.STRUCTURE) {
											for (Unit colTest : fleet) {
												if (colTest.dist(target) <= colTest.getSize() / 2) {
													valid = false;
													break structTest;
												}
											}
									}
									
									if (valid) {
										// The full check includes the ability's allowed target
										// types. If it fails, the weaker inRange check, which
										// tests only usability and range, is still enough to give
										// the order.
										if (valid && canUse(builder, abil, target)) {
											use(builder, abil, target);
											usedBuildPoints.add(target);
											return true;
										}
										if (valid && inRange(builder, abil, target)) {
											use(builder, abil, target);
											usedBuildPoints.add(target);
											return true;
										}
									}
								}
							}
						}
					}
				}
				else if (upgrAbils.containsKey(builder.getBlueprint())){
					// Upgrades take no target point, so null is passed to both the check and the
					// order.
					for (AbilityUpgrade abil : 
										upgrAbils.get(builder.getBlueprint())) {
						if (!builder.hasUsed(abil)) {
							if (canUse(builder, abil, null)) {
								use(builder, abil, null);
								return true;
							}
						}
					}
				}
					
			}
			
			Synctrace.end("fleet", getClass().getSimpleName(), 
					Thread.currentThread().getName());
			return false;
		}
	}
	
	/**
	 * Tries to make what with one given unit, returning true after giving one order. Its cache
	 * fill keeps every matching ability of a blueprint; an entry already made by build(Blueprint)
	 * is reused with one ability per blueprint.
	 */
	public boolean build(Unit builder, Blueprint what) {
		if (blueprints.size() < 1) {
			init();
		}
		
		Map<Blueprint, List<AbilityProduction>> builderAbils 
			= builderAbilsByProduct.get(what);
		if (builderAbils == null) {
			builderAbils = new HashMap<Blueprint, List<AbilityProduction>>();
			for (Blueprint bp : blueprints) {
				for (AbilityProduction prod 
						: bp.<AbilityProduction>getAbilities(AbilityProduction.class)) {
					if (prod.product == what) {
						List<AbilityProduction> builds = builderAbils.get(bp);
						if (builds == null) {
							builds = new ArrayList<AbilityProduction>();
							builderAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			Blueprint bp = player.getCommandCenter().getBlueprint();
			for (AbilityProduction prod 
					: bp.<AbilityProduction>getAbilities(AbilityProduction.class)) {
				if (prod.product == what) {
					List<AbilityProduction> builds = builderAbils.get(bp);
					if (builds == null) {
						builds = new ArrayList<AbilityProduction>();
						builderAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
			builderAbilsByProduct.put(what, builderAbils);
		}
		
		Map<Blueprint, List<AbilityUpgrade>> upgrAbils 
			= upgrAbilsByProduct.get(what);
		if (upgrAbils == null) {
			upgrAbils = new HashMap<Blueprint, List<AbilityUpgrade>>();
			for (Blueprint bp : blueprints) {
				for (AbilityUpgrade prod 
						: bp.<AbilityUpgrade>getAbilities(AbilityUpgrade.class)) {
					if (prod.product == what) {
						List<AbilityUpgrade> builds = upgrAbils.get(bp);
						if (builds == null) {
							builds = new ArrayList<AbilityUpgrade>();
							upgrAbils.put(bp, builds);
						}
						builds.add(prod);
					}
				}
			}
			Blueprint bp = player.getCommandCenter().getBlueprint();
			for (AbilityUpgrade prod 
					: bp.<AbilityUpgrade>getAbilities(AbilityUpgrade.class)) {
				if (prod.product == what) {
					List<AbilityUpgrade> builds = upgrAbils.get(bp);
					if (builds == null) {
						builds = new ArrayList<AbilityUpgrade>();
						upgrAbils.put(bp, builds);
					}
					builds.add(prod);
				}
			}
			upgrAbilsByProduct.put(what, upgrAbils);
		}
		
			if (builderAbils.containsKey(builder.getBlueprint())) {
				for (AbilityProduction abil : 
										builderAbils.get(builder.getBlueprint())) {
					// An ability is skipped once the unit has used it or once this method has
					// spent it, as recorded in usedBuilds.
					if (!builder.hasUsed(abil) && !usedBuilds.contains(abil)) {
						Point2D.Double pt = builder.getPoint();
						// Same ring radius as in build(Blueprint), e.g. 144 for size 64 and range
						// 2.
						double halfRange = (((builder.getSize() / 2) + (abil.getMaxRange(builder.getBlueprint()) * 128)) / 2.0);
						for (double ang = 0; ang < 3.14159265358979323846 * 2; ang += (Math.PI / 8)) {
							Point target = new Point((int)(pt.x + Math.cos(ang) * halfRange),
									(int)(pt.y + Math.sin(ang) * halfRange));
							boolean valid = true;
							if (!usedBuildPoints.contains(target)) {
								structTest:
								if (what.getType() == Blueprint.Type.STRUCTURE) {
										for (Unit colTest : fleet) {
											// Here a structure spot is rejected only when it lies
											// within 2 units of a fleet unit's position, a tighter
											// test than the size-based one in build(Blueprint).
											if (colTest.dist(target) <= 2) {
												valid = false;
												break structTest;
											}
										}
								}
								
								// Both the full check and the range check must pass. A successful
								// production ability other than AbilityRuntimeBuild is recorded so
								// later calls do not spend it again.
								if (valid && valid && canUse(builder, abil, target)){ if (inRange(builder, abil, target)) {
										use(builder, abil, target);
										usedBuildPoints.add(target);
										if (!(abil instanceof AbilityRuntimeBuild))
											usedBuilds.add(abil);
										return true;
								}
							}
						}
					}
					
					// fall back to building at the builder's own position
					Point target = new Point((int)(pt.x), (int)(pt.y));
					boolean valid = true;
					if (canUse(builder, abil, target)) {
						if (inRange(builder, abil, target)) {
							use(builder, abil, target);
							usedBuildPoints.add(target);
							if (!(abil instanceof AbilityRuntimeBuild))
								usedBuilds.add(abil);
							return true;
						}
					}
				}
			}
		}
		// Upgrades are tried after production, including when the unit's production abilities all
		// failed.
		if (upgrAbils.containsKey(builder.getBlueprint())){
			for (AbilityUpgrade abil : 
								upgrAbils.get(builder.getBlueprint())) {
				if (!builder.hasUsed(abil)) {
					if (canUse(builder, abil, null)) {
						use(builder, abil, null);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * @param group Group to attack with.
	 * @return The point that should be attacked with this group.
	 */
	public Point nextAttackTarget(List<Unit> group) {
		// The group's summed power (x) is what a target's defence must stay below. Enemy home
		// surfaces are tried first in random order, and an unallied player's surface is chosen
		// when the toughness of hostile units able to reach its centre is below that power: group
		// power 30 takes a surface with toughness 25 but not one with 30.
		Point powTug = powerToughness(group);
		Point where = null;
		
		List<Player> shuffledPlayers = new ArrayList<Player>(game.getPlayers());
		Collections.shuffle(shuffledPlayers);
		
		for (Player enemy : shuffledPlayers) {
			if (enemy == player) continue;
			if (player.isAlliedWith(enemy)) continue;
			
			Point considered = enemy.getSurfacePlanet().getCenterPoint();
			Point threat = threatLevel(considered, false);
			if (threat.y < powTug.x) {
				where = considered;
				break;
			}
		}
		// Otherwise surfaces are scanned nearest first. Only the first structure not owned by this
		// player on each surface is judged; if that surface is too well defended, the inner loop
		// breaks and the next surface is tried. Allied and neutral structures count in this
		// fallback.
		if(where == null) {
			for (SpaceSurface surf : surfacesByDistance) {
				for (Unit struct : surf.structures()) {
					if (struct.getPlayer() != player) {
						Point considered = surf.getCenterPoint();
						Point threat = threatLevel(considered, false);
						if (threat.y < powTug.x) {
							where = considered;
							return where;
						}
						break;
					}
				}
			}
		}
		return where;
	}
	
	/**
	 * Returns the nearest surface holding a structure whose owner is neither this player nor an
	 * ally nor either neutral player, or null if there is none.
	 */
	public SpaceSurface nextAttackTarget() {
		for (SpaceSurface surf : surfacesByDistance) {
			for (Unit struct : surf.structures()) {
				if (struct.getPlayer() == player || player.isAlliedWith(struct.getPlayer())
				|| struct.getPlayer() == game.getNeutralCapturePlayer() || struct.getPlayer() == game.getNeutral()) {
					continue;
				}
				return surf;
			}
		}
		return null;
	}
	
	/**
	 * Surfaces in nearest-first order, one entry per structure not owned by this player or an
	 * ally, so a surface with three such structures is queued three times in a row. Neutral owners
	 * are not filtered out here.
	 */
	public Queue<SpaceSurface> attackTargets() {
		Queue<SpaceSurface> targets = new LinkedList<SpaceSurface>();
		for (SpaceSurface surf : surfacesByDistance) {
			for (Unit struct : surf.structures()) {
				if (struct.getPlayer() == player || player.isAlliedWith(struct.getPlayer())) {
					continue;
				}
				targets.offer(surf);
			}
		}
		return targets;
	}
	
	/**
	 * Surfaces nearest first, one entry per structure this player owns, so a surface repeats once
	 * for each of its own structures.
	 */
	public Queue<SpaceSurface> protectTargets() {
		Queue<SpaceSurface> targets = new LinkedList<SpaceSurface>();
		for (SpaceSurface surf : surfacesByDistance) {
			for (Unit struct : surf.structures()) {
				if (struct.getPlayer() != player) {
					continue;
				}
				targets.offer(surf);
			}
		}
		return targets;
	}
	
	public Point nextAttackTargetPoint() {
		SpaceSurface targ = nextAttackTarget();
		return (targ==null)?null:targ.getCenterPoint();
	}
	
	/**
	 * Centre of the nearest surface that has no structures and is not the home surface, or null if
	 * there is none.
	 */
	public Point nextExpandTarget() {
		Point where = null;
		
		for (SpaceSurface surf : surfacesByDistance) {
			boolean good = true;
			if (surf.structCount() > 0) good = false;
			if (surf == player.getSurfacePlanet()) good = false;
			
			if (good) {
				where = surf.getCenterPoint();
				break;
			}
		}
		return where;
	}
	
	/**
	 * Same test as nextExpandTarget, but it queues every qualifying centre, nearest first.
	 */
	public Queue<Point> expandTargets() {
		Queue<Point> targets = new LinkedList<Point>();
		
		for (SpaceSurface surf : surfacesByDistance) {
			boolean good = true;
			if (surf.structCount() > 0) good = false;
			if (surf == player.getSurfacePlanet()) good = false;
			
			if (good) {
				targets.offer(surf.getCenterPoint());
			}
		}
		return targets;
	}
	
	/**
	 * Same as expandTargets, but it queues the surfaces themselves.
	 */
	public Queue<SpaceSurface> expandTargetsAsSurfaces() {
		Queue<SpaceSurface> targets = new LinkedList<SpaceSurface>();
		
		for (SpaceSurface surf : surfacesByDistance) {
			boolean good = true;
			if (surf.structCount() > 0) good = false;
			if (surf == player.getSurfacePlanet()) good = false;
			
			if (good) {
				targets.offer(surf);
			}
		}
		return targets;
	}
	
	/**
	 * Deletes this player's cheapest structures on what until the wanted number of slots should be
	 * free, then blocks. toMake is the shortfall: with 8 slots, 7 used and 3 wanted, 1 slot is
	 * free, so 2 structures are deleted. The command center is never chosen, and the ascending
	 * sort by materials cost puts the cheapest first.
	 */
	public void makeSpaceAt(SpaceSurface what, int spaces) {
		if (what == null) return;
		int toMake = spaces - (what.maxStructs() - what.structCount());
		if (toMake > 0) {
			List<Unit> byPrice = new ArrayList<Unit>();
			for (Unit obj : player.getFleet()) {
				if (obj.getSurface() == what) {
					if (obj.getBlueprint().getType() == Blueprint.Type.STRUCTURE) {
						if (obj != player.getCommandCenter()) {
							byPrice.add(obj);
						}
					}
				}
			}
			
			if (byPrice.size() <= 0) return;
			
			Collections.sort(byPrice, new Comparator<Unit>() {
				public int compare(Unit s1, Unit s2) {
					return new Long(s1.getBlueprint().getMaterialsCost())
							.compareTo(new Long(s2.getBlueprint().getMaterialsCost()));
				}
			});
			
			for (int i = 0; i < toMake && !byPrice.isEmpty(); i++) {
				Unit obj = byPrice.get(0);
				byPrice.remove(obj);
				useType(obj, AbilityDelete.class, null);
			}
		}
		
		// Polls every 100 ms until at least one slot is free; this wait also runs when nothing was
		// deleted. After 51 sleeps, about five seconds, it prints a message and returns; an
		// interrupt is printed and polling continues.
		int k = 0;
		while (what.structCount() >= what.maxStructs()) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {e.printStackTrace();}
			k++;
			if (k > 50) {
				System.err.println("Making space at position failed due to 5 second timeout.");
				return;
			}
		}
	}
	
	/**
	 * Deletes host through its first delete ability and blocks until the surface no longer
	 * contains it, with the same 100 ms polling and five second limit as makeSpaceAt.
	 */
	public void makeSpaceWith(SpaceSurface what, Unit host, Blueprint type) {
		if (what == null) return;
		useType(host, AbilityDelete.class, null);
		
		int k = 0;
		while (what.contains(host)) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {e.printStackTrace();}
			k++;
			if (k > 50) {
				System.err.println("Making space at position failed due to 5 second timeout.");
				return;
			}
		}
	}
	
	/**
	 * Repeats build(ship, what) up to count times and stops at the first failure. It returns true
	 * for a count of zero or less, and false if any attempt failed, even after earlier successes.
	 */
	public boolean build(Unit ship, Blueprint what, int count) {
		boolean good = true;
		for (int i = 0; i < count && good; i++) {
			good = build(ship, what);
		}
		return good;
	}
	
	/**
	 * Picks a random angle and a random distance from the surface centre, capped at the radius
	 * minus half the unit's scaled size so the footprint stays on the surface. With diameter 400
	 * and size 40 the distance lies in [0, 180). Because the distance itself is uniform, points
	 * cluster toward the centre.
	 */
	public Point getRandomBuildLocation(SpaceSurface surface, Blueprint type) {
		double angle = Math.random() * Math.PI * 2;
		int size = Unit.getScaledSizeFor(type);
		
		double dist = Math.random() * (surface.getDiameter() / 2.0 - size / 2);
		
		return new Point((int)(surface.getCenter().x + Math.cos(angle) * dist), (int)(surface.getCenter().y + Math.sin(angle) * dist));
	}
	
	/**
	 * Starts AI planning for the current turn phase. Should get
	 * called every time the turn phase changes.
	 * @param phase The current turn phase the AI should start.
	 */
	public abstract void startPhase(PWGameState.Phase phase);
	
	/**
	 * First player other than this one in the game's list, allied or not; null when this is the
	 * only player.
	 */
	public Player getAnOpponent() {
		for (Player p : player.getGame().getPlayers()) {
			if (p != player) {
				return p;
			}
		}
		return null;
	}
	
	/**
	 * True only when the unit can use the ability now and the target is of an allowed type. For an
	 * ability with a positive maximum range, the target must also be in range. The two checked
	 * assertion exceptions become false; any other exception propagates.
	 */
	public boolean canUse(Unit what, ActiveAbility abil, Object target) {
		try {
			abil.assertUsable(what);
			abil.assertTarget(what, abil.allowedTargetTypes(), target);	
			if (abil.getMaxRange(what.getBlueprint()) > 0) {
				abil.assertInRange(what, target);
			}
			return true;
		} catch (InvalidTargetException exc) {
			return false;
		} catch (ActivationException e) {
			return false;
		}
		
		
	}
	
	/**
	 * Like canUse but without the target type check, so a target of a type the ability rejects can
	 * still pass.
	 */
	public boolean inRange(Unit what, ActiveAbility abil, Object target) {
		try {
			abil.assertUsable(what);
			
			if (abil.getMaxRange(what.getBlueprint()) > 0) {
				abil.assertInRange(what, target);
			}
			return true;
		} catch (InvalidTargetException exc) {
			return false;
		} catch (ActivationException e) {
			return false;
		}
		

	}
	public void use(Unit what, Ability abil, Object target) {
		what.use(abil, target);
	}
	
	/**
	 * Uses the first ability on the unit's blueprint whose class is aType or a subclass of it, and
	 * does nothing if there is none.
	 */
	public void useType(Unit what, 
								Class<? extends Ability> aType, Object target) {
		Ability abil = null;

		for (Ability ability : what.getBlueprint().getAbilities()) {
			if (aType.isAssignableFrom(ability.getClass())) {
				abil = ability;
				break;
			}
		}
		if (abil != null) {
			what.use(abil, target);
		}
	}
	
	Map<Blueprint, Integer> power = new HashMap<Blueprint, Integer>();
	/**
	 * Returns the amount of base damage per turn that this unit
	 * can dish out. Usually not a helpful number, consider using this
	 * as the baseline for some groovier formula.
	 * @param what The unit to observe.
	 * @return Its base damage.
	 */
	public int power(Unit what) {
		// An attack counts when the owner's pooled energy strictly exceeds its energy cost, each
		// tested against the whole pool. With 10 energy, attacks costing 5 and 12 and dealing 3
		// and 8 give 3.
		int poweramt = 0;
		for (AttackAbility atk : what.getBlueprint().getAbilities(AttackAbility.class)) {
			if (what.getPlayer().getCommandCenter().getPooledEc() > atk.ecUseCost)
				poweramt += atk.damageAmount;
		}
		return poweramt;
	}
	
	/**
	 * Returns the amount of damage needed to kill this unit, including
	 * its shield, scaled by its average armor.
	 * @param what The unit to observe.
	 * @return The damage needed to destroy it.
	 */
	public int toughness(Unit what) {
		// The armor sum over all types is divided by 5. Example: 100 hp, a 20 point shield and
		// average armor 0.2 give 120 × 1.25 = 150. An average of 1.0 makes the ratio infinite, and
		// the int cast then yields Integer.MAX_VALUE.
		int toughness = what.getHp();
		if (what.getShield() != null) toughness += what.getShield().hp;
		
		double armorAvg = 0.0;
		for (Blueprint.ArmorType at : Blueprint.ArmorType.values()) {
			armorAvg += what.getBlueprint().getArmor(at);
		}
		armorAvg /= 5;
		
		double ratio = 1.0 / (1.0 - armorAvg);
		toughness = (int)(toughness * ratio);
		
		return toughness;
	}
	
	/**
	 * Gets a quick rundown of the given unit's power and toughness
	 * properties. For a more specific calculation, compare against a
	 * hypothetical set of units.
	 * @param what The unit to observe.
	 * @return Point containing x = power, y = toughness.
	 */
	public Point powerToughness(Unit what) {
		return new Point(power(what), toughness(what));
	}
	
	/**
	 * Gets a quick bundling of stats about the power and toughness
	 * of a group of units. They are simply summed.
	 * @param stuff The units in question.
	 * @return Point containing x = power, y = toughness.
	 */
	public Point powerToughness(List<Unit> stuff) {
		// An empty list gives (0, 0).
		Point pt = new Point(0,0);
		for (Unit obj : stuff) {
			Point pt_st = powerToughness(obj);
			pt.x += pt_st.x;
			pt.y += pt_st.y;
		}
		
		return pt;
	}
	
	/**
	 * Returns the influence of a unit at a given point.
	 * @param what The unit to observe.
	 * @param where The point it could reach with its attacks.
	 * @return Point containing x = power, y = toughness; both are zero
	 * if no attack can reach the point.
	 */
	public Point powerToughness(Unit what, Point where) {
		// An attack counts if the point lies within its maximum range plus the unit's speed, that
		// is, within reach after one move. Unlike power(Unit), the energy pool is not checked.
		int toughness = what.getHp();

		int poweramt = 0;
		for (AttackAbility atk : what.getBlueprint().getAbilities(AttackAbility.class)) {
			try {
				atk.assertInRange(what, where, atk.getMaxRange(what.getBlueprint()) + what.getBlueprint().getSpeed());
				poweramt += atk.damageAmount;
			} catch (InvalidTargetException e) {
				// out of range attacks simply don't count
			}
		}
		
		// Toughness is kept only when some attack reaches, so units that cannot hit the point add
		// nothing to threatLevel's toughness sum.
		if (poweramt != 0) {
			if (what.getShield() != null) toughness += what.getShield().hp;
			
			double armorAvg = 0;
			for (Blueprint.ArmorType at : Blueprint.ArmorType.values()) {
				armorAvg += what.getBlueprint().getArmor(at);
			}
			armorAvg /= 5;
			
			double ratio = 1.0 / (1.0 - armorAvg);
			toughness = (int)(toughness * ratio);
		} else {
			toughness = 0;
		}
		
		return new Point(poweramt, toughness);
	}
	
	/**
	 * Gets the amount of power or toughness of the known field at this
	 * point.
	 * @param pt Point to check.
	 * @param negateAlly Whether the power of allies should count against the
	 * threat level or not.
	 * @return Point with x = power and y = toughness.
	 */
	public Point threatLevel(Point pt, boolean negateAlly) {
		// Units of other, unallied owners, neutral ones included, add their reach-limited power
		// and toughness. With negateAlly, own and allied units subtract their power from the
		// toughness instead.
		Point output = new Point();
		for (Unit ship : world) {
			// count enemy stats
			if (ship.getPlayer() != player && !player.isAlliedWith(ship.getPlayer())) {
				Point powerToughness = powerToughness(ship, pt);
				output.x += powerToughness.x;
				output.y += powerToughness.y;
			}
			
			// subtract friendly power from the output toughness
			else if (negateAlly) {
				Point powerToughness = powerToughness(ship, pt);
				output.y -= powerToughness.x;
			}
		}
		return output;
	}
	
	/**
	 * Enemies already fired on in the current round. autoAttackAll and autoRepairAll clear it, and
	 * the attack loops consult it so that fire is spread across targets before any target is hit
	 * twice.
	 */
	List<Unit> beenAttacked = new ArrayList<Unit>();
	/**
	 * For each attack ability, fires at the first reachable enemy not yet in beenAttacked. If
	 * every target it can hit was already attacked, it fires at the last one seen, so the shot is
	 * not wasted. The list is not cleared here, so it carries over from the last clearing.
	 * Afterwards every damaged unit of this player within reach of a repair ability is repaired.
	 */
	public void autoAttackNearbyTargets(Unit ship) {
		List<AttackAbility> attacks = 
				ship.getBlueprint().getAbilities(AttackAbility.class);
	
		Unit lastAttackTarget = null;
		if (attacks.size() > 0) {
			
			synchronized (world.getObjectsLock()) {
				Synctrace.log("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
				for (AttackAbility attack : attacks) {
					for (Unit other : world) {
						if (other == ship) continue;
						if (other.getPlayer() == player) continue;
						if (player.isAlliedWith(other.getPlayer())) continue;
						
						if (other.getPlayer() == game.getNeutral()) continue;
						if (other.getPlayer() == game.getNeutralCapturePlayer()) continue;
						
						if (canUse(ship, attack, other)) {
							if (!beenAttacked.contains(other)) {
								use(ship, attack, other);
								beenAttacked.add(other);
								// Reset so the fallback below does not give this ability a second
								// shot.
								lastAttackTarget = null;
								break;
							}
							lastAttackTarget = other;
						}
					}
					// A continue inside this block moves on to the next attack ability.
					if (lastAttackTarget != null && lastAttackTarget != ship) {
						if (lastAttackTarget.getPlayer() != player && canUse(ship, attack, lastAttackTarget)) {
							if (!player.isAlliedWith(lastAttackTarget.getPlayer())) {
								
								if (lastAttackTarget.getPlayer() == game.getNeutral()) continue;
								if (lastAttackTarget.getPlayer() == game.getNeutralCapturePlayer()) continue;
								
								use(ship, attack, lastAttackTarget);
								beenAttacked.add(lastAttackTarget);
							}
						}
					}
				}
				Synctrace.end("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
			}
		}
		// Repairs run even for units without attacks, under a fresh world lock. Only this player's
		// units below their blueprint's full hit points are targeted, and every usable repair
		// ability is applied, so one unit can receive several.
		List<AbilityRepair> repairs = ship.getBlueprint().getAbilities(AbilityRepair.class);
		synchronized (world.getObjectsLock()) {
			Synctrace.log("world", getClass().getSimpleName(), 
					Thread.currentThread().getName());
			for (Unit other : world) {
				for (AbilityRepair repair : repairs) {
					if (other == ship) continue;
					if (other.getPlayer() != player) continue;
					
					if (canUse(ship, repair, other) && other.getHp() < other.getBlueprint().getHp()) {
						use(ship, repair, other);
					}
				}
			}
			Synctrace.end("world", getClass().getSimpleName(), 
					Thread.currentThread().getName());
		}
	}
	
	/**
	 * One combat pass over the fleet: it clears beenAttacked, lets each unit fire as
	 * autoAttackNearbyTargets does, then hands out shields. Each unit walks the world under the
	 * world lock once per attack ability.
	 */
	public void autoAttackAll() {
		beenAttacked.clear();
		for (Unit ship : new Fleet(fleet)) {
			if(ship==null) {
				game.reportError(game.getLocalPlayer(),"Null ship in AI code." );

				try {
					throw new NullPointerException("stack trace custom null eror");
				} catch (NullPointerException exc) {
					exc.printStackTrace();
				}
			}
			if(ship.getBlueprint()==null) {
				game.reportError(game.getLocalPlayer(),"Null blueprint in AI code." );
				try {
					throw new NullPointerException("stack trace custom null eror");
				} catch (NullPointerException exc) {
					exc.printStackTrace();
				}
			}
			
			List<AttackAbility> attacks = 
					ship.getBlueprint().getAbilities(AttackAbility.class);
			
			Unit lastAttackTarget = null;
			if (attacks.size() > 0) {				
				synchronized (world.getObjectsLock()) {
					Synctrace.log("world", getClass().getSimpleName(), 
							Thread.currentThread().getName());

					for (AttackAbility attack : attacks) {
						for (Unit other : world) {
							if (other == ship) continue;
							if (other.getPlayer() == player) continue;
							if (player.isAlliedWith(other.getPlayer())) continue;
							
							if (canUse(ship, attack, other)) {
								if (!player.isAlliedWith(other.getPlayer())) {
									if (other.getPlayer() == game.getNeutral()) continue;
	                                    if (other.getPlayer() == game.getNeutralCapturePlayer()) continue;                
									if (!beenAttacked.contains(other)) {
										use(ship, attack, other);
										beenAttacked.add(other);
										lastAttackTarget = null;
										break;
									}
									lastAttackTarget = other;
								}
							}
						}
						if (lastAttackTarget != null && lastAttackTarget != ship) {
							if (lastAttackTarget.getPlayer() != player && canUse(ship, attack, lastAttackTarget)) {
								if (!player.isAlliedWith(lastAttackTarget.getPlayer())) {
									if (lastAttackTarget.getPlayer() == game.getNeutral()) continue;
	                                    if (lastAttackTarget.getPlayer() == game.getNeutralCapturePlayer()) continue;
									
									use(ship, attack, lastAttackTarget);
									beenAttacked.add(lastAttackTarget);
								}
							}
						}
					}
					Synctrace.end("world", getClass().getSimpleName(), 
							Thread.currentThread().getName());
				}
			}
		}
		// Local to this pass, so each own unit receives at most one shield per call. A shield goes
		// out only if the unit has none or its current maximum is below what this ability grants,
		// and each shield ability is used on at most one unit.
		List<Unit> beenShielded = new ArrayList<Unit>();
		for (Unit ship : new Fleet(fleet)) {
			List<AbilityShield> shields = 
				ship.getBlueprint().getAbilities(AbilityShield.class);
			synchronized (world.getObjectsLock()) {
				Synctrace.log("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
				for (AbilityShield shield : shields) {
					for (Unit other : world) {
						if (other.getPlayer() != player) continue;
						if (!beenShielded.contains(other)) {
							if (canUse(ship, shield, other)) {
								if (other.getShield() == null || other.getShield().getMax() < shield.shieldHp) {
									use(ship, shield, other);
									beenShielded.add(other);
									break;
								}
							}
						}
					}
				}
				Synctrace.end("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
			}
			
		}
	}
	
	/**
	 * Clears beenAttacked, lets each fleet unit repair damaged units of this player within reach,
	 * then switches on fossil fuel power, using the first such ability, for every unit that has it
	 * but lacks the FOSSIL_FUEL_ON buff.
	 */
	public void autoRepairAll() {
		beenAttacked.clear();
		for (Unit ship : new Fleet(fleet)) {
			List<AbilityRepair> repairs = ship.getBlueprint().getAbilities(AbilityRepair.class);
			synchronized (world.getObjectsLock()) {
				Synctrace.log("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
				for (Unit other : world) {
					for (AbilityRepair repair : repairs) {
						if (other == ship) continue;
						if (other.getPlayer() != player) continue;
						if (canUse(ship, repair, other) && other.getHp() < other.getBlueprint().getHp()) {
							use(ship, repair, other);
						}
					}
				}
				Synctrace.end("world", getClass().getSimpleName(), 
						Thread.currentThread().getName());
			}
		}
		for (Unit ship : new Fleet(fleet)) {
			List<PowerFossilFuel> forceFields = ship.getBlueprint().getAbilities(PowerFossilFuel.class);
			if (forceFields.size() > 0) {
				if (!ship.has(Buff.Type.FOSSIL_FUEL_ON)) {
					use(ship, forceFields.get(0), null);
				}
			}
			
			
		}
	}
	
	/**
	 * Fills blueprints, the resource values and the sorted lists from the player's planet and the
	 * world. It appends without clearing, so it relies on running once; build calls it only while
	 * blueprints is empty.
	 */
	public void init() {
		for (Blueprint bp : player.getPlanet().getBlueprints()) {
			blueprints.add(bp);
			int value = 0;
			for (Refinery ref : bp.<Refinery>getAbilities(Refinery.class)) {
				value += ref.mpPerTurn;
			}
			for (UnimassConverter ref :
					bp.<UnimassConverter>getAbilities(UnimassConverter.class)) {
				value += ref.unimassPerTurn;
			}
			
			// Zero output is stored as the -1 sentinel that isRefinery rejects, so the blueprint
			// still gets an entry.
			if (value != 0) refineryValue.put(bp, value);
			else refineryValue.put(bp, -1);
			
			value = 0;
			for (PowerGeothermal ref : bp.<PowerGeothermal>getAbilities(PowerGeothermal.class)) {
				value += ref.ecPerTurn;
			}
			for (PowerSolar ref : bp.<PowerSolar>getAbilities(PowerSolar.class)) {
				value += ref.ecPerTurn;
			}
			for (PowerFossilFuel ref : bp.<PowerFossilFuel>getAbilities(PowerFossilFuel.class)) {
				value += ref.ecPerTurn;
			}
			
			powerValue.put(bp, value);
		}
		blueprintsByCost.addAll(blueprints);
		for (Blueprint bp : blueprints) {
			if (isRefinery(bp)) {
				refsByValue.add(bp);
				refsByEfficiency.add(bp);
			}
		}
		for (SpaceSurface surf : world.surfaces()) {
			surfacesByDistance.add(surf);
		}
		
		// Negating the ascending comparison sorts in descending order, so the best output per
		// materials cost comes first.
		Collections.sort(refsByEfficiency, new Comparator<Blueprint>() {
			public int compare(Blueprint b1, Blueprint b2) {
				return -AI.this.getRefineryEfficiency(b1)
						.compareTo(
						AI.this.getRefineryEfficiency(b2));
			}
		});
		
		// Ascending distance from each surface's centre to the home surface's centre, so the home
		// surface itself comes first.
		Collections.sort(surfacesByDistance, new Comparator<SpaceSurface>() {
			public int compare(SpaceSurface s1, SpaceSurface s2) {
				return new Double(s1.getCenter()
						.distance(AI.this.player.getSurfacePlanet().getCenter()))
						.compareTo(new Double(s2.getCenter()
							.distance(AI.this.player.getSurfacePlanet().getCenter())));
			}
		});
		
		Collections.sort(refsByValue, new Comparator<Blueprint>() {
			public int compare(Blueprint b1, Blueprint b2) {
				return -AI.this.getRefineryValue(b1)
							.compareTo(AI.this.getRefineryValue(b2));
			}
		});
		
		// Most expensive blueprint first.
		Collections.sort(blueprintsByCost, new Comparator<Blueprint>() {
			public int compare(Blueprint b1, Blueprint b2) {
				return -new Long(b1.getMaterialsCost())
							.compareTo(new Long(b2.getMaterialsCost()));
			}
		});
		
		// The command center is valued separately. If it has a refinery it stores 0 rather than
		// its output, so it counts as a refinery that adds nothing to income, and only geothermal
		// energy counts toward its power value.
		Blueprint cmbp = player.getCommandCenter().getBlueprint();
		int value = 0;
		for (Refinery ref : cmbp.<Refinery>getAbilities(Refinery.class)) {
			value += ref.mpPerTurn;
		}
		
		if (value != 0) refineryValue.put(cmbp, 0);
		else refineryValue.put(cmbp, -1);
		
		value = 0;
		for (PowerGeothermal ref : cmbp.<PowerGeothermal>getAbilities(PowerGeothermal.class)) {
			value += ref.ecPerTurn;
		}
		
		powerValue.put(cmbp, value);
	}
	
	/**
	 * Runs this AI's run method on a new thread; each call starts another thread.
	 */
	public void start() {
		new Thread(this).start();
	}
	
	/**
	 * The reference to {@link Player} for this AI.
	 */
	public final Player player;
	/**
	 * world and game are stored as given, and fleet is read from the player once at construction,
	 * so the player must be non-null.
	 */
	public final World world;
	public final PWGameState game;
	public final Fleet fleet;
	
	public AI(Player myPlayer, PWGameState myGame, World myWorld) {
		player = myPlayer;
		fleet = player.getFleet();
		world = myWorld;
		game = myGame;
	}
}
