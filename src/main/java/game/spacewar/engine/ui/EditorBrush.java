/*
 * Contract for editor brushes: place an item at a point and report a color.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWEditorGameState;

public interface EditorBrush {
	void drawItem(PWEditorGameState editor, Vector2 point);
	Color getColor();

}
