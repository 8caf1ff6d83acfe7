/*
 * Computer player driven by a JavaScript script on its own thread. run evaluates the script once
 * with the controller, game, player and this object bound as input, game, player and helpers, then
 * polls every 100 ms. The game thread calls startPhase, which stores the phase and clears
 * doneWithPhase under the lock; the polling loop, under the same lock, waits until
 * world.isDestroyClear() holds, calls the script's doMove, doBuildPhase or doCombatPhase function,
 * and then finishes the phase through the controller. Any script error sets running to false and
 * is rethrown as a RuntimeException, ending the loop.
 */
package game.spacewar.engine.game.ai;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.AI;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.world.World;

import java.io.Reader;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

public class AIInterpretted extends AI {
	PWGameState.Phase phase;
	/**
	 * Starts true so the loop idles until the first startPhase.
	 */
	boolean doneWithPhase = true;
	/**
	 * Guards phase and doneWithPhase between startPhase on the game thread and the polling loop.
	 */
	Object lock = new Object();

	boolean running = false;
	@Override
	public boolean isRunning() {
		return this.running;
	}

	private final Reader scriptReader;
	private int currentRound;
	private ScriptEngine javascriptEngine;
	private ScriptContext scriptContext;

	public AIInterpretted(Player myPlayer, PWGameState myGame, World myWorld, Reader scriptReader) {
		super(myPlayer, myGame, myWorld);
		this.scriptReader = scriptReader;
	}

	@Override
	public void run() {
		running = true;

		init();
		
		ScriptEngineManager engineManager = new ScriptEngineManager();
        javascriptEngine = engineManager.getEngineByName("js");
        scriptContext = new SimpleScriptContext();
        // create a binding
        Bindings bindings = scriptContext.getBindings(ScriptContext.ENGINE_SCOPE);
        // put a variable inside the binding
        bindings.put("input", player.getController());
        bindings.put("game", player.getGame());
        bindings.put("player", player);
        bindings.put("helpers", this);
        
        try {
        	// This eval only defines the script's functions and top-level state; the phase
        	// functions are called by name later in the same context, and a phase function the
        	// script lacks raises a ScriptException that stops the AI.
        	javascriptEngine.eval(this.scriptReader, scriptContext);
        } catch (ScriptException e) {
        	running = false;
        	throw new RuntimeException(e);
        }

		while (running) {

			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Finish any running phases
			synchronized (lock) {
				Synctrace.log("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());

				// The lock is held for the whole phase, including the wait below, so a startPhase
				// call from the game blocks until this phase is done.
				while (!doneWithPhase) {
					while (!world.isDestroyClear()) {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (this.phase == PWGameState.Phase.Combat) {
						if (currentRound != game.getTurnCount()) {
							startRound();
						}
						doCombatPhase();
					}
					else if (this.phase == PWGameState.Phase.Build) {
						if (currentRound != game.getTurnCount()) {
							startRound();
						}
						doBuildPhase();
					}
					else if (this.phase == PWGameState.Phase.Move) {
						startRound();
						doMove();
					}
					
					// The phase is finished here only if the player has not already finished it
					// and may act in it.
					if (!player.isTurnFinished(this.phase) && player.canActDuring(this.phase)) {
						player.getController().finish(phase);
					}

					else {
						if (player.isTurnFinished(phase)) {
						}
						if (!player.canActDuring(phase)) {
						}
					}

					doneWithPhase = true;
				}

				Synctrace.end("ai", this.getClass().getSimpleName(), Thread.currentThread().getName());
			}
		}
	}

	public void attackEverything() {
		this.autoAttackAll();
	}

	/**
	 * Lets the script pause its own thread; an interrupt is printed and the sleep ends early.
	 */
	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void build(int index) {
		// Indexes the planet's blueprint array for scripts; an index out of range throws
		// ArrayIndexOutOfBoundsException.
		build(player.getPlanet().getBlueprints()[index]);
	}
	
	private void doMove() {
        try {
        	this.javascriptEngine.eval("doMove();", scriptContext);
        } catch (ScriptException e) {
        	running = false;
        	throw new RuntimeException(e);
        }
	}

	private void startRound() {
		this.currentRound = player.getGame().getTurnCount();
	}

	private void doCombatPhase() {
        try {
        	this.javascriptEngine.eval("doCombatPhase();", scriptContext);
        } catch (ScriptException e) {
        	running = false;
        	throw new RuntimeException(e);
        }
	}

	private void doBuildPhase() {
        try {
        	this.javascriptEngine.eval("doBuildPhase();", scriptContext);
        } catch (ScriptException e) {
        	running = false;
        	throw new RuntimeException(e);
        }
	}

	@Override
	public void startPhase(PWGameState.Phase phase) {
		synchronized (lock) {
			this.phase = phase;
			doneWithPhase = false;
		}
	}
	

}
