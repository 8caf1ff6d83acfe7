/*
 * Holds one colour change for an index and, when executed, hands that index and colour to the
 * listener's setColor; the index comes from IndexedEditAction.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyColor;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

public final class ColorEditAction extends IndexedEditAction implements LobbyEditAction {
    private final GameLobbyColor color;

    public ColorEditAction(final int index, final GameLobbyColor color) {
        super(index);
        this.color = color;
    }

    @Override
    public void execute(final GamePanelEditListener listener) {
        listener.setColor(getIndex(), this.color);
    }
}
