/*
 * Records which GameLobbyPlayer value goes at one index; execute passes the inherited index and
 * that value to the listener's setPlayerType, and holds no other state, so it can be applied to
 * several listeners.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayer;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

public final class PlayerTypeEditAction extends IndexedEditAction implements LobbyEditAction {
    private final GameLobbyPlayer playerType;

    public PlayerTypeEditAction(final int index, final GameLobbyPlayer playerType) {
        super(index);
        this.playerType = playerType;
    }

    @Override
    public void execute(final GamePanelEditListener listener) {
        listener.setPlayerType(getIndex(), this.playerType);
    }
}
