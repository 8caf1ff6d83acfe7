/*
 * Sized world element with a minimap color and a death flag.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.ui.PWElement;

public interface Doodad extends PWElement, PointWithSize {
	Color getMinimapColor();

	boolean isDead();
}
