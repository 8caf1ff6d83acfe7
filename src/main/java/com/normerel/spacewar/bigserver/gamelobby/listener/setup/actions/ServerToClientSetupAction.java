/*
 * A command received by a client, applied by handing it the client's setup listener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public interface ServerToClientSetupAction {
    void execute(ServerToClientSetupListener listener);
}
