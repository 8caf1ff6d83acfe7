/*
 * Carries one chat text from a client toward the server side; execute hands it unchanged to the
 * listener's chat method.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ClientToServerSetupListener;

public final class ClientChatMessageAction implements ClientToServerSetupAction {
    private final String message;

    public ClientChatMessageAction(final String message) {
        this.message = message;
    }

    @Override
    public void execute(final ClientToServerSetupListener listener) {
        listener.chat(this.message);
    }
}
