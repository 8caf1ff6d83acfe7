/*
 * Holds the current NetworkInterface; the LobbyClient and LobbyServer constructors each replace
 * it.
 */
package game.spacewar.engine.net;

public final class PWN {
	public static NetworkInterface client = null;

	private PWN() {
	}
}
