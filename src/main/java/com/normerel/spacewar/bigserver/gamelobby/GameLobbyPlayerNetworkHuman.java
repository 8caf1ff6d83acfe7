/*
 * An immutable lobby player that holds a name and a numeric id and is dispatched to visitors by
 * its own type.
 */
package com.normerel.spacewar.bigserver.gamelobby;

/**
 * A human playing from another machine, known by the id the server gave its client.
 */
public final class GameLobbyPlayerNetworkHuman implements GameLobbyPlayer
{
	private final String name;
	private final int playerId;

	public GameLobbyPlayerNetworkHuman(final String name, final int playerId)
	{
		this.name = name;
		this.playerId = playerId;
	}

	public String getName()
	{
		return this.name;
	}

	public int getPlayerId()
	{
		return this.playerId;
	}

	/**
	 * Passing this makes the visitor's overload for this class run, so callers need no casts.
	 */
	@Override
	public void visit(final GameLobbyPlayerVisitor visitor)
	{
		visitor.accept(this);
	}
}
