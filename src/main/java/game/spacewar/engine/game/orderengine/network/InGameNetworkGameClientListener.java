/*
 * Turns each text line from the game connection into a queued signal for the in-game order engine.
 * Lines beginning "dropped" or "exit" become a drop-by-client-id signal. Any other line is read as
 * an XStream XML signal and put on the shared incoming queue. When this side runs in server mode,
 * the raw line is also sent back out through the network interface. XStream is limited to types
 * under the game and library package trees.
 */
package game.spacewar.engine.game.orderengine.network;

import com.normerel.games.net.GameClientListener;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.orderengine.network.signals.DropPlayerByClientIdNetworkSignal;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;

public final class InGameNetworkGameClientListener implements GameClientListener {
	private final IncomingSignalQueue queue;
	private final XStream xStream;

	public InGameNetworkGameClientListener(IncomingSignalQueue queue) {
		this.queue = queue;
		this.xStream = new XStream();
		XStream.setupDefaultSecurity(this.xStream);
		this.xStream.allowTypesByWildcard(new String[] { "game.spacewar.**", "com.normerel.**" });
	}

	public void messageReceived(final String message) {

        // The client id is the text after the first colon, e.g. "dropped:3" gives id 3 with the
        // disconnect text because the first char is 'd'. With no colon, indexOf gives -1 and the
        // whole line is parsed, so parseInt throws NumberFormatException.
        if(message.startsWith("dropped") || message.startsWith("exit")) {
            this.queue.offer(
                new DropPlayerByClientIdNetworkSignal(
                        Integer.parseInt(message.substring(message.indexOf(':') + 1)),
                        message.charAt(0) == 'd' ? DropPlayerByClientIdNetworkSignal.DISCONNECT_MESSAGE
                                : DropPlayerByClientIdNetworkSignal.LEAVE_GAME_MESSAGE));
        }else{
            // Throws ClassCastException if the XML describes a type that is not a NetworkSignal.
            NetworkSignal signal = (NetworkSignal) this.xStream.fromXML(message);

            this.queue.offer(signal);

            // the server relays every signal to the other clients
            if(PWN.client.getMode() == NetworkInterface.Mode.SERVER)
                PWN.client.send(message);
        }
	}

	/**
	 * Errors are only printed; nothing is queued or retried.
	 */
	public void notifyError(final Exception what) {
		what.printStackTrace();
	}

}
