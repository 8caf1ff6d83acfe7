/*
 * Holds received signals in arrival order and runs at most one per update, against the shared game
 * state.
 */
package game.spacewar.engine.game.orderengine.network;

import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.PWGameState;

import java.util.LinkedList;
import java.util.Queue;

public class IncomingSignalQueue implements SignalQueue {
	private static final XStream X_STREAM = new XStream();
	private final PWGameState game;
	private final Queue<NetworkSignal> signals;

	public IncomingSignalQueue(final PWGameState game) {
		this.game = game;
		this.signals = new LinkedList<NetworkSignal>();
	}

	@Override
	public void update() {
		NetworkSignal signal = null;
		synchronized (this) {
			// Only the head is tested, so a head that cannot proceed blocks every later signal and
			// order is kept.
			if (!this.signals.isEmpty() && this.signals.peek().canProceed(this.game)) {
				signal = this.signals.poll();
			}
		}

		// Runs outside the lock so offer calls from other threads are not held up by game logic.
		if (signal != null) {
			signal.executeLocally(this.game);
		}
	}

	public void offer(final NetworkSignal signal) {
		synchronized (this) {
			this.signals.offer(signal);
		}
	}
}
