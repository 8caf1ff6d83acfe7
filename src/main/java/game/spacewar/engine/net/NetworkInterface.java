/*
 * Adds a mode of CLIENT, SERVER or NONE, a pseudo-server query and close to sending.
 */
package game.spacewar.engine.net;

public interface NetworkInterface extends MessageListener {

	public Mode getMode();

	public enum Mode {
		CLIENT, SERVER, NONE
	}

	public boolean isPseudoServer();

	public void close();

}
