/*
 * Common interface for the incoming and outgoing queues: offer adds, update processes.
 */
package game.spacewar.engine.game.orderengine.network;

public interface SignalQueue {
	void update();

	void offer(NetworkSignal signal);
}
