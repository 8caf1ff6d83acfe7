/*
 * Setup calls directed at clients; ServerToClientActionSender turns each into one serialized
 * message.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup;

import java.awt.Rectangle;

public interface ServerToClientSetupListener {
    /**
     * ServerToClientActionSender names these parameters clientId, index and locked; calls match by
     * position only.
     */
    void assignPlayerIndex(int indexAssignedTo, int playerIndex, boolean host);

    void setIndexLocked(int index, boolean locked);

    void mapBounds(Rectangle mapBounds);

    void startGame();

    void enterGame();

    void chatMessage(final String playerName, final String message);

    void serverMessage(final String serverMessage);
}
