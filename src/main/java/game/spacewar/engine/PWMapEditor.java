/*
 * A libGDX Game that shows a new PWEditorGameState once it is created.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Game;

/**
 * The map editor's libGDX game: it shows the editor screen.
 */
public class PWMapEditor extends Game {
	@Override
	public void create() {
		setScreen(new PWEditorGameState());
	}
}
