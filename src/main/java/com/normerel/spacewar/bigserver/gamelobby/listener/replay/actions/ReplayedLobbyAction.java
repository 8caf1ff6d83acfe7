/*
 * Carries a GameLobby; LobbyReplayActionSender serializes one per lobby call, and executing it
 * hands the stored lobby to a listener's lobby method.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions;

import com.normerel.spacewar.bigserver.gamelobby.GameLobby;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.LobbyReplayListener;

public final class ReplayedLobbyAction implements LobbyReplayAction {
    private final GameLobby lobby;

    public ReplayedLobbyAction(final GameLobby lobby) {
        this.lobby = lobby;
    }

    @Override
    public void execute(final LobbyReplayListener listener) {
        listener.lobby(this.lobby);
    }
}
