/*
 * Hands a java.awt.Rectangle of map bounds to the client's setup listener. The rectangle is passed
 * on as stored, with no copy, and java.awt.Rectangle is mutable.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

import java.awt.Rectangle;

public final class SetMapBoundsAction implements ServerToClientSetupAction {
    private final Rectangle mapBounds;

    public SetMapBoundsAction(final Rectangle mapBounds) {
        this.mapBounds = mapBounds;
    }

    @Override
    public void execute(final ServerToClientSetupListener listener) {
        listener.mapBounds(this.mapBounds);
    }
}
