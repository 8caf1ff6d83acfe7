/*
 * Receiver for replay events; lobby delivers a whole GameLobby at once.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.replay;

import com.normerel.spacewar.bigserver.gamelobby.GameLobby;

public interface LobbyReplayListener {
    void lobby(GameLobby lobby);
}
