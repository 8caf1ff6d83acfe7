/*
 * Command interface: each edit action applies itself to a GamePanelEditListener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

public interface LobbyEditAction {
    void execute(GamePanelEditListener listener);
}
