/*
 * Lets objects draw themselves through a SpriteBatch, given the frame delta.
 */
package game.spacewar.engine.renderers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface SpriteRenderable {

	void render(SpriteBatch renderer, float delta);

}
