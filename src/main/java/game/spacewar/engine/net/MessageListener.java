/*
 * Sends a text message outward; NetworkInterface extends it.
 */
package game.spacewar.engine.net;

public interface MessageListener {

	public void send(String what);

}
