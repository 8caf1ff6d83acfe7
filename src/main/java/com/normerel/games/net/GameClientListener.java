/*
 * Callbacks from the client's reader thread: received lines and I/O errors.
 */
package com.normerel.games.net;

public interface GameClientListener {
	void messageReceived(String m);

	void notifyError(Exception e);
}
