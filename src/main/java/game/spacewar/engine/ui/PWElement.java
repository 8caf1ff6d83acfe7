/*
 * Lifecycle for UI parts: init lays out, update advances delta seconds, render draws.
 */
package game.spacewar.engine.ui;

import game.spacewar.engine.renderers.PWGraphics;

public interface PWElement {

	public void init();
	public void render(PWGraphics g);
	public void update(float delta);
}
