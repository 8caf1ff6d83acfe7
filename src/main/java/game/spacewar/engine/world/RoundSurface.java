/*
 * An unowned round surface that draws the shared planet texture, tinted with its color and
 * centered on its center point. It reports a fixed name, its update does nothing, and it returns
 * that texture as its image.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;

/**
 * Round surface class.
 * 
 * 
 */
public class RoundSurface extends AbstractRoundSurface{
	/**
	 * Structure cap supplied at construction and returned unchanged by maxStructs().
	 */
	int maxStructs;
	
	/**
	 * Creates a new Round surface with the given game Location, size, display color, and
	 * maximum structure count.
	 */
	public RoundSurface(Point2D.Double center, int size, Color color, int maxStructs) {
		super(center, size, color);
		this.maxStructs = maxStructs;
	}

	public void renderSurface(PWGraphics g) {
		g.getSpriteBatch().setColor(color);
		// Shifting by half the size centers the sprite: size 64 at (200,200) draws from (168,168).
		g.getSpriteBatch().draw(PWImages.planetImage, (int)center.x - size / 2, (int)center.y - size / 2, size, size);
	}

	public int maxStructs(){
		return maxStructs;
	}

	public void update(float delta) { }
	@Override
	public SpaceSurface shallowClone(){
		// Only center, size, color and cap carry over to the copy.
		return new RoundSurface(center, size, color, maxStructs);
	}
	@Override
	public String getName() {
		return "Dwarf Planet";
	}
	@Override
	public Texture getImage() {
		return PWImages.planetImage;
	}
	
}
