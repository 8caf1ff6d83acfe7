/*
 * Holds a clickable rectangle with a text label and fill colour. hitTest notifies every registered
 * ButtonListener when a point falls inside the rectangle, and render fills the bounds before
 * drawing the label in white.
 */
package game.spacewar.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.renderers.PWGraphics;

import java.util.ArrayList;
import java.util.List;

class Button {
	List<ButtonListener> listeners = new ArrayList<>();
	Rectangle bounds;
	String text;
	Color color;
	public Button(Rectangle rect, String text, Color color) {
		this.bounds = rect;
		this.text = text;
		this.color = color;
	}
	/**
	 * Listeners run in registration order, before the hit result is returned.
	 */
	public boolean hitTest(int x, int y) {
		boolean hit = bounds.contains(x, y);
		if (hit) {
			for (ButtonListener listener : listeners) {
				listener.onClick(this);
			}
		}
		return hit;
	}
	public void addButtonListener(ButtonListener what) {
		listeners.add(what);
	}
	public void render(PWGraphics g) {
		g.getShapeRenderer().setColor(color);
		g.fill(bounds);
		g.getFont().setColor(Color.WHITE);
		 // The label sits 4 units in from the left edge and is raised by half the height left over
		 // after one text line.
		 g.drawString(text, bounds.getX() + 4, bounds.getY() + (bounds.getHeight() - g.getFont().getLineHeight()) / 2);
	}
}
