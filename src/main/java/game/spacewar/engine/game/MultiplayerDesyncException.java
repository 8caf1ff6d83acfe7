/*
 * An unchecked exception that carries both the locally computed sync packet and the server's
 * packet, so a handler can compare the two states.
 */
package game.spacewar.engine.game;

public class MultiplayerDesyncException extends RuntimeException {
	private final SyncPacket local;
	private final SyncPacket server;

	public MultiplayerDesyncException(String text, SyncPacket local, SyncPacket server) {
		super(text);
		this.local = local;
		this.server = server;
	}

	public SyncPacket getLocal() {
		return local;
	}

	public SyncPacket getServer() {
		return server;
	}
}
