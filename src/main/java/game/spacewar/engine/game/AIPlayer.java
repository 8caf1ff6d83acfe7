/*
 * Makes a player that acts through an AI rather than through input. `init` picks the AI: first by
 * planet name, then by the planet's AI flag, then by a script file under `scripts/`, with
 * `AIGeneric` as the fallback. The first `startTurn` hands the AI the current phase and starts it.
 * Each `startPhase` forwards the new phase and resends every unit's persisted orders as one batch.
 * Placement and damage callbacks do nothing, and the controller is chosen by network mode.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWStateBasedGame;
import game.spacewar.engine.game.ai.AIInterpretted;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.engine.game.orderengine.player.PlayerControllerNotifier;
import game.spacewar.engine.game.ordersignals.OrderBatchBuilder;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.planet.Planet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class AIPlayer extends Player
{
    /**
     * Assigned on every branch of `init`, so it is set once `init` has run.
     */
    AI ai;

    public AIPlayer (String name, Planet p)
    {
        super(name, p);
    }

    @Override
    public void init(PWStateBasedGame c)
    {
        super.init (c);

        // Planet names are checked before AI flags, so these two planets get their dedicated AI
        // whatever their flag says.
        if(getPlanet().getName().equals("Venomous Varus")) {
            ai = new AIVV(this, getGame(), getGame().getWorld());
        } else if(getPlanet().getName().equals("Phoenicus")) {
            ai = new AIPhoenicus(this, getGame(), getGame().getWorld());
        } else if ("Varus_AI".equals(getPlanet().getAIFlag()))
        {
            ai = new AIVarus(this, getGame(), getGame().getWorld());
        }
        else if("Sapnerallio_AI".equals(getPlanet().getAIFlag()))
        {
            ai = new AISapnerallio(this, getGame(), getGame().getWorld());
        }
        else if(getPlanet().getAIFlag() != null && getPlanet().getAIFlag().length() > 0 && new File("scripts").exists() && new File("scripts/" + getPlanet().getAIFlag()).exists())
        {
            try {
                ai = new AIInterpretted(this, getGame(), getGame().getWorld(), new FileReader(new File("scripts/" + getPlanet().getAIFlag())));
            } catch (FileNotFoundException e) {
                ai = new AIGeneric(this, getGame(), getGame().getWorld());
            }
        }
        else
            ai = new AIGeneric(this, getGame(), getGame().getWorld());
    }


    @Override
    public void requestPlacePlanet()
    {}

    @Override
    public boolean isFinishedPlacing () {
        // Returns false in every case.
        return false;
    }


    @Override
    public void logUnitDamaged (Unit damageSource, int amount, Unit damagedUnitGuy)
    {
    }

    @Override
    public void onLogUnitKilled(Unit damageSource, Unit damagedUnitGuy)
    {

    }

    @Override
    public void endOfPhase () {
        super.endOfPhase ();
    }
    boolean firstPhaseOfGame = true;

    @Override
    public void startTurn ()
    {
        // On the first turn the AI is given the current phase before it is started, since no
        // `startPhase` call has reached it yet.
        if(firstPhaseOfGame) {
            ai.startPhase(getGame().getPhase());
            firstPhaseOfGame = false;
        }
        // Starts the AI whenever `isRunning` reports false.
        if(ai != null && !ai.isRunning())
            ai.start();

        super.startTurn ();
    }

    @Override
    public void startPhase () {

        // The AI is told the phase first. Then each unit's persisted orders for that phase are
        // gathered into one builder, which is sent only if it holds something.
        ai.startPhase(getGame().getPhase());

        OrderBatchBuilder builder = new OrderBatchBuilder(this);
        for(Unit obj : new Fleet(getFleet()))
        {
            obj.repeatPersistedOrders(getGame().getPhase(), builder);
        }

        if(!builder.isEmpty())
        {
            builder.send();
        }

    }

    @Override
    protected PlayerController createController()
    {
        // A client sends only over the network; a server wraps a loopback and a network controller
        // in a notifier; any other mode uses loopback alone.
        if (PWN.client.getMode() == NetworkInterface.Mode.CLIENT)
        {
            return createNetworkController ();
        }
        if (PWN.client.getMode() == NetworkInterface.Mode.SERVER)
        {
            return new PlayerControllerNotifier(createLoopbackController(), createNetworkController ());
        }
        return createLoopbackController();
    }
}
