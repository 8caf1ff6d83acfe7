/*
 * Turns each lobby edit into a network message instead of applying it. Every listener method
 * builds the matching edit action. send wraps that action in a SendableLobbyEditAction, serializes
 * it to XML with XStream and hands the text to the message listener. Nothing changes locally; only
 * the message goes out.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyColor;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayer;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyTeam;
import com.normerel.spacewar.bigserver.gamelobby.listener.SendableLobbyEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.ColorEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.GameOptionsEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.LobbyEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.PlanetEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.PlayerTypeEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.TeamEditAction;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.net.MessageListener;

public final class GamePanelEditActionSender implements GamePanelEditListener
{
	private final XStream xstream;
	/**
	 * Destination for the serialized text; only its send method is used here.
	 */
	private final MessageListener networkInterface;

	public GamePanelEditActionSender(final MessageListener networkInterface)
	{
		this.networkInterface = networkInterface;
		// One XStream instance is created per sender and reused for every message.
		this.xstream = new XStream();
	}

	@Override
	public void setPlayerType(final int index, final GameLobbyPlayer playerType)
	{
		send(new PlayerTypeEditAction(index, playerType));
	}

	@Override
	public void setPlanet(final int index, final GameLobbyPlanet planet)
	{
		send(new PlanetEditAction(index, planet));
	}

	@Override
	public void setTeam(final int index, final GameLobbyTeam team)
	{
		send(new TeamEditAction(index, team));
	}

	@Override
	public void setColor(final int index, final GameLobbyColor color)
	{
		send(new ColorEditAction(index, color));
	}

	@Override
	public void setGameOptions(final GameOptions options)
	{
		send(new GameOptionsEditAction(options));
	}

	private void send(final LobbyEditAction action)
	{
		// XStream spreads the XML over several lines; replacing each newline with a space makes
		// the message one line, which also turns any newline inside a serialized string value into
		// a space.
		this.networkInterface.send(this.xstream.toXML(new SendableLobbyEditAction(action)).replace('\n', ' '));
	}
}
