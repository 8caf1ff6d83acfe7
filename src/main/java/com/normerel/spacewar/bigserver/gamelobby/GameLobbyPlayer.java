/*
 * A slot occupant kind; each implementation dispatches to its own visitor overload.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public interface GameLobbyPlayer
{
	void visit(GameLobbyPlayerVisitor visitor);
}
