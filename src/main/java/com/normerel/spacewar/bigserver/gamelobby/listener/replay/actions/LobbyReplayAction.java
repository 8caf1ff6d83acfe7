/*
 * Replay command that, when executed, calls the matching method on a LobbyReplayListener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.replay.LobbyReplayListener;

public interface LobbyReplayAction {
    void execute(LobbyReplayListener listener);
}
