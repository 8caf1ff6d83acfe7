/*
 * A mutable record of one lobby position: its occupant plus its planet, team and color. GameLobby
 * creates one slot per index and its edit methods call these setters in place, so anyone holding a
 * slot reference sees the changes. No field is validated, and null is accepted for each one.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public final class GameLobbyPlayerSlot
{
	private GameLobbyPlayer player;
	private GameLobbyPlanet planet;
	private GameLobbyTeam team;
	private GameLobbyColor color;

	public GameLobbyPlayerSlot(final GameLobbyPlayer player, final GameLobbyPlanet planet, final GameLobbyTeam team, final GameLobbyColor color)
	{
		this.player = player;
		this.planet = planet;
		this.team = team;
		this.color = color;
	}

	public GameLobbyPlayer getPlayer()
	{
		return this.player;
	}

	public void setPlayer(final GameLobbyPlayer player)
	{
		this.player = player;
	}

	public GameLobbyPlanet getPlanet()
	{
		return this.planet;
	}

	public void setPlanet(final GameLobbyPlanet planet)
	{
		this.planet = planet;
	}

	public GameLobbyTeam getTeam()
	{
		return this.team;
	}

	public void setTeam(final GameLobbyTeam team)
	{
		this.team = team;
	}

	public GameLobbyColor getColor()
	{
		return this.color;
	}

	public void setColor(final GameLobbyColor color)
	{
		this.color = color;
	}
}
