/*
 * Envelope for one lobby edit; GamePanelEditActionSender serializes one per edit, and visiting
 * calls accept(LobbyEditAction).
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.LobbyEditAction;

public final class SendableLobbyEditAction implements SendableLobbyAction
{
	private final LobbyEditAction editAction;

	public SendableLobbyEditAction(final LobbyEditAction editAction)
	{
		this.editAction = editAction;
	}

	@Override
	public void visit(final LobbyActionVisitor visitor)
	{
		visitor.accept(this.editAction);
	}
}
