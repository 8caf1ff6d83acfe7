/*
 * A stateless server-to-client message; executing it just calls startGame on the client's setup
 * listener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public final class StartGameAction implements ServerToClientSetupAction {
    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.startGame();
    }
}
