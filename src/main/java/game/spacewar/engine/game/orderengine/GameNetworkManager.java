/*
 * Builds and holds the in-game network pieces: an incoming signal queue bound to the game state,
 * an outgoing queue bound to the network interface, and a client listener that is handed the
 * incoming queue. update drives both queues once per call, and the getters hand the pieces out.
 */
package game.spacewar.engine.game.orderengine;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.orderengine.network.InGameNetworkGameClientListener;
import game.spacewar.engine.game.orderengine.network.IncomingSignalQueue;
import game.spacewar.engine.game.orderengine.network.OutgoingSignalQueue;
import game.spacewar.engine.net.NetworkInterface;

public final class GameNetworkManager {
	private final IncomingSignalQueue incomingSignalQueue;
	private final OutgoingSignalQueue outgoingSignalQueue;
	private final InGameNetworkGameClientListener clientListener;

	public GameNetworkManager(final PWGameState game, final NetworkInterface networkInterface) {
		this.incomingSignalQueue = new IncomingSignalQueue(game);
		this.outgoingSignalQueue = new OutgoingSignalQueue(networkInterface);
		// Created last because its constructor takes the incoming queue, which must already exist.
		this.clientListener = new InGameNetworkGameClientListener(this.incomingSignalQueue);
	}

	public IncomingSignalQueue getIncomingSignalQueue() {
		return this.incomingSignalQueue;
	}

	public OutgoingSignalQueue getOutgoingSignalQueue() {
		return this.outgoingSignalQueue;
	}

	public InGameNetworkGameClientListener getClientListener() {
		return this.clientListener;
	}

	public void update() {
		// On every call the incoming queue is updated before the outgoing one.
		this.incomingSignalQueue.update();
		this.outgoingSignalQueue.update();
	}
}
