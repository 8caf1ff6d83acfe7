/*
 * Records a planet for one index; execute forwards the inherited index and the stored
 * GameLobbyPlanet to the listener's setPlanet. Its fields are final, so executing it again repeats
 * the same call.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions;

import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

public final class PlanetEditAction extends IndexedEditAction implements LobbyEditAction {
    private final GameLobbyPlanet planet;

    public PlanetEditAction(final int index, final GameLobbyPlanet planet) {
        super(index);
        this.planet = planet;
    }

    @Override
    public void execute(final GamePanelEditListener listener) {
        listener.setPlanet(getIndex(), this.planet);
    }
}
