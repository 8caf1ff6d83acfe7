/*
 * Setup calls tagged with a client id; unlike ClientToServerSetupListener, it has no replay
 * request.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup;

public interface ClientToServerPlayerSetupListener {
    void loaded(int clientId);

    void requestStartGame(int clientId);

    void chatMessage(int clientId, String message);

}
