/*
 * Plays a side automatically on its own thread. startPhase records a phase under a shared lock and
 * marks it unfinished; the run loop then acts once for that phase and hands it back through the
 * player's controller. In Move it steers ships, in Build it spends a local materials budget, and
 * in Combat it attacks. run calls init before the loop, which loads the blueprint fields that
 * every later decision compares ships against.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;

import java.awt.Point;
import java.util.Queue;

public class AIVV extends AI {
	
	
	/**
	 * Filled by init; doMove and doBuildPhase compare these with ==, while has and count use
	 * equals.
	 */
	Blueprint COMMAND_CENTER;
	Blueprint MINING_RIG_6; 
	Blueprint MINING_RIG_25;
	Blueprint BIG_MINING_RIG; 
	Blueprint SHRINUS; 
	Blueprint OUTREACHER; 
	Blueprint SHOCK_BLASTER; 
	Blueprint STAR_DESTROYER;	
	Blueprint ENERGY_CANNON_SAT; 
	Blueprint VARUSIAN_TEMPLE; 
	Blueprint GENERATOR_REPLICATOR; 
	Blueprint DESTROYER_BAY;
	Blueprint ENERGY_CANNON;
	
	/**
	 * phase and doneWithPhase are read and written only while holding lock; doneWithPhase starts
	 * true, so the loop idles until startPhase clears it.
	 */
	PWGameState.Phase phase;
	boolean doneWithPhase = true;
	Object lock = new Object();
	boolean running = false;
	/**
	 * currentRound is the turn number last recorded by startRound; materials is a working budget
	 * reset from getMp at each build phase and reduced here as builds are charged.
	 */
	int currentRound = 0;
	int materials = 0;
	@Override
	public boolean isRunning() {
		return running;
	}

	public AIVV(Player myPlayer, PWGameState myGame, World myWorld) {
		super(myPlayer, myGame, myWorld);
	}

	/**
	 * Polls every 100 ms. The phase is handled while lock is held, so a startPhase call blocks
	 * until the current phase has been acted on and finished.
	 */
	public void run() {
		running = true;
		init();

		while (running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (lock) {
				Synctrace.log("ai", getClass().getSimpleName(), Thread.currentThread().getName());
				while (!doneWithPhase) {

					// Acting waits until the world reports isDestroyClear, checking every 100 ms.
					while (!world.isDestroyClear()) {

						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Combat and Build refresh currentRound only when the turn count has changed;
					// Move refreshes it every time.
					if (phase == PWGameState.Phase.Combat) {
						if (currentRound != game.getTurnCount()) {
							startRound();
						}
						doCombatPhase();
					} else if (phase == PWGameState.Phase.Build) {
						if (currentRound != game.getTurnCount()) {
							startRound();
						}
						doBuildPhase();
					} else if (phase == PWGameState.Phase.Move) {							
						startRound();
						doMove();
					}
					// Both branches call finish(phase) and the inner if statements are empty, so
					// each phase is finished exactly once, whatever the player state.
					if (player.isTurnFinished(phase) || !player.canActDuring(phase)) {
						if (player.isTurnFinished(phase))
							;
						if (!player.canActDuring(phase))
							;
						player.getController().finish(phase);
					} else {
						player.getController().finish(phase);
					}
					// Setting this ends the inner loop after one pass per startPhase.
					doneWithPhase = true;
				}
				Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
	}

	
	@Override
	public void init() {		
		super.init();
		int i = 0;
		// Blueprints are taken by position 0 to 11 from the planet's list, so every field depends
		// on that list's order.
		MINING_RIG_6 = player.getPlanet().getBlueprint(i++);
		MINING_RIG_25 = player.getPlanet().getBlueprint(i++); 
		BIG_MINING_RIG = player.getPlanet().getBlueprint(i++);
		SHRINUS = player.getPlanet().getBlueprint(i++);
		OUTREACHER = player.getPlanet().getBlueprint(i++);
		SHOCK_BLASTER = player.getPlanet().getBlueprint(i++);
		STAR_DESTROYER = player.getPlanet().getBlueprint(i++);
		ENERGY_CANNON_SAT = player.getPlanet().getBlueprint(i++);
		VARUSIAN_TEMPLE = player.getPlanet().getBlueprint(i++);
		GENERATOR_REPLICATOR = player.getPlanet().getBlueprint(i++);
		DESTROYER_BAY = player.getPlanet().getBlueprint(i++);
		ENERGY_CANNON = player.getPlanet().getBlueprint(i++);
		COMMAND_CENTER = player.getCommandCenter().getBlueprint();
	}
	
	/**
	 * Each outreacher takes the next expansion point, if any remain. The first shock blaster draws
	 * from the protect queue and later ones from the attack queue. Each star destroyer heads for
	 * nextAttackTargetPoint. Polled targets are consumed, so two ships never take the same one.
	 */
	private void doMove() {

		Queue<Point> expandTargets = expandTargets();
		Queue<SpaceSurface> attackTargets = attackTargets();
		Queue<SpaceSurface> protectTargets = protectTargets();
		boolean sentAProtector = false;
		for (Unit ship : new Fleet(fleet)) {
			if (ship.getBlueprint() == OUTREACHER) {
				if (!expandTargets.isEmpty()) {
					useType(ship, MoveAbility.class, expandTargets.poll());
				}
			} else if (ship.getBlueprint() == SHOCK_BLASTER) {
				Queue<SpaceSurface> currentQueue = sentAProtector ? attackTargets : protectTargets;
				SpaceSurface toAtk = currentQueue.poll();
				SpaceSurface firstChoice = null;

				// Screening runs only when at least one more target is queued behind the first. It
				// skips targets whose threatLevel y is negative. If it exhausts the queue, the
				// first target polled is used instead.
				if (toAtk != null && !currentQueue.isEmpty()) {
					firstChoice = toAtk;
					while (toAtk != null && threatLevel(toAtk.getCenterPoint(), true).y < 0) {
						toAtk = currentQueue.poll();
					}
				}
				//default if defense is met
				if (toAtk == null && firstChoice != null) {
					toAtk = firstChoice;
				}
				if (toAtk != null) {
					double ang = ship.ang(toAtk.getCenter());
					
					// Adding PI reverses the angle; the modulo keeps a non-negative result below
					// 2π.
					ang = (ang + Math.PI) % (2 * Math.PI);
					// Stand-off radius is 1 to 1.5 diameters from the target's centre, e.g.
					// diameter 200 gives 200 to 300.
					double distFromPlanet = toAtk.getDiameter() + Math.random() * toAtk.getDiameter() / 2;
					Point target = new Point((int) (toAtk.getCenter().x + Math.cos(ang) * distFromPlanet),
							(int) (toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
					
					// When the point is within speed×128 of the ship, the angle is advanced by
					// 384/distFromPlanet radians (e.g. 1.28 rad at radius 300), so the ship keeps
					// circling instead of stopping.
					if(ship.dist(target) < ship.getBlueprint().getSpeed() * 128)
						ang += (3*128)/distFromPlanet;
					
					target = new Point((int) (toAtk.getCenter().x + Math.cos(ang) * distFromPlanet),
							(int) (toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
	
					useType(ship, MoveAbility.class, target);
				}
				if (!sentAProtector) {
					sentAProtector = true;
				}
			} else if (ship.getBlueprint() == STAR_DESTROYER) {
				Point toAtk = nextAttackTargetPoint();
				if (toAtk != null) {
					useType(ship, MoveAbility.class, toAtk);
				}
			}
		}
	}

	
	private void startRound() {
		currentRound = player.getGame().getTurnCount();
		
	}
	private void buildPriorities() {
		  
	}
	
	/**
	 * Returns as soon as n matching ships are counted; with n of 0 or 1 it behaves like has(type),
	 * and an empty fleet gives false.
	 */
	private boolean has(int n, Blueprint type) {
		int count = 0;
		for(Unit ship : new Fleet(fleet)) {
			if(ship.getBlueprint().equals(type)) {
				count++;
				if(count >= n)
					return true;
			}
		}
		return false;
	}
	private boolean has(Blueprint type) {
		for(Unit ship : new Fleet(fleet)) {
			if(ship.getBlueprint().equals(type)) 
				return true;
			
		}
		return false;
	}
	private int count(Blueprint type) {
		int count = 0;
		for(Unit ship : new Fleet(fleet)) {
			if(ship.getBlueprint().equals(type)) 
				count++;
			
		}
		return count;
	}
	
	/**
	 * True if the fleet holds at least one ship of any listed type.
	 */
	private boolean has(Blueprint ...types) {
		Fleet fleet = new Fleet(this.fleet);
		for(Blueprint type : types) {
			for(Unit ship : fleet) {
				if(ship.getBlueprint().equals(type)) 
					return true;
				
			}
		}
		return false;
	}
	
	/**
	 * Fills the planet's free structure slots. Types are walked in refsByEfficiency order, and
	 * each slot already holding a cheaper type is upgraded by paying only the cost difference.
	 * Example: 2 slots, costs 10 then 25, materials 40. The first pass fills both slots
	 * (40→30→20). The second pays 15 for slot 0 (20→5) but cannot afford slot 1, so slot 0 gets
	 * the second type and slot 1 keeps the first. The comparison is strict, so an exact balance
	 * cannot pay.
	 */
	private void buildRefineriesAt(Unit commandCenter) {
		int planetSpaces = player.getSurfacePlanet().maxStructs() - player.getSurfacePlanet().structCount();
		Blueprint[] toMake = new Blueprint[planetSpaces];
		int lastCost = 0;
		
		for(Blueprint type : refsByEfficiency) {
			if(type == GENERATOR_REPLICATOR)
				continue;
			int cost = (int) type.getMaterialsCost();
			int currentCost = cost - lastCost;
			for(int i = 0; i < planetSpaces; i++) {
				if(materials > currentCost) {
					materials-= currentCost;					
					toMake[i] = type;
				}
			}
			lastCost = (int) type.getMaterialsCost();
		}
		for(Blueprint type : toMake) {
			if(type != null)
				build(commandCenter,type);
		}
	}

	private void doBuildPhase() {
		beenAttacked.clear();
		// The budget is reset from getMp each build phase, and the spending steps that follow draw
		// it down in order.
		materials = getMp();
		Unit commandCenter = player.getCommandCenter();
		System.out.println("Ai: I have " + materials + " materials left.");
		
		// The temple is built after round 2 only when no temple or temple-line unit exists;
		// makeSpaceAt clears one slot first, and the cost is charged before build runs.
		if(currentRound > 2 && materials > VARUSIAN_TEMPLE.getMaterialsCost() && !has(VARUSIAN_TEMPLE, OUTREACHER, SHOCK_BLASTER, STAR_DESTROYER)) {
			materials-= VARUSIAN_TEMPLE.getMaterialsCost();
			makeSpaceAt(player.getSurfacePlanet(), 1);
			build(commandCenter,VARUSIAN_TEMPLE);
		}
		
		//build outreachers
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			if(blueprint == VARUSIAN_TEMPLE) {
				if(!has(3, OUTREACHER)) {
					for(int i = 0; i < 3-count(OUTREACHER); i++) {
						if(build(ship,OUTREACHER)) 
							materials-= OUTREACHER.getMaterialsCost();
					}
				}
			}
		}	
		
		buildRefineriesAt(commandCenter);
		
		//build destroyer bay
		if(currentRound > 6 && materials > DESTROYER_BAY.getMaterialsCost() && !has(DESTROYER_BAY, STAR_DESTROYER)) {
			materials-= DESTROYER_BAY.getMaterialsCost();
			makeSpaceAt(player.getSurfacePlanet(), 1);
			build(commandCenter,DESTROYER_BAY);
		}
		// Economy pass: outreachers add a generator replicator, each shock blaster up to four
		// MINING_RIG_25, and each generator replicator one more.
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			if(blueprint == VARUSIAN_TEMPLE) {
				
			} else if(blueprint == OUTREACHER) {
				if(materials > GENERATOR_REPLICATOR.getMaterialsCost()) {
					if(build(ship,GENERATOR_REPLICATOR)) {
						materials-= GENERATOR_REPLICATOR.getMaterialsCost();
					}				
				}
			} else if(blueprint == SHOCK_BLASTER) {
				for(int i = 0; i < 4; i++) {
					if(materials > MINING_RIG_25.getMaterialsCost()) {
						if(build(ship,MINING_RIG_25)) {
							materials-= MINING_RIG_25.getMaterialsCost();
						}				
					}	
				}				
			} else if(blueprint == COMMAND_CENTER) {
				
			} else if(blueprint == GENERATOR_REPLICATOR) {
				if(materials > MINING_RIG_25.getMaterialsCost()) {
					if(build(ship,MINING_RIG_25)) {
						materials-= MINING_RIG_25.getMaterialsCost();
					}				
				}
			} else if(blueprint == MINING_RIG_6) {
				
			} else if(blueprint == MINING_RIG_25) {
				
			} else if(blueprint == BIG_MINING_RIG) {
			
			} else if(blueprint == SHRINUS) {
				
			} 
		}
		// Military pass: shock blasters come from temples (after round 6, below two), from
		// outreachers (when none exist) and from cannon satellites (below two). Other producers
		// add satellites, star destroyers or SHRINUS while the budget allows.
		for(Unit ship : new Fleet(fleet)) {
			Blueprint blueprint = ship.getBlueprint();
			if(blueprint == VARUSIAN_TEMPLE) {
				boolean builtBlaster = false;
				if(currentRound > 6 && !has(2, SHOCK_BLASTER) && materials > SHOCK_BLASTER.getMaterialsCost()) {
					if(build(ship,SHOCK_BLASTER)){
						materials-= SHOCK_BLASTER.getMaterialsCost();
					}
				}
			} else if(blueprint == OUTREACHER) {
				if(!has(SHOCK_BLASTER)&& materials > SHOCK_BLASTER.getMaterialsCost()) {
					if(build(ship,SHOCK_BLASTER)) {
						materials-= SHOCK_BLASTER.getMaterialsCost();
					}				
				}
				for(int i = 0; i < 2; i++) {
					if(materials > SHRINUS.getMaterialsCost()) {
						if(build(ship,SHRINUS)) {
							materials-= SHRINUS.getMaterialsCost();
						}				
					}	
				}				
			} else if(blueprint == ENERGY_CANNON_SAT) {
				if(!has(2, SHOCK_BLASTER) && materials > SHOCK_BLASTER.getMaterialsCost()) {
					if(build(ship,SHOCK_BLASTER)) {
						materials-= SHOCK_BLASTER.getMaterialsCost();
					}				
				}	
			} else if(blueprint == COMMAND_CENTER) {
				
			} else if(blueprint == GENERATOR_REPLICATOR) {
				
			} else if(blueprint == MINING_RIG_6) {
				
			} else if(blueprint == SHOCK_BLASTER) {
				for(int i = 0; i < 2; i++) {
					if(materials > ENERGY_CANNON_SAT.getMaterialsCost()) {
						if(build(ship,ENERGY_CANNON_SAT)) {
							materials-= ENERGY_CANNON_SAT.getMaterialsCost();
						}				
					}	
				}	
			} else if(blueprint == STAR_DESTROYER) {
				for(int i = 0; i < 2; i++) {
					if(materials > ENERGY_CANNON_SAT.getMaterialsCost()) {
						if(build(ship,ENERGY_CANNON_SAT)) {
							materials-= ENERGY_CANNON_SAT.getMaterialsCost();
						}				
					}	
				}	
				
			} else if(blueprint == DESTROYER_BAY) {
				for(int i = 0; i < 2; i++) {
					if(materials > STAR_DESTROYER.getMaterialsCost()) {
						if(build(ship,STAR_DESTROYER)) {
							materials-= STAR_DESTROYER.getMaterialsCost();
						}				
					}	
				}
			} else if(blueprint == MINING_RIG_25) {
				
			} else if(blueprint == BIG_MINING_RIG) {
				
			} else if(blueprint == SHRINUS) {
				if(materials > SHRINUS.getMaterialsCost()) {
					if(build(ship,SHRINUS)) {
						materials-= SHRINUS.getMaterialsCost();
					}				
				}				
			} 
			
		}
		// Repair runs after all builds have been queued.
		autoRepairAll();
	}
	
	
	private void doCombatPhase() {
		autoAttackAll();
	}

	/**
	 * Clears the per-phase build bookkeeping; taking lock makes this wait for any phase still
	 * being processed.
	 */
	@Override
	public void startPhase(PWGameState.Phase phase) {
		synchronized (lock) {
			this.phase = phase;
			doneWithPhase = false;
			usedBuildPoints.clear();
			usedBuilds.clear();
		}
	}

}
