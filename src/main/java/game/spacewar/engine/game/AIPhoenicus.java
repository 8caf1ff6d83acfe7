/*
 * Plays one player's units for the Phoenicus planet on a dedicated thread. `startPhase` records
 * the phase under `lock` and clears per-phase build bookkeeping. The `run` loop then waits for the
 * world's destroy work to clear, runs the matching handler and reports the phase finished through
 * the player's controller. Combat auto-attacks. Build spends a local `materials` budget through a
 * fixed build order keyed on the round number and the fleet's contents. Move sends `DURIUS` ships
 * to expansion points and `DURIUS_MAXIMUS`/`MOKUDUS` ships into orbits around protect or attack
 * targets. `init` must run first, because every handler compares units against the blueprint
 * fields it fills.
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

public class AIPhoenicus extends AI
{
    /**
     * All but `COMMAND_CENTER` are filled in `init` from the planet's blueprint list by index 0 to
     * 11, in the order `init` assigns them. `COMMAND_CENTER` comes from the command center unit.
     * The handlers compare units' blueprints against these with `==`, while `has` and `count` use
     * `equals`.
     */
    Blueprint
            COMMAND_CENTER,
            MIDICUS,
            BELONICUS,
            HENGE_MINIMUS,
            DURIUS,
            PROBUS,
            PROBUS_MAXIMUS,
            HENGE_MAXIMUS,
            PARTIAL_DURIUS_MAXIMUS,
            BELONICUS_MAXIMUS,
            DURIUS_MAXIMUS,
            MOKUDUS,
            PARTIAL_MOKUDUS;

    /**
     * Written by `startPhase` under `lock` and read by the `run` loop to choose a handler.
     */
    PWGameState.Phase phase;
    /**
     * True means no phase is pending; it starts true so the thread idles until the first
     * `startPhase`.
     */
    boolean doneWithPhase = true;
    /**
     * Held by `run` for the whole of a phase's handling, so a `startPhase` call blocks until the
     * current phase is finished.
     */
    Object lock = new Object();

    @Override
    public boolean isRunning() {
        return running;
    }


    /**
     * Set true when `run` starts; `isRunning` reports it and the outer loop runs while it is true.
     */
    boolean running = false;

    public AIPhoenicus(Player myPlayer, PWGameState myGame, World myWorld) {
        super(myPlayer, myGame, myWorld);
    }

    @Override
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
                    // Busy-waits in 100 ms steps while holding `lock` until the world has no
                    // pending destroy work.
                    while (!world.isDestroyClear()) {
                        System.out.println("Waiting for world updates to clear...");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    System.out.println("Ai: I need to do my phase!");
                    if (phase == PWGameState.Phase.Combat) {
                        // Combat and Build call `startRound` only when the stored round differs
                        // from the game's turn count, while Move calls it every time. Either way
                        // `currentRound` ends up matching the turn that `doBuildPhase`'s
                        // thresholds use.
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
                    // Both branches call `finish(phase)`; the second one only prints why the
                    // player looked finished or unable to act.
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
                }
                Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
            }
        }
    }

    @Override
    public void init()
    {
        // The superclass setup runs first, since the assignments below use `player`.
        super.init();

        // The order of the `i++` lines binds index 0 to `MIDICUS` through index 11 to
        // `PARTIAL_MOKUDUS`, so reordering these lines changes which blueprint each name means.
        int i = 0;
        MIDICUS = player.getPlanet().getBlueprint(i++);
        BELONICUS = player.getPlanet().getBlueprint(i++);
        HENGE_MINIMUS = player.getPlanet().getBlueprint(i++);
        DURIUS = player.getPlanet().getBlueprint(i++);
        PROBUS = player.getPlanet().getBlueprint(i++);
        PROBUS_MAXIMUS = player.getPlanet().getBlueprint(i++);
        HENGE_MAXIMUS = player.getPlanet().getBlueprint(i++);
        PARTIAL_DURIUS_MAXIMUS = player.getPlanet().getBlueprint(i++);
        BELONICUS_MAXIMUS = player.getPlanet().getBlueprint(i++);
        DURIUS_MAXIMUS = player.getPlanet().getBlueprint(i++);
        MOKUDUS = player.getPlanet().getBlueprint(i++);
        PARTIAL_MOKUDUS = player.getPlanet().getBlueprint(i++);
        COMMAND_CENTER = player.getCommandCenter().getBlueprint();
    }

    private void doMove()
    {
        // Targets come as queues consumed with `poll`, so each expansion point or surface goes to
        // at most one ship this phase.
        Queue<Point> expandTargets = expandTargets();
        Queue<SpaceSurface> attackTargets = attackTargets();
        Queue<SpaceSurface> protectTargets = protectTargets();

        boolean sentAProtector = false;
        for (Unit ship : new Fleet(fleet)) {
            if (ship.getBlueprint() == DURIUS) {
                // Each `DURIUS` takes the next expansion point; once the queue is empty, any
                // further `DURIUS` does not move.
                if (!expandTargets.isEmpty()) {
                    useType(ship, MoveAbility.class, expandTargets.poll());
                }
            } else if (ship.getBlueprint() == DURIUS_MAXIMUS || ship.getBlueprint() == MOKUDUS) {
                // The first warship in fleet order draws from `protectTargets`; every later one
                // draws from `attackTargets`.
                Queue<SpaceSurface> currentQueue = sentAProtector ? attackTargets : protectTargets;
                SpaceSurface toAtk = currentQueue.poll();
                SpaceSurface firstChoice = null;
                // With two or more targets queued, any target whose `threatLevel(..., true).y` is
                // negative is skipped, and the first one is remembered. For example, with [A(-1),
                // B(2)] the ship picks B. With [A(-1), B(-3)] the queue runs dry and it falls back
                // to A. With a single target, that target is used without a threat check. Skipped
                // targets are gone for later ships too.
                if(toAtk != null && !currentQueue.isEmpty()) {
                    firstChoice = toAtk;
                    while(toAtk != null && threatLevel(toAtk.getCenterPoint(), true).y < 0) {
                        toAtk = currentQueue.poll();
                    }
                }

                if(toAtk == null && firstChoice != null) {
                    toAtk = firstChoice;
                }

                if (toAtk != null) {
                    // Turns the angle from `ship.ang` by half a turn. It then places the goal on
                    // that ray from the target's center, at between 1× and 1.5× its diameter. For
                    // example, diameter 100 gives a radius in [100, 150).
                    double ang = ship.ang(toAtk.getCenter());
                    ang += Math.PI;
                    ang %= Math.PI * 2;

                    double distFromPlanet = toAtk.getDiameter() + (Math.random() * toAtk.getDiameter() / 2.0);

                    Point target = new Point((int) (toAtk.getCenter().x + Math.cos(ang) * distFromPlanet), (int) (toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));

                    // When the goal is within `speed` × 128 of the ship, the angle is advanced by
                    // 384 / radius radians, an arc of about 384 units, so the ship keeps circling
                    // instead of parking. For example, radius 192 advances the angle by 2 radians.
                    if(ship.dist(target) < ship.getBlueprint().getSpeed() * 128) {
                        ang += 384d / distFromPlanet;
                    }

                    target = new Point((int) (toAtk.getCenter().x + Math.cos(ang) * distFromPlanet), (int) (toAtk.getCenter().y + Math.sin(ang) * distFromPlanet));

                    useType(ship, MoveAbility.class, target);
                }
                // Set after the first warship whether or not it found a target, so only that one
                // ship can draw from the protect queue.
                if(!sentAProtector)
                    sentAProtector = true;
            }
        }
    }

    private void startRound()
    {
        // Records the game's turn count so `run` can tell when a new round has begun.
        currentRound = player.getGame().getTurnCount();
    }

    int currentRound = 0;

    /**
     * Budget for the current build phase, loaded from `getMp` at its start and reduced locally as
     * builds are issued; it is not re-read during the phase.
     */
    int materials = 0;

    private void buildPriorities()
    {

    }

    /**
     * Returns true as soon as `n` units with an `equals` blueprint have been seen, and false when
     * the fleet has fewer.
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
     * True if any unit matches any of the given types; an empty argument list gives false.
     */
    private boolean has(Blueprint... types) {
        Fleet fleet = new Fleet(this.fleet);
        for(Blueprint type : types) {
            for (Unit ship : fleet) {
                if (ship.getBlueprint().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void buildRefineriesAt(Unit commandCenter) {
        // Free structure slots on the surface planet; with none, the array is empty and nothing is
        // built.
        int planetSpaces = player.getSurfacePlanet().maxStructs() - player.getSurfacePlanet().structCount();
        Blueprint[] toMake = new Blueprint[planetSpaces];

        int lastCost = 0;
        // Goes through types in `refsByEfficiency` order. Each type costs only the difference from
        // the previous type's cost, and filling a slot overwrites the earlier pick, so slots
        // upgrade as the budget allows. For example, with 2 slots, 100 materials and costs 30 then
        // 50: the first type fills both slots, leaving 40. The second type charges 20 per slot, so
        // slot 0 upgrades, leaving 20, and slot 1 keeps the first type because 20 > 20 fails.
        for(Blueprint type : refsByEfficiency) {
            int cost = (int) type.getMaterialsCost();
            int currentCost = cost - lastCost;
            for(int i = 0; i < planetSpaces; i++) {
                if (materials > currentCost) {
                    materials -= currentCost;
                    toMake[i] = type;
                }
            }
            lastCost = (int) type.getMaterialsCost();
        }

        for(Blueprint type : toMake) {
            if(type != null) {
                build(commandCenter, type);
            }
        }
    }

    private void doCombatPhase()
    {
        // `beenAttacked` is emptied at the start of every combat phase before the auto-attack.
        beenAttacked.clear();

        autoAttackAll();
    }

    private void doBuildPhase()
    {
        materials = getMp();
        Unit commandCenter = player.getCommandCenter();
        System.out.println("Ai: I have " + materials + " materials left.");
        // From round 3, if the budget exceeds its cost and the fleet has none of these four types,
        // one `HENGE_MINIMUS` is built at the command center. Its cost is deducted before `build`
        // is called.
        if(currentRound > 2 && materials > HENGE_MINIMUS.getMaterialsCost()) {
            if(!has(HENGE_MINIMUS, DURIUS, DURIUS_MAXIMUS, MOKUDUS))
            {
                materials -= HENGE_MINIMUS.getMaterialsCost();
                build(commandCenter, HENGE_MINIMUS);
            }
        }

        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            // Each `HENGE_MINIMUS` tops `DURIUS` up toward four, with the loop bound recomputed
            // from `count(DURIUS)` each pass. Nothing checks the budget first; cost is deducted
            // only when `build` returns true.
            if(blueprint == HENGE_MINIMUS && !has(4, DURIUS)) {
                for(int i = 0; i < 4 - count(DURIUS); i++) {
                    if(build(ship, DURIUS)) {
                        materials -= DURIUS.getMaterialsCost();
                    }
                }
            }
        }

        buildRefineriesAt(commandCenter);

        // From round 7, if neither `PARTIAL_MOKUDUS` nor `MOKUDUS` exists, a surface slot is
        // requested through `makeSpaceAt`. This thread then sleeps in 100 ms steps, still holding
        // `lock`, until the structure count drops below the maximum, and then builds.
        if(currentRound > 6 && materials > PARTIAL_MOKUDUS.getMaterialsCost()) {
            if(!has(PARTIAL_MOKUDUS, MOKUDUS)) {
                materials -= PARTIAL_MOKUDUS.getMaterialsCost();

                makeSpaceAt(player.getSurfacePlanet(), 1);

                // wait until a surface slot has been freed
                while(player.getSurfacePlanet().structCount() >= player.getSurfacePlanet().maxStructs()) {
                 try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                }
                build(commandCenter, PARTIAL_MOKUDUS);
            }
        }

        // Second pass: each `DURIUS` or `DURIUS_MAXIMUS` tries one `BELONICUS_MAXIMUS`, and each
        // `BELONICUS_MAXIMUS` tries up to four `BELONICUS`. Every purchase needs the budget to
        // strictly exceed the cost.
        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();
            if(blueprint == HENGE_MINIMUS) {

            } else if(blueprint == DURIUS || blueprint == DURIUS_MAXIMUS) {
                if(materials > BELONICUS_MAXIMUS.getMaterialsCost()) {
                    if(build(ship, BELONICUS_MAXIMUS)) {
                        materials -= BELONICUS_MAXIMUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == BELONICUS_MAXIMUS) {
                for(int i = 0; i < 4; i++) {
                    if(materials > BELONICUS.getMaterialsCost() && build(ship, BELONICUS)) {
                        materials -= BELONICUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == COMMAND_CENTER) {

            } else if(blueprint == MIDICUS) {

            } else if(blueprint == BELONICUS) {

            } else if(blueprint == PARTIAL_DURIUS_MAXIMUS) {

            } else if(blueprint == PROBUS) {

            }
        }

        for(Unit ship : new Fleet(fleet)) {
            Blueprint blueprint = ship.getBlueprint();

            if(blueprint == PARTIAL_DURIUS_MAXIMUS) {
                if(materials > DURIUS_MAXIMUS.getMaterialsCost()) {
                    if(build(ship, DURIUS_MAXIMUS)) {
                        materials -= DURIUS_MAXIMUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == DURIUS) {
                // Each `DURIUS` starts a `PARTIAL_DURIUS_MAXIMUS` while fewer than three
                // `DURIUS_MAXIMUS` exist, and then separately tries a `PROBUS` from what remains.
                if(!has(3, DURIUS_MAXIMUS)) {
                    if(materials > PARTIAL_DURIUS_MAXIMUS.getMaterialsCost()) {
                        if(build(ship, PARTIAL_DURIUS_MAXIMUS)) {
                            materials -= PARTIAL_DURIUS_MAXIMUS.getMaterialsCost();
                        }
                    }
                }
                if(materials > PROBUS.getMaterialsCost()) {
                    if(build(ship, PROBUS)) {
                        materials -= PROBUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == PROBUS_MAXIMUS) {
                if(materials > PROBUS_MAXIMUS.getMaterialsCost()) {
                    if(build(ship, PROBUS_MAXIMUS)) {
                        materials -= PROBUS_MAXIMUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == COMMAND_CENTER) {

            } else if(blueprint == MIDICUS) {

            } else if(blueprint == DURIUS_MAXIMUS) {
                if(materials > PROBUS_MAXIMUS.getMaterialsCost()) {
                    if(build(ship, PROBUS_MAXIMUS)) {
                        materials -= PROBUS_MAXIMUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == MOKUDUS) {
                // Each `MOKUDUS` tries up to five `PROBUS_MAXIMUS`, stopping payment once the
                // budget no longer exceeds the cost.
                for(int i = 0; i < 5; i++) {
                    if(materials > PROBUS_MAXIMUS.getMaterialsCost() && build(ship, PROBUS_MAXIMUS)) {
                        materials -= PROBUS_MAXIMUS.getMaterialsCost();
                    }
                }
            } else if(blueprint == PARTIAL_MOKUDUS) {
                if(materials > MOKUDUS.getMaterialsCost() && build(ship, MOKUDUS)) {
                    materials -= MOKUDUS.getMaterialsCost();
                }
            } else if(blueprint == BELONICUS) {

            } else if(blueprint == PROBUS) {
                if(materials > PROBUS.getMaterialsCost()) {
                    if(build(ship, PROBUS)) {
                        materials -= PROBUS.getMaterialsCost();
                    }
                }
            }
        }

        // Repairs run after all build spending in the phase.
        autoRepairAll();
    }

    @Override
    public void startPhase(PWGameState.Phase phase)
    {
        // Blocks while `run` is handling a phase, then sets the new phase. It also clears
        // `usedBuildPoints` and `usedBuilds` so build bookkeeping restarts each phase.
        synchronized (lock) {
            this.phase = phase;
            doneWithPhase = false;
            usedBuildPoints.clear();
            usedBuilds.clear();
        }
    }
}
