/*
 * Wraps a client-to-server setup action as a SendableLobbyAction; visiting forwards the wrapped
 * action to the visitor's client-to-server setup overload, despite the field's name.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientToServerSetupAction;

public final class SendableClientToServerSetupAction implements SendableLobbyAction
{
	private final ClientToServerSetupAction editAction;

	public SendableClientToServerSetupAction(final ClientToServerSetupAction editAction)
	{
		this.editAction = editAction;
	}

	@Override
	public void visit(final LobbyActionVisitor visitor)
	{
		visitor.accept(this.editAction);
	}
}
