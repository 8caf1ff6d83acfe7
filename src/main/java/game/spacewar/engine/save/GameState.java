/*
 * Holds a save's game options, left null by the empty constructor.
 */
package game.spacewar.engine.save;

import game.spacewar.engine.game.GameOptions;

public class GameState {
	
	GameOptions options;
	
	public GameState() { }
}
