/*
 * Adds join and exit callbacks, with a reconnect token on join, to the edit callbacks.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit;

public interface GamePanelServerListener extends GamePanelEditListener
{
	void onPlayerJoined(int index, String reconnectToken);

	void onPlayedExit(int index);
}
