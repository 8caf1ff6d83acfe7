/*
 * Carries one text from the server to the client. Execute passes it to serverMessage, which takes
 * no sender name, unlike chatMessage.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public final class ServerMessageAction implements ServerToClientSetupAction {
    private final String message;

    public ServerMessageAction(final String message) {
        this.message = message;
    }

    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.serverMessage(this.message);
    }
}
