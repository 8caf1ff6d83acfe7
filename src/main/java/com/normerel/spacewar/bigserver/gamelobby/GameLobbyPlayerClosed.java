/*
 * Marks a slot as closed; it holds no data and only dispatches itself to a visitor.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public final class GameLobbyPlayerClosed implements GameLobbyPlayer
{
	@Override
	public void visit(final GameLobbyPlayerVisitor visitor)
	{
		visitor.accept(this);
	}
}
