/*
 * A space surface that can be given a player owner and report it.
 */
package game.spacewar.engine.world;

import game.spacewar.engine.game.Player;

public interface OwnedSpaceSurface extends SpaceSurface{
	public void setOwner(Player owner);
	public Player getOwner();
}
