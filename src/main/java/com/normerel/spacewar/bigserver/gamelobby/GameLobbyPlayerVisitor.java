/*
 * Double-dispatch target with one overload per occupant kind; a new kind needs a new overload in
 * every visitor.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public interface GameLobbyPlayerVisitor
{
	void accept(GameLobbyPlayerOpen playerOpen);

	void accept(GameLobbyPlayerClosed playerClosed);

	void accept(GameLobbyPlayerComputer playerComputer);

	void accept(GameLobbyPlayerHuman playerHuman);

	void accept(GameLobbyPlayerNetworkHuman playerNetworkHuman);
}
