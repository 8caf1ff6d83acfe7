/*
 * Runs a placeholder AI loop for one player on its own thread. `startPhase` records a phase and
 * marks it pending. The `run` loop wakes every 100 ms and, under `lock`, waits until the world
 * reports `isDestroyClear`. It then calls the phase hook (`doAbilities` for Combat, `startRound`
 * and `doMove` for Move), whose bodies are empty. Last, it reports the phase done through the
 * player's controller.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;

public class AIDummy extends AI
{
    public static Blueprint
            MINING_RIG_6 ,
            MINING_RIG_25 ,
            BIG_MINING_RIG ,
            SHRINUS ,
            OUTREACHER ,
            SHOCK_BLASTER ,
            STAR_DESTROYER ,
            ENERGY_CANNON_SAT ,
            VARUSIAN_TEMPLE ,
            GENERATOR_REPLICATOR ,
            DESTROYER_BAY ,

            ENERGY_CANNON ;

    /**
     * Set by `startPhase`; the `run` loop reads it to pick which hooks to call.
     */
    PWGameState.Phase phase;
    /**
     * Starts true so the loop idles until the first `startPhase` call sets it false.
     */
    boolean doneWithPhase = true;
    Object lock = new Object();

    @Override
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Set true when `run` begins; `run`'s outer loop keeps going while this is true, and
     * `isRunning` reports it.
     */
    boolean running = false;


    public AIDummy ( Player myPlayer, PWGameState myGame, World myWorld)
    {
        super(myPlayer, myGame, myWorld);
    }


    @Override
    public void run()
    {
        running = true;

        init();

        // Polls every 100 ms; an interrupt is printed and the loop carries on rather than
        // stopping.
        while(running) {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            synchronized(lock)
            {
                Synctrace.log("ai", getClass().getSimpleName(), Thread.currentThread().getName());
                // Handles one pending phase per `startPhase` call, because the body ends by
                // setting `doneWithPhase` back to true.
                while (!doneWithPhase)
                {
                    // Spins in 100 ms sleeps while `lock` is held, so the phase is not acted on
                    // until the world's destroy work has cleared.
                    while(!world.isDestroyClear())
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(phase == PWGameState.Phase.Combat)
                    {
                        doAbilities();
                    }
                    else if(phase == PWGameState.Phase.Move)
                    {
                        startRound();
                        doMove();
                    }

                    // Both branches end in `finish(phase)`, so the controller is told the phase is
                    // over whatever the player's state.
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
                        player.getController().finish(phase);
                    }
                    doneWithPhase = true;
                }
                Synctrace.end("ai", getClass().getSimpleName(), Thread.currentThread().getName());
            }
        }
    }

    private void doMove()
    {
    }

    private void startRound()
    {
    }

    private void doAbilities()
    {
    }

    /**
     * Clearing `doneWithPhase` is what lets the next pass of the `run` loop act on the new phase.
     */
    @Override
    public void startPhase(PWGameState.Phase phase)
    {
        this.phase = phase;
        doneWithPhase = false;
    }
}
