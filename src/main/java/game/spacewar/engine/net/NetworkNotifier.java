/*
 * Passes each send and close to every NetworkInterface in its subscriber set. getMode and
 * isPseudoServer return the answer of the last subscriber iterated, or NONE and false when the set
 * is empty.
 */
package game.spacewar.engine.net;

import com.normerel.util.SubscriberSetNotifier;

public class NetworkNotifier extends SubscriberSetNotifier<NetworkInterface> implements NetworkInterface {
	@Override
	public Mode getMode() {
		Mode lastMode = Mode.NONE;
		for (final NetworkInterface ni : this.set) {
			lastMode = ni.getMode();
		}
		return lastMode;
	}

	@Override
	public boolean isPseudoServer() {
		boolean lastRetVal = false;
		for (final NetworkInterface ni : this.set) {
			lastRetVal = ni.isPseudoServer();
		}
		return lastRetVal;
	}

	@Override
	public void send(final String message) {
		for (final NetworkInterface ni : this.set) {
			ni.send(message);
		}
	}

	@Override
	public void close() {
		for (final NetworkInterface ni : this.set) {
			ni.close();
		}
	}
}
