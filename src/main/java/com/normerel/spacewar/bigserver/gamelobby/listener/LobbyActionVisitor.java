/*
 * Receives the action carried by a SendableLobbyAction through one overload per action family:
 * lobby edits, replays, and setup messages in each direction. Each wrapper calls the overload
 * matching its field's type.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener;

import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.LobbyEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.LobbyReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientToServerSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerToClientSetupAction;

public interface LobbyActionVisitor
{

	void accept(LobbyEditAction editAction);

	void accept(LobbyReplayAction replayAction);

	void accept(ServerToClientSetupAction serverToClientSetupAction);

	void accept(ClientToServerSetupAction clientToServerSetupAction);

}
