/*
 * Runs an AI player on its own thread. The thread polls every 100 ms until startPhase, called
 * under the shared lock, records a phase and clears doneWithPhase; it then does that phase's work
 * and tells the player's controller the phase is finished. In the move phase, sporers are sent to
 * expand, attack or circle a surface, and attack wings are sent at the next attack target. The
 * attackers list and the atkObjectives map last from one round to the next and link the move and
 * build phases: the build phase upgrades sporers that were sent to attack, and those sporers then
 * build attack wings. If about 60 polls pass with no phase work, the thread finishes the current
 * phase anyway.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.AbilityForceField;
import game.spacewar.planet.AbilityStealth;
import game.spacewar.planet.AbilityUpgrade;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.MoveAbility;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class AISapnerallio extends AI{
    Blueprint theCommandCenter;
    /**
     * init fills this and the following blueprint fields from the planet's blueprint list by
     * position, starting at index 0 in the order they are assigned there, so reordering those
     * assignments changes which blueprint each name holds.
     */
    Blueprint arbalSprout;
    Blueprint arbalBlossom;
    Blueprint sporer;
    Blueprint juryrigTent;
    Blueprint arbalide;
    Blueprint transferringSporer;
    Blueprint attackWing;
    Blueprint arbalIncinerator;
    Blueprint regrowthSpore;
    Blueprint neferonTravelerUnused;
    Blueprint ENLARGED_RIG_REPLICATOR;
    Blueprint STAR_DESTROYER;
    Blueprint BOMBER;
    Blueprint SHOCK_CHANNELER;
    Blueprint EXPANSION_ENGINE;
    Blueprint ORBITAL_GENERATOR;
    Blueprint SUPER_STAR_DESTROYER;
    Blueprint SUPER_STAR_DESTROYER_WIP;
    Blueprint DEATH_STAR;
    Blueprint DEATH_STAR_SHUTTLE;
    /**
     * Set by startPhase and read by the run loop to pick which phase handler to call.
     */
    PWGameState.Phase phase;
    /**
     * Starts true, so the run loop idles until startPhase sets it to false.
     */
    boolean doneWithPhase = true;
    /**
     * Guards phase, doneWithPhase and the used-build records between the thread calling startPhase
     * and the AI thread, which holds it for the whole of a phase.
     */
    Object lock = new Object(); 
    /**
     * Set in run; the polling loop keeps going only while this is true.
     */
    boolean running = false;
    /**
     * Turn count recorded by startRound; the combat and build branches compare it with the game's
     * turn count to decide whether to record a new round.
     */
    int currentRound = 0;
    /**
     * Local budget, loaded from getMp at the start of each build phase and reduced as builds
     * succeed, so it is an estimate rather than the player's real balance.
     */
    int materials = 0;
    /**
     * Ships sent to attack by doMove; entries leave only when the build phase upgrades them.
     */
    List<Unit> attackers = new ArrayList<>();
    /**
     * Remembers each attacking sporer's target surface so later move phases send it back to the
     * same place.
     */
    Map<Unit, SpaceSurface> atkObjectives = new HashMap<>();
    
    @Override
    public boolean isRunning() {
        return running;
    }
    
    public AISapnerallio(Player me, PWGameState g, World w) {
        super(me,g,w);
    }
    
    @Override
    public void run() {
        // Counts 100 ms polls that passed with no phase work; reset after each finished phase.
        int thinkCounter = 0;
        running = true;
        // Called before the loop so the blueprint fields are set before any phase handler reads
        // them.
        init();
        while(running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();                  
            }
            synchronized(lock) {
                Synctrace.log("ai", getClass().getSimpleName(), Thread.currentThread().getName());
                // The body sets doneWithPhase to true, and startPhase cannot run while the lock is
                // held, so this runs once for each startPhase call.
                while(!doneWithPhase) {
                    // Polls every 100 ms until the world reports its destroy work is clear, so the
                    // AI never acts on units that are being removed.
                    while(!world.isDestroyClear()) { 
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
                    // Combat and build record a new round only when the turn count has changed,
                    // while move always records it.
                    if(phase == PWGameState.Phase.Combat) {
                        if(currentRound != game.getTurnCount()) {
                            startRound();
                        }
                        System.out.println("Ai: This is a combat phase!");
                        doCombatPhase();
                    } else if (phase == PWGameState.Phase.Build) {
                        if(currentRound != game.getTurnCount()) {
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
                    // finish is called in both branches; the else branch only logs why the finish
                    // was not expected.
                    if(!player.isTurnFinished(phase) && player.canActDuring(phase)) { 
                        player.getController().finish(phase);
                    } else {
                        System.out.println("Ai: Hup just kidding, I'm probably gonna lock this game up.");
                        if(player.isTurnFinished(phase)) {
                            System.out.println("I decided that my turn was already finished, bro.");
                        }
                        if(!player.canActDuring(phase)) {
                            System.out.println("I decided that I couldn't act during this phase, yo.");
                        }
                        System.out.printf("This all happened for the %s phase\n", phase);
                        player.getController().finish(phase);
                    }
                    doneWithPhase = true;
                    thinkCounter = 0;
                }
                Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
            }
            // Fallback: on the 61st poll with no phase work (about six seconds of sleeping), the
            // phase is finished if the player may still act in it.
            if(++thinkCounter > 60) {
                if(!player.isTurnFinished(phase) && player.canActDuring(phase)) { 
                    player.getController().finish(phase);
                }
                thinkCounter = 0;
            }
        }
    }
    
    @Override
    public void init() {
        // The inherited setup runs first, before the player's planet and command center are read.
        super.init();
        int i = 0;
        arbalSprout = player.getPlanet().getBlueprint(i++);
        arbalBlossom = player.getPlanet().getBlueprint(i++);
        sporer = player.getPlanet().getBlueprint(i++);
        juryrigTent = player.getPlanet().getBlueprint(i++);
        arbalide = player.getPlanet().getBlueprint(i++);
        transferringSporer = player.getPlanet().getBlueprint(i++);
        attackWing = player.getPlanet().getBlueprint(i++);
        arbalIncinerator = player.getPlanet().getBlueprint(i++);
        regrowthSpore = player.getPlanet().getBlueprint(i++);
        neferonTravelerUnused = player.getPlanet().getBlueprint(i++);
        ENLARGED_RIG_REPLICATOR = player.getPlanet().getBlueprint(i++);
        STAR_DESTROYER = player.getPlanet().getBlueprint(i++);
        BOMBER = player.getPlanet().getBlueprint(i++);
        SHOCK_CHANNELER = player.getPlanet().getBlueprint(i++);
        EXPANSION_ENGINE = player.getPlanet().getBlueprint(i++);
        ORBITAL_GENERATOR = player.getPlanet().getBlueprint(i++);
        SUPER_STAR_DESTROYER = player.getPlanet().getBlueprint(i++);
        SUPER_STAR_DESTROYER_WIP = player.getPlanet().getBlueprint(i++);
        DEATH_STAR = player.getPlanet().getBlueprint(i++);
        DEATH_STAR_SHUTTLE = player.getPlanet().getBlueprint(i++);
        theCommandCenter = player.getCommandCenter().getBlueprint();
    }
    
    private void doMove() {
        // Each target queue is filled once per move and drained as ships take targets.
        Queue<Point> expandTargets = expandTargets();
        expandTargetsAsSurfaces();
        Queue<SpaceSurface> attackTargets = attackTargets();
        Queue<SpaceSurface> protectTargets = protectTargets();
        boolean sentAProtector = false;
        boolean readyForAttack = true;
        int sporersOnExpand = 0;
        int sporersOnProtect = 0;
        //Send sporers to expand. Send winged foral to attack.
        for(Unit ship : new Fleet(fleet)) {        
            // Every ship, not only sporers and attack wings, tries its stealth ability first, with
            // no target.
            useType(ship, AbilityStealth.class, null);
            if(ship.getBlueprint() == sporer) {
                // The first three sporers expand, and so do all further sporers while fewer than
                // three expand targets are left. For example, with 5 targets, three polls leave 2,
                // so the fourth sporer also expands. Once the queue is empty, poll passes a null
                // target.
                if(sporersOnExpand < 3 || expandTargets.size() < 3) {
                    useType(ship, MoveAbility.class, expandTargets.poll());
                    sporersOnExpand++;
                } else if(sporersOnProtect >= 2 && protectTargets.size() >= 2) {
                    // A sporer with a stored objective goes back to the same surface and is added
                    // to attackers again.
                    if(atkObjectives.get(ship) != null) {
                        SpaceSurface terf = atkObjectives.get(ship);
                        if(terf != null) {
                            int diameter = terf.getDiameter();
                            Point toAtk = terf.getCenterPoint();
                            // Math.random()*(2d)-d lies in [-d, d), so with a diameter of 40 each
                            // axis moves by -40 to 39 after the int cast rounds toward zero.
                            toAtk = new Point(toAtk.x+(int)(Math.random()*(diameter*2)-diameter), toAtk.y+(int)(Math.random()*(diameter*2)-diameter));
                            useType(ship, MoveAbility.class, toAtk);
                            attackers.add(ship);
                        }
                    } else {
                        // A sporer with no stored objective takes the next attack target and
                        // stores it so it keeps that target in later rounds.
                        SpaceSurface terf = attackTargets.poll();
                        if(terf != null) {
                            int diameter = terf.getDiameter();
                            Point toAtk = terf.getCenterPoint();
                            toAtk = new Point(toAtk.x+(int)(Math.random()*(diameter*2)-diameter), toAtk.y+(int)(Math.random()*(diameter*2)-diameter));
                            useType(ship, MoveAbility.class, toAtk);
                            attackers.add(ship);
                            atkObjectives.put(ship, terf);
                        }
                    }
                } else {
                    // Takes the next protect target, then throws away further targets with a 2%
                    // chance at each step, so later sporers sometimes skip a surface.
                    Queue<SpaceSurface> currentQueue = protectTargets;
                    SpaceSurface toAtk = currentQueue.poll();
                    while(Math.random() < 0.02 && !currentQueue.isEmpty()) {
                        currentQueue.poll();
                    }
                    if(toAtk != null) {
                        // Adds π to the angle from ship.ang and wraps it, so the target point is
                        // placed on the surface's far side.
                        double ang = ship.ang(toAtk.getCenter());
                        ang = (ang + Math.PI) % (Math.PI * 2);
                        // The distance from the center is between 1 and 1.5 times the diameter.
                        double distFromPlanet = toAtk.getDiameter() + (Math.random() * toAtk.getDiameter()  / 2);
                        Point target = new Point((int)(toAtk.getCenter().x + Math.cos(ang) * distFromPlanet),
                                (int)(toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
                        //If the ship is already close to that point, move further along the orbit.
                        if(ship.dist(target) < ship.getBlueprint().getSpeed() * 128) {
                            // Advances the angle by an arc of about 384 units, for example 2
                            // radians at a distance of 192, so a ship already near its point keeps
                            // circling.
                            ang += 384 / distFromPlanet;
                        }
                        target = new Point((int)(toAtk.getCenter().x + Math.cos(ang) * distFromPlanet),
                                (int)(toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));
                        useType(ship, MoveAbility.class, target);
                    }
                    // Counted even when no protect target was left, which still opens the attack
                    // branch for later sporers.
                    sporersOnProtect++;
                }
            } else if (ship.getBlueprint() == attackWing) {
                // The point and the surface come from separate inherited helpers; when a surface
                // exists, the point is jittered by up to half its diameter.
                Point toAtk = nextAttackTargetPoint();
                SpaceSurface terf = nextAttackTarget();
                if(terf != null) {
                    int diameter = terf.getDiameter();
                    diameter /= 2;
                    toAtk = new Point(toAtk.x+(int)(Math.random()*(diameter*2)-diameter), toAtk.y+(int)(Math.random()*(diameter*2)-diameter));
                }
                if(toAtk != null) {
                    useType(ship, MoveAbility.class, toAtk);
                }
                // Added to attackers whether or not a move order was issued.
                attackers.add(ship);
            }
        }
    }

    private void startRound() {
        // Stores the game's current turn count as the current round.
        currentRound = player.getGame().getTurnCount();
    }
    
    private void buildPriorities() {
        
    }
    
    /**
     * Stops scanning as soon as n matching ships are found; it compares blueprints with equals,
     * where doMove uses ==.
     */
    private boolean has(int n, Blueprint type) {
        int count = 0;
        for(Unit ship : new Fleet(fleet)) {
            if(ship.getBlueprint().equals(type)) {
                if(++count >= n) {
                    return true;
                }
            }
        }
        return false;
    }
    private boolean has(Blueprint type) {
        for(Unit ship : new Fleet(fleet)) {
            if(ship.getBlueprint().equals(type)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Counts every ship whose blueprint equals the given one.
     */
    private int count(Blueprint type) {
        int count = 0;
        for(Unit ship : new Fleet(fleet)) {
            if(ship.getBlueprint().equals(type)) {
                count++;
            }
        }
        return count;
    }
    /**
     * True when the fleet holds a ship of any of the given types.
     */
    private boolean has(Blueprint ... types) {
        Fleet fleet = new Fleet(this.fleet);
        for(Blueprint type : types) {
            for(Unit ship : fleet) {
                if(ship.getBlueprint().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void buildRefineriesAt(Unit commandCenter) {
        // Free structure slots on the surface planet.
        int planetSpaces = player.getSurfacePlanet().maxStructs() - player.getSurfacePlanet().structCount();
        // When the planet is full, each refinery, taken from the last structure back to the first,
        // is replaced in turn by every type in refsByEfficiency that costs more than it and costs
        // less than the remaining materials.
        if(planetSpaces==0) { //There are no free spaces, so replace existing refineries with costlier ones.
            for(int i=player.getSurfacePlanet().structCount()-1; i>=0;i--) {
                Unit struct = player.getSurfacePlanet().getStruct(i);
                if(getRefineryValue(struct.getBlueprint()) > 0) {
                    for(Blueprint type : refsByEfficiency) {
                        if(type != neferonTravelerUnused && type != ENLARGED_RIG_REPLICATOR) {
                            int cost = (int)type.getMaterialsCost();
                            if(cost > struct.getBlueprint().getMaterialsCost()) {
                                if(materials > cost) {
                                    makeSpaceWith(player.getSurfacePlanet(), struct, type);
                                    if(build(commandCenter, type)) {
                                        materials -= cost;
                                    }
                                }
                            } 
                        }
                    }
                }
            }
        }
        // Plans the free slots by upgrading them step by step through refsByEfficiency and
        // charging only the cost difference from the previous type. For example, with types
        // costing 100 and 250, two slots and 400 materials: both slots take the first type (400 to
        // 200); then slot 0 pays 150 for the second type (down to 50), and slot 1 cannot afford
        // it.
        Blueprint[] toMake = new Blueprint[planetSpaces];
        int lastCost = 0;
        for(Blueprint type : refsByEfficiency) {
            if(type != neferonTravelerUnused && type != ENLARGED_RIG_REPLICATOR) {
                int cost = (int)type.getMaterialsCost();
                int currentCost = cost - lastCost;
                for(int i=0; i<planetSpaces; i++) {
                    if(materials > currentCost) {
                        materials -= currentCost;
                        toMake[i] = type;
                    }
                }
                // Updated even when no slot could afford this type.
                lastCost = (int)type.getMaterialsCost();
            }
        }
        // Empty slots are skipped; the materials were already deducted while planning, whether or
        // not build succeeds.
        for(Blueprint type : toMake) {
            if(type != null) {
                build(commandCenter, type);
            }
        }
    }
    
    private void doBuildPhase() {
        boolean doBaseTemple = false;
        // The budget is refreshed from the player's real points at the start of every build phase.
        materials = getMp();
        Unit commandCenter = player.getCommandCenter();
        System.out.println("Ai: I have "+materials+" materials left.");
        // After round 3, if there is no blossom and one is affordable, one slot is freed and a
        // blossom is built from the command center.
        if(currentRound > 3 && !has(arbalBlossom) && materials >= arbalBlossom.getMaterialsCost()) {
            makeSpaceAt(player.getSurfacePlanet(), 1);
            if(build(commandCenter, arbalBlossom)) {
                materials -= arbalBlossom.getMaterialsCost();
            }
        }
        //If I have a branching structure out, go nuts.
        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            if(blueprint == arbalBlossom) {
                for(int i=0; i<3; i++) {
                    if(build(ship, arbalSprout)) {
                        materials -= arbalSprout.getMaterialsCost();
                    }
                }
            } else if(blueprint == sporer) {
                if(build(ship, arbalBlossom)) {
                    materials -= arbalBlossom.getMaterialsCost();
                }
            }
        }
        
        // Refineries are planned after the growth builds, so they only get what those builds left.
        buildRefineriesAt(commandCenter);

        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            if(blueprint == arbalBlossom) {
                if(build(ship, sporer)) {
                    materials -= sporer.getMaterialsCost();
                }
            }
        }
        
        // Sporers try to build tents; each tent tries an incinerator while power income is below
        // 300, else an arbalide, else a regrowth spore.
        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            if(blueprint == sporer) {
                if(build(ship, juryrigTent)) {
                    materials -= juryrigTent.getMaterialsCost();
                }
            } 
            else if(blueprint == juryrigTent) {
                // If the incinerator build fails, control falls through to the arbalide attempt.
                if(powerIncome() < 300 && build(ship, arbalIncinerator)) {
                    materials -= arbalIncinerator.getMaterialsCost();
                } 
                else if(build(ship, arbalide)) {
                    materials -= arbalide.getMaterialsCost();
                } else {
                    if(build(ship, regrowthSpore)) {
                        materials -= regrowthSpore.getMaterialsCost();
                    }
                }
            }
        }
        
        // Attacking sporers whose upgrade ability produces a transferring sporer are upgraded; its
        // cost is deducted without checking the budget first.
        List<Unit> morphedAttackers = new ArrayList<>();
        for(Unit ship : attackers) {
            if(ship.getBlueprint() == sporer) {
                List<AbilityUpgrade> upgrades = ship.getBlueprint().getAbilities(AbilityUpgrade.class);
                for(AbilityUpgrade upg : upgrades) {
                    if(upg.product == transferringSporer) {
                        materials -= upg.mpUseCost;
                        use(ship, upg, null);
                        morphedAttackers.add(ship);
                    }
                }
            }
        }
        // Removal happens after the loop, because removing from attackers while iterating it would
        // throw ConcurrentModificationException.
        for(Unit ship : morphedAttackers) {
           attackers.remove(ship); 
        }
        // Each transferring sporer tries three attack wings and then one sporer.
        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            if(blueprint == transferringSporer) {
                for(int i=0; i<3; i++) {
                    if(build(ship, attackWing)) {
                        materials -= attackWing.getMaterialsCost();
                    }
                }
                if(build(ship, sporer)) {
                    materials -= sporer.getMaterialsCost();
                }
            }
        } 
        // Repairs run after all builds have been tried.
        autoRepairAll();
    }
    
    private void doCombatPhase() {
        // Clears the attack record before the inherited auto-attack runs.
        beenAttacked.clear();
        autoAttackAll();
        
        for(Unit ship : new Fleet(fleet)) {        
            List<AbilityForceField> forceFields = ship.getBlueprint().getAbilities(AbilityForceField.class);
            // Ships that have a force field ability and no FORCEFIELD_CHARGE buff use their first
            // force field.
            if(forceFields.size() > 0 && !ship.has(Buff.Type.FORCEFIELD_CHARGE)) {
                use(ship, forceFields.get(0), null);
            }
        }
    }
    
    @Override
    public void startPhase(PWGameState.Phase phase) {
        // Blocks while the AI thread is working through a phase, because the run loop holds this
        // lock for the whole phase.
        synchronized(lock) { 
            this.phase = phase;
            doneWithPhase = false;
            // Build records are cleared each phase so earlier builds do not limit the next phase.
            usedBuildPoints.clear();
            usedBuilds.clear();
        }
    }

}
