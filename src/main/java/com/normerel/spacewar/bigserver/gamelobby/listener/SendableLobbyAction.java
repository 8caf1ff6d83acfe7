/*
 * Common envelope for lobby actions; visit passes the wrapped action to the overload for its
 * family.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

public interface SendableLobbyAction
{
	void visit(LobbyActionVisitor visitor);
}
