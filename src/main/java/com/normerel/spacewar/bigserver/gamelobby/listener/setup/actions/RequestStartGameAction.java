/*
 * A stateless client-to-server message; executing it just calls requestStartGame on the given
 * setup listener, nothing more.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ClientToServerSetupListener;

public final class RequestStartGameAction implements ClientToServerSetupAction {
    @Override
    public void execute(final ClientToServerSetupListener listener) {
        listener.requestStartGame();
    }
}
