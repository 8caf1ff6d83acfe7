/*
 * A command sent from a client, applied by handing it a ClientToServerSetupListener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ClientToServerSetupListener;

public interface ClientToServerSetupAction {
    void execute(ClientToServerSetupListener listener);
}
