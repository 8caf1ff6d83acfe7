/*
 * Base for edit actions aimed at one numbered entry; subclasses read the stored index through
 * getIndex when executing.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

public abstract class IndexedEditAction implements LobbyEditAction {
    private final int index;

    public IndexedEditAction(final int index) {
        this.index = index;
    }

    protected int getIndex() {
        return this.index;
    }
}
