/*
 * Envelope for one replay action; visiting passes the wrapped action to accept(LobbyReplayAction),
 * whatever the field's name suggests.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.LobbyReplayAction;

public final class SendableLobbyReplayAction implements SendableLobbyAction
{
	private final LobbyReplayAction editAction;

	public SendableLobbyReplayAction(final LobbyReplayAction editAction)
	{
		this.editAction = editAction;
	}

	@Override
	public void visit(final LobbyActionVisitor visitor)
	{
		visitor.accept(this.editAction);
	}
}
