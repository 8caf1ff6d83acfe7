/*
 * Plain rocky surface with a fixed structure cap and no per-frame behaviour, drawn as the asteroid
 * texture tinted with its color and centered on its center point.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;

public class Asteroid extends AbstractRoundSurface {
	int maxStructs;

	public Asteroid(Point2D.Double center, int size, Color color, int maxStructs) {
		super(center, size, color);
		this.maxStructs = maxStructs;
	}

	@Override
	public void renderSurface(PWGraphics g) {
		g.getSpriteBatch().setColor(color);
		// Top-left corner is the center minus half the size.
		g.getSpriteBatch().draw(PWImages.asteroid, (int) center.x - size / 2, (int) center.y - size / 2, size, size);
	}

	@Override
	public int maxStructs() {
		return maxStructs;
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public SpaceSurface shallowClone() {
		// Passes the same center object, so an in-place setPoint(x, y) on either copy moves both.
		return new Asteroid(center, size, color, maxStructs);
	}

	@Override
	public String getName() {
		return "Asteroid";
	}

	@Override
	public Texture getImage() {
		return PWImages.asteroid;
	}
}
