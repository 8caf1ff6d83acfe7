/*
 * Human occupant carrying a name; visiting dispatches to the human overload, which GameLobby's
 * open-slot search treats as taken.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public final class GameLobbyPlayerHuman implements GameLobbyPlayer
{
	private final String name;

	public GameLobbyPlayerHuman(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public void visit(final GameLobbyPlayerVisitor visitor)
	{
		visitor.accept(this);
	}
}
