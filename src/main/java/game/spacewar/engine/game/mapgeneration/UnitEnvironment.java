/*
 * Receives the units that map generators create. The generators here only call putShipForPlayer,
 * passing a unit and the neutral player that owns it.
 */
package game.spacewar.engine.game.mapgeneration;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.Blueprint;

public interface UnitEnvironment {
    void putShipForPlayer(Unit u, Player p);
    void putShipForPlayer(Unit u, Player p,Blueprint bp) ;
    boolean prepShipForPlayer(Unit u, Player p) ;
    boolean prepShipForPlayer(Unit u, Player p, Blueprint bp) ;
    void cancelShipForPlayer(Unit u, Player p) ;
    void cancelShipForPlayer(Unit u, Player p, Blueprint bp) ;
}
