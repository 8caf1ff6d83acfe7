/*
 * Game-wide constants: the game name, a player cap and default world bounds spanning -12000 to
 * 12000 on both axes.
 */
package game.spacewar;

import java.awt.Rectangle;

/**
 * 
 *  Planetary War Constants
 */
public final class PWConstants {
	public static final String GAMENAME = "Planetary War";
	public static final int MAX_NUM_PLAYERS = 15;
	public static final Rectangle DEFAULT_WORLD_BOUNDS = new Rectangle(-12000, -12000, 24000, 24000);
	
	private PWConstants() {
		
	}
}
