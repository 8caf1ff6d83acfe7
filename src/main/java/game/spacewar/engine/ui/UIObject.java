/*
 * Holds a rectangle and a drawable, and draws the drawable stretched to fill that rectangle. Hit
 * tests use the same rectangle, so the drawn area and the clickable area match.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

/**
 * A screen element that draws its texture stretched over its bounds.
 */
public class UIObject {
	protected Rectangle bounds;
	protected TextureRegionDrawable texture;
	protected boolean enabled = true;

	public UIObject(final Rectangle bounds, final TextureRegionDrawable texture) {
		this.bounds = bounds;
		this.texture = texture;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public boolean hitTest(final float x, final float y) {
		return this.bounds.contains(x, y);
	}

	public void setTexture(final TextureRegionDrawable texture) {
		this.texture = texture;
	}

	public void render(final PWGraphics g) {
		// The batch is begun and ended around this one draw, so render must be called while that
		// batch is not already drawing.
		g.getSpriteBatch().begin();
		this.texture.draw(g.getSpriteBatch(), this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		g.getSpriteBatch().end();
	}
}
