/*
 * Lets objects draw themselves through a ShapeRenderer, given the frame delta.
 */
package game.spacewar.engine.renderers;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public interface ShapeRenderable {

	void render(ShapeRenderer renderer, float delta);

}
