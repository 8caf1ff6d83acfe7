/*
 * Setup calls with no client id; ClientToServerActionSender turns each into one network message.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup;

public interface ClientToServerSetupListener {
    void loaded();

    void requestStartGame();

    void chat(String message);

    void requestReplay();
}
