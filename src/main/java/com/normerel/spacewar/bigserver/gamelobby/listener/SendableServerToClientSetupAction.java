/*
 * Wraps a server-to-client setup action as a SendableLobbyAction; visiting forwards it to the
 * visitor's server-to-client setup overload.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerToClientSetupAction;

public final class SendableServerToClientSetupAction implements SendableLobbyAction
{
	private final ServerToClientSetupAction editAction;

	public SendableServerToClientSetupAction(final ServerToClientSetupAction editAction)
	{
		this.editAction = editAction;
	}

	@Override
	public void visit(final LobbyActionVisitor visitor)
	{
		visitor.accept(this.editAction);
	}
}
