/*
 * Wraps a whole GameOptions value as an edit; executing it passes that same stored object to the
 * listener's setGameOptions, with no index, unlike the IndexedEditAction subclasses.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

import game.spacewar.engine.game.GameOptions;

public final class GameOptionsEditAction implements LobbyEditAction {
    private final GameOptions options;

    public GameOptionsEditAction(final GameOptions options) {
        this.options = options;
    }

    @Override
    public void execute(final GamePanelEditListener listener) {
        listener.setGameOptions(this.options);
    }
}
