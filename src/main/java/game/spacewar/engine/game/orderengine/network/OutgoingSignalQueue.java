/*
 * Collects signals and, on each update, writes them all to the network interface as XML in FIFO
 * order.
 */
package game.spacewar.engine.game.orderengine.network;

import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.net.NetworkInterface;

import java.util.LinkedList;
import java.util.Queue;

public final class OutgoingSignalQueue implements SignalQueue {
	private final NetworkInterface networkInterface;
	private final Queue<NetworkSignal> outgoingSignals;
	private final XStream xstream;

	/**
	 * Each queue owns its own XStream instance.
	 */
	public OutgoingSignalQueue(final NetworkInterface netInterface) {
		this.networkInterface = netInterface;
		this.outgoingSignals = new LinkedList<NetworkSignal>();
		this.xstream = new XStream();
	}

	@Override
	public void update() {
		synchronized (this) {
			// Drains the whole queue in one update while holding the lock, so offer waits until
			// every send returns.
			while (!this.outgoingSignals.isEmpty()) {
				final NetworkSignal signal = this.outgoingSignals.poll();
				// each signal is sent as XML on a single line
				this.networkInterface.send(this.xstream.toXML(signal).replace('\n', ' '));
			}
		}
	}

	public void offer(final NetworkSignal signal) {
		synchronized (this) {
			this.outgoingSignals.offer(signal);
		}
	}
}
