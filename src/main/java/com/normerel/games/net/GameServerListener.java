/*
 * Callbacks from server threads: received lines with sender, joins, exits and errors.
 */
package com.normerel.games.net;

public interface GameServerListener {
	void messageReceived(String m, ServerClient sender);

	void onClientJoin(ServerClient joined);

	void onClientExit(ServerClient exiter);

	void notifyError(Exception e);
}
