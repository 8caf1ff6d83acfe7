/*
 * Callbacks for a player joining or leaving, identified by slot index.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.conn;

public interface PlayerConnectionListener
{
	void playerJoin(int playerIndex);

	void playerLeave(int playerIndex);
}
