/*
 * Read-only view of zoom, camera point, background, map color mode, current player and dot size
 * that UI parts query from their host.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;

public interface GameInterface {
	public abstract int dotSizeMultiplier();

	public abstract double getZoom();

	public abstract Vector2 getCamPoint();

	public abstract PWUI.MapColorMode getMapColorMode();

	public abstract Player getCurrentPlayer();

	public abstract Background getBackground();
}
