/*
 * Computer opponent that runs on its own thread, polling every 100 ms for a phase handed to it by
 * startPhase and then playing that phase for its player. startPhase and run share phase and
 * doneWithPhase under lock, and run holds that lock for the whole of a phase's work, so a new
 * phase cannot be set partway through. Move phases send outreachers to guard or expand and send
 * military ships to defend or attack, depending on a weighted army value. Build phases spend a
 * local materials budget in a fixed order, and combat phases auto-attack. init must run before any
 * phase because it resolves the blueprints by index.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class AIVarus extends AI {
	/**
	 * Blueprints resolved once in init. All but COMMAND_CENTER come from the planet's blueprint
	 * list by position, and the rest of the class compares ship blueprints against them.
	 */
	Blueprint COMMAND_CENTER;
	Blueprint MINING_RIG;
	Blueprint ENLARGED_MINING_RIG;
	Blueprint ENERGY_CANNON;
	Blueprint SHOCK_BLASTER;
	Blueprint OUTREACHER;
	
	Blueprint FIGHTER;
	Blueprint BOMBER;
	
	Blueprint VARUSIAN_TEMPLE;
	Blueprint SHRINUS;
	Blueprint STAR_DESTROYER;
	
	PWGameState.Phase phase;
	/**
	 * True while no phase is pending. startPhase sets it false and run sets it back after
	 * finishing the phase, so starting true keeps run idle until the first startPhase.
	 */
	boolean doneWithPhase = true;
	/**
	 * Monitor shared by run and startPhase, guarding phase, doneWithPhase and the used-build
	 * collections.
	 */
	Object lock = new Object();
	
	@Override
	public boolean isRunning() {
		return running;
	}
	
	public AIVarus(Player myPlayer, PWGameState myGame, World myWorld) {
		super (myPlayer, myGame, myWorld);
	}
	
	boolean running = false;
	/**
	 * Budget for the current build phase. It is loaded from getMp at the start and reduced by each
	 * cost the AI commits to, so later build steps see what earlier ones spent.
	 */
	int materials = 0;
	/**
	 * Ships committed to attacking. Once added, they keep attacking in later move phases even if
	 * the army value drops back under the threshold.
	 */
	List<Unit> attackers = new ArrayList<Unit>();
	
	@Override
	public void run() {
		// Counts 100 ms ticks since the last finished phase. After 61 ticks, about six seconds,
		// the loop finishes the phase itself as a fallback.
		int thinkCounter = 0;
		running = true;
		init();
		while (running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized(lock) {
				Synctrace.log("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
			
			while (doneWithPhase == false) {
				
				// Phase work waits until the world reports no pending destructions, then sleeps
				// one more tick.
				while (!world.isDestroyClear()) {
					System.out.println("Waiting for world updates to clear...");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				System.out.println("Ai: I need to do my phase!");
				if (phase == PWGameState.Phase.Combat) {
					// Combat and build reset the round only when the game's turn count has moved,
					// while move always resets it, so currentRound follows the turn before the
					// build phase's round checks.
					if (currentRound != game.getTurnCount()) {
						startRound();
					}
					System.out.println("Ai: This is a combat phase!");
					doCombatPhase();
				} else if (phase == PWGameState.Phase.Build) {
					if (currentRound != game.getTurnCount()) {
						startRound();
					}
					System.out.println("Ai: This is a build phase!");
					doBuildPhase();
				} else if (phase == PWGameState.Phase.Move) {
					System.out.println("Ai: This is a move phase!");
					startRound();
					doMove();
					
				}

				System.out.println("Ai: I have finished the phase.");
				// Both branches call finish; the else branch only adds diagnostics explaining why
				// the player already seemed done or unable to act.
				if (!player.isTurnFinished(phase) && player.canActDuring(phase)) {
					player.getController().finish(phase);
				} else {
					System.out.println("Ai: Hup just kidding, I'm probably gonna lock this game up.");
					if (player.isTurnFinished(phase)) {
						System.out.println("I decided that my turn was already finished, bro.");
					}
					if (!player.canActDuring(phase)) {
						System.out.println("I decided that I couldn't act during this phase, yo.");
					}
					System.out.printf("This all happened for the %s phase\n", phase);
					player.getController().finish(phase);
				}
				doneWithPhase = true;
				thinkCounter = 0;
			}
		

			Synctrace.end("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
			}
			// Counted outside the lock, so it also grows while no phase is pending; the check
			// below finishes only when the player can still act.
			thinkCounter++;
			if (thinkCounter > 60) {
				if (!player.isTurnFinished(phase) && player.canActDuring(phase)) {
					player.getController().finish(phase);
				}
				thinkCounter = 0;
			}
			
		}
	}
	
	@Override
	public void init() {
		super.init();
		int i=0;
		// Order matters: i walks positions 0 to 9 of the planet's blueprint list, so each field
		// gets whatever blueprint sits in its slot.
		MINING_RIG = player.getPlanet().getBlueprint(i++);
		ENLARGED_MINING_RIG = player.getPlanet().getBlueprint(i++);
		ENERGY_CANNON = player.getPlanet().getBlueprint(i++);
		SHOCK_BLASTER = player.getPlanet().getBlueprint(i++);
		OUTREACHER = player.getPlanet().getBlueprint(i++);
		
		FIGHTER = player.getPlanet().getBlueprint(i++);
		BOMBER = player.getPlanet().getBlueprint(i++);
		
		VARUSIAN_TEMPLE = player.getPlanet().getBlueprint(i++);
		SHRINUS = player.getPlanet().getBlueprint(i++);
		STAR_DESTROYER = player.getPlanet().getBlueprint(i++);
		
		COMMAND_CENTER = player.getCommandCenter().getBlueprint();
	}
	
	private void doMove() {
		Queue<Point> expandTargets = expandTargets();
		Queue<SpaceSurface> bigExpandTargets = expandTargetsAsSurfaces();
		attackTargets();
		Queue<SpaceSurface> protectTargets = protectTargets();
		boolean sentAProtector = false;
		boolean readyForAttack = false;
		// Weighted strength is fighter 1, bomber 3, shock blaster 8 and star destroyer 20. The
		// attack starts only above 80, so four star destroyers (80) still wait, while four plus
		// one fighter (81) go.
		int armyValue = 0;
		for (Unit ship : new Fleet(fleet)) {
			if (ship.getBlueprint() == FIGHTER) {
				armyValue += 1;
			} else if (ship.getBlueprint() == BOMBER) {
				armyValue += 3;
			} else if (ship.getBlueprint() == SHOCK_BLASTER) {
				armyValue += 8;
			} else if (ship.getBlueprint() == STAR_DESTROYER) {
				armyValue += 20;
			}
		}
		if (armyValue > 80) {
			readyForAttack = true;
		}
		int powerIncome = player.getLastPowerIncome();
		for (Unit ship : new Fleet(fleet)) {
			// Outreachers guard while the last power income is under 300 and expand otherwise.
			// Each one polls its own protected surface, so the shared queue shrinks as outreachers
			// claim surfaces.
			if (ship.getBlueprint() == OUTREACHER && powerIncome < 300) {
				Queue<SpaceSurface> currentQueue = protectTargets;
				SpaceSurface toAtk = currentQueue.poll();
				if (toAtk != null) {
					// orbit on the far side of the protected surface
					double ang = ship.ang(toAtk.getCenter());
					ang = (ang + Math.PI) % (Math.PI * 2);
					// The orbit radius lies between one and one and a half diameters, e.g. 100 to
					// 150 for a surface 100 wide.
					double distFromPlanet = toAtk.getDiameter() + Math.random() * toAtk.getDiameter() / 2;
					Point target = new Point((int)(toAtk.getCenter().x+ Math.cos(ang) * distFromPlanet), (int)(toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
					if (ship.dist(target) < ship.getBlueprint().getSpeed()*128) {
						// When the ship is already near the point, the angle advances by 384
						// divided by the radius, an arc of about 384 units, so the ship keeps
						// circling; at radius 128 that is 3 radians.
						ang += 384.0 / distFromPlanet;
					}
					target = new Point((int)(toAtk.getCenter().x+ Math.cos(ang) * distFromPlanet), (int)(toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
					useType(ship, MoveAbility.class, target);
				} else if (!bigExpandTargets.isEmpty()) {
					SpaceSurface toBuild = bigExpandTargets.poll();
					// Skips surfaces with room for fewer than two structures; if the queue runs
					// out, the last one polled is still used.
					while (toBuild.maxStructs() < 2) {
						if (bigExpandTargets.isEmpty()) {
							break;
						} else {
							toBuild = bigExpandTargets.poll();
						}
					}
					useType(ship, MoveAbility.class, toBuild.getCenterPoint());
				}
			} else if (ship.getBlueprint() == OUTREACHER && !expandTargets.isEmpty()) {
				useType(ship,MoveAbility.class, expandTargets.poll());
			} else if (ship.getBlueprint() == SHOCK_BLASTER || ship.getBlueprint() == FIGHTER || ship.getBlueprint() == BOMBER || ship.getBlueprint() == STAR_DESTROYER) {
				Point toAtk = nextAttackTargetPoint();
				// Uncommitted ships defend while the army is weak. They go to a random protected
				// surface, or to the home planet if none remain, offset by up to one diameter on
				// each axis.
				if (readyForAttack == false && !attackers.contains(ship)) {
					// Copied from the queue as it stands now, after any outreachers earlier in
					// this loop have polled it.
					List<SpaceSurface> protectTargetsLst = new ArrayList<SpaceSurface>(protectTargets);
					int diameter = player.getSurfacePlanet().getDiameter();
					if (protectTargetsLst.size() > 0) {
						SpaceSurface thePlace = protectTargetsLst.get((int)(Math.random() * protectTargetsLst.size()));
						toAtk = thePlace.getCenterPoint();
						diameter = thePlace.getDiameter();
					} else {
						toAtk = player.getSurfacePlanet().getCenterPoint();
					}
					toAtk = new Point(toAtk.x + (int)(Math.random() * diameter * 2 - diameter)
							, toAtk.y + (int)(Math.random() * diameter * 2 - diameter)
							);
				} else {
					// The attack point is jittered by the target surface's diameter; with no
					// surface, the point is used unjittered.
					SpaceSurface terf = nextAttackTarget();
					if (terf != null) {
						int diameter = terf.getDiameter();
						toAtk = new Point(toAtk.x + (int)(Math.random() * diameter * 2 - diameter)
								, toAtk.y + (int)(Math.random() * diameter * 2 - diameter)
								);
					}
				}
				if (toAtk != null) {
					useType(ship, MoveAbility.class, toAtk);
				}
				
				// Once the army is ready, every military ship handled in this phase is committed
				// to attackers.
				if (readyForAttack) {
					attackers.add(ship);
				}
			} 
		}
	}
	int currentRound = 0;

	private void startRound() {
		currentRound = player.getGame().getTurnCount();
	}

	private void buildPriorities() {
	}
	
	/**
	 * Stops at the n-th match and returns true; returns false if the fleet holds fewer than n.
	 */
	private boolean has(int n, Blueprint type) {
		int count = 0;
		for (Unit ship : new Fleet(fleet)) {
			if (ship.getBlueprint().equals(type)) {
				count++;
				if (count >= n) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean has(Blueprint type) {
		for (Unit ship : new Fleet(fleet)) {
			if (ship.getBlueprint().equals(type)) {
				return true;
			}
		}
		return false;
	}
	
	private int count(Blueprint type) {
		int count = 0;
		for (Unit ship : new Fleet(fleet)) {
			if (ship.getBlueprint().equals(type)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * True if the fleet holds at least one ship of any listed type.
	 */
	private boolean has(Blueprint... types) {
		Fleet fleet = new Fleet(this.fleet);
		for (Blueprint type : types) {
			for (Unit ship : fleet) {
				if (ship.getBlueprint().equals(type)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void buildRefineriesAt(Unit commandCenter) {
		int planetSpaces = player.getSurfacePlanet().maxStructs() - player.getSurfacePlanet().structCount();
		
		// With no free slot, this walks structures from last to first. Each one with a positive
		// refinery value is replaced by the first type in refsByEfficiency that costs more than it
		// and less than the budget, and scanning types then stops for that structure.
		if (planetSpaces == 0) {
			for (int i = player.getSurfacePlanet().structCount()-1; i >= 0; i--) {
				Unit struct = player.getSurfacePlanet().getStruct(i);
				if (getRefineryValue(struct.getBlueprint()) > 0) {
					for (Blueprint type : refsByEfficiency) {
						int cost = (int)type.getMaterialsCost();
						if (cost > struct.getBlueprint().getMaterialsCost() && materials > cost) {
							makeSpaceWith(player.getSurfacePlanet(), struct, type);
							if(build(commandCenter, type)) {
								materials -= cost;
							}
							break;
						}
					}
				}
			}
		} 
		
		// One planned refinery per free slot; a null entry means nothing affordable was planned
		// for that slot.
		Blueprint[] toMake = new Blueprint[planetSpaces];
		
		int lastCost = 0;
		for (Blueprint type : refsByEfficiency) {
			int cost = (int)type.getMaterialsCost();
			// Each type is paid as an upgrade over the previous one, charging only the cost
			// difference per slot. E.g. with types costing 50 then 120, 300 materials and two
			// slots: 50 each leaves 200, then 70 each leaves 60, and both slots get the 120 type.
			int currentCost = cost - lastCost;
			for (int i = 0; i < planetSpaces; i++) {
				if (materials > currentCost) {
					materials -= currentCost;
					toMake[i] = type;
				}
			}
			lastCost = (int)type.getMaterialsCost();
		}
		
		for (Blueprint type : toMake) {
			if (type != null) {
				build(commandCenter, type);
			}
		}
	}
	
	/**
	 * Spends in a fixed order: temple and energy cannons after round 5, outreachers, refineries,
	 * mining rigs, then shock blasters, star destroyers, SHRINUS and fighters. Checks use a strict
	 * greater-than, so a cost equal to the remaining budget is not bought.
	 */
	private void doBuildPhase() {
		boolean doBaseTemple = true;

		materials = this.getMp();
		Unit commandCenter = player.getCommandCenter();
		System.out.println("Ai: I have " + materials + " materials left.");
		
		
			
		// A temple is built only when no temple, outreacher, shock blaster or star destroyer
		// exists, and a structure slot is cleared for it first.
		if (currentRound > 5 && materials > VARUSIAN_TEMPLE.getMaterialsCost() && !has(VARUSIAN_TEMPLE, OUTREACHER, SHOCK_BLASTER, STAR_DESTROYER)){
			materials -= VARUSIAN_TEMPLE.getMaterialsCost();
			makeSpaceAt(player.getSurfacePlanet(), 1);
			
			this.build(commandCenter, VARUSIAN_TEMPLE);
		}
		
		// Energy cannons are added one per phase until three exist.
		if (currentRound > 5 && materials > ENERGY_CANNON.getMaterialsCost() && !has(3, ENERGY_CANNON)) {
			materials -= ENERGY_CANNON.getMaterialsCost();
			makeSpaceAt(player.getSurfacePlanet(), 1);
			
			this.build(commandCenter, ENERGY_CANNON);
		}
		
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			if (blueprint == VARUSIAN_TEMPLE) {
				if (!has(3,OUTREACHER)) {
					// Tops outreachers up to three; the loop bound calls count again on each pass.
					for (int i = 0; i < 3-count(OUTREACHER); i++) {
						if (this.build(ship, OUTREACHER)) {
							materials -= this.OUTREACHER.getMaterialsCost();
						}
					}
				}
			}

		}
			
		buildRefineriesAt(commandCenter);
		
			for(Unit ship : new Fleet(fleet)) {
				Blueprint blueprint = ship.getBlueprint();
			
			
			if (blueprint == VARUSIAN_TEMPLE) {
			} else if (blueprint == OUTREACHER) {
				if (materials > MINING_RIG.getMaterialsCost()) {
					if (build(ship, MINING_RIG)) {
						this.materials -= MINING_RIG.getMaterialsCost();
					}
				}
			} else if (blueprint == SHOCK_BLASTER || blueprint == COMMAND_CENTER || blueprint == MINING_RIG || blueprint == ENLARGED_MINING_RIG || blueprint == SHRINUS) {

			}
		}
		
		// Build military second
		
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			
			
			if (blueprint == VARUSIAN_TEMPLE) {
				// Shock blasters wait until after round 6, while star destroyers have no round
				// limit.
				if (currentRound > 6 && materials > this.SHOCK_BLASTER.getMaterialsCost()) {
					if (build(ship, SHOCK_BLASTER)) {
						this.materials -= SHOCK_BLASTER.getMaterialsCost();
					}
				}
			if (materials > this.STAR_DESTROYER.getMaterialsCost()) {
				if (build(ship, STAR_DESTROYER)) {
					this.materials -= STAR_DESTROYER.getMaterialsCost();
				}
			}
			} else if (blueprint == OUTREACHER) {
				if (materials > this.SHRINUS.getMaterialsCost()) {
					if (build(ship, SHRINUS)) {
						this.materials -= SHRINUS.getMaterialsCost();
					}
				}
			} else if (blueprint == STAR_DESTROYER || blueprint == COMMAND_CENTER || blueprint == MINING_RIG || blueprint == ENLARGED_MINING_RIG || blueprint == SHRINUS) {
				
			}
		}
		
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			
			if (blueprint == VARUSIAN_TEMPLE) {
				// Each temple tries up to four fighters and each star destroyer up to two, while
				// the budget lasts.
				for (int i = 0; i < 4; i++) {
					if (materials > this.FIGHTER.getMaterialsCost()) {
						if (build(ship, FIGHTER)) {
							this.materials -= FIGHTER.getMaterialsCost();
						}
					}
				}
			} else if (blueprint == OUTREACHER) {
			} else if (blueprint == STAR_DESTROYER) {
				for (int i = 0; i < 2; i++) {
					if (materials > this.FIGHTER.getMaterialsCost()) {
						if (build(ship, FIGHTER)) {
							this.materials -= FIGHTER.getMaterialsCost();
						}
					}
				}
			} else if (blueprint == COMMAND_CENTER || blueprint == MINING_RIG || blueprint == ENLARGED_MINING_RIG || blueprint == SHRINUS) {
				
			}
		}
		autoRepairAll();
	}
	
	private void doCombatPhase() {
		// beenAttacked is emptied so this combat phase starts without records from the previous
		// one.
		beenAttacked.clear();
		this.autoAttackAll();
		
	}
	
	@Override
	public void startPhase(PWGameState.Phase phase) {
		// Takes the same lock as run, so it waits for any phase in progress to finish before
		// replacing the phase and clearing the used-build records.
		synchronized (lock) {
			this.phase = phase;
			doneWithPhase = false;
			usedBuildPoints.clear();
			usedBuilds.clear();
		}
	}


	
}
