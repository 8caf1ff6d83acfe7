/*
 * Tells the client's setup listener to set one index locked or unlocked. Both values are fixed
 * when the object is built and passed on unchanged.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

public final class SetIndexLockedAction implements ServerToClientSetupAction {
    private final int index;
    private final boolean locked;

    public SetIndexLockedAction(final int index, final boolean locked) {
        this.index = index;
        this.locked = locked;
    }

    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.setIndexLocked(this.index, this.locked);
    }
}
