/*
 * Computer occupant with no data; unlike its sibling kinds, this class is not final.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public class GameLobbyPlayerComputer implements GameLobbyPlayer
{
	@Override
	public void visit(final GameLobbyPlayerVisitor visitor)
	{
		visitor.accept(this);
	}
}
