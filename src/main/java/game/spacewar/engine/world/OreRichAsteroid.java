/*
 * A round surface drawn as a tinted asteroid with an untinted crack overlay on top. It has no
 * owner and no update behavior, and it reports a fixed name and the plain asteroid image.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;

/**
 * Ore-rich asteroid class.
 * 
 * 
 */
public class OreRichAsteroid extends AbstractRoundSurface{
	int maxStructs;
	
	/**
	 * Creates a new Ore-rich asteroid with the given game Location, size, display color, and
	 * maximum structure count.
	 */
	public OreRichAsteroid(Point2D.Double center, int size, Color color, int maxStructs) {
		super(center, size, color);
		this.maxStructs = maxStructs;
	}

	public void renderSurface(PWGraphics g) {
		g.getSpriteBatch().setColor(color);
		g.getSpriteBatch().draw(PWImages.asteroid, (int)center.x - size / 2, (int)center.y - size / 2, size, size);
		// Resets the tint to white so the crack layer keeps its own colors. The batch stays white
		// for whatever is drawn next.
		g.getSpriteBatch().setColor(1, 1, 1, 1);
		g.getSpriteBatch().draw(PWImages.asteroidOreCracks, (int)center.x - size / 2, (int)center.y - size / 2, size, size);
	}

	public int maxStructs(){
		return maxStructs;
	}

	public void update(float delta) { }
	@Override
	public SpaceSurface shallowClone(){
		// The clone is built from center, size, color and structure cap only.
		return new OreRichAsteroid(center, size, color, maxStructs);
	}
	@Override
	public String getName() {
		return "Ore-rich Asteroid";
	}
	@Override
	public Texture getImage() {
		// Returns the base texture without the crack overlay.
		return PWImages.asteroid;
	}
	
}
