/*
 * Records a GameLobbyTeam for one index; execute forwards the inherited index and the team to the
 * listener's setTeam and holds no other state, so repeating it repeats the same call.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyTeam;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

public final class TeamEditAction extends IndexedEditAction implements LobbyEditAction {
    private final GameLobbyTeam team;

    public TeamEditAction(final int index, final GameLobbyTeam team) {
        super(index);
        this.team = team;
    }

    @Override
    public void execute(final GamePanelEditListener listener) {
        listener.setTeam(getIndex(), this.team);
    }
}
