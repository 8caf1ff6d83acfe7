/*
 * A message object for the client's setup listener. It holds a client id, an index and a host
 * flag, and execute passes all three to assignPlayerIndex in that order.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public final class AssignPlayerIndexAction implements ServerToClientSetupAction {
    private final int clientId;
    private final int index;
    private final boolean host;

    public AssignPlayerIndexAction(final int clientId, final int index, final boolean host) {
        this.clientId = clientId;
        this.index = index;
        this.host = host;
    }

    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.assignPlayerIndex(this.clientId, this.index, this.host);
    }
}
