/*
 * The same edits as GamePanelEditListener, each with an extra leading panelIndex. setGameOptions
 * takes panelIndex but no slot index, matching GameLobby, where options cover the whole lobby.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyColor;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayer;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyTeam;

import game.spacewar.engine.game.GameOptions;

public interface GamePanelPlayerEditListener
{
	void setPlayerType(int panelIndex, int index, GameLobbyPlayer playerType);

	void setPlanet(int panelIndex, int index, GameLobbyPlanet planet);

	void setTeam(int panelIndex, int index, GameLobbyTeam team);

	void setColor(int panelIndex, int index, GameLobbyColor color);

	void setGameOptions(int panelIndex, GameOptions options);
}
