/*
 * Carries a sender name and a chat text to the client. Execute passes both to the listener's
 * chatMessage, name first.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public final class ServerChatMessageAction implements ServerToClientSetupAction {
    private final String name;
    private final String message;

    public ServerChatMessageAction(final String name, final String message) {
        this.name = name;
        this.message = message;
    }

    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.chatMessage(this.name, this.message);
    }
}
