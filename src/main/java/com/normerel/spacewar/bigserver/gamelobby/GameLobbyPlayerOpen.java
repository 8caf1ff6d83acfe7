/*
 * Marks a slot as available; it is the only kind GameLobby.getNextOpenSlot counts as open.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public final class GameLobbyPlayerOpen implements GameLobbyPlayer
{
	@Override
	public void visit(final GameLobbyPlayerVisitor visitor)
	{
		visitor.accept(this);
	}
}
