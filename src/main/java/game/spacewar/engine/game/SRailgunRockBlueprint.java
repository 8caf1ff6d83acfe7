/*
 * Describes the railgun rock as a ship-type blueprint whose image is the plain rock texture and
 * whose outline is the warped rock texture.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;

public class SRailgunRockBlueprint extends Blueprint {

	/**
	 * Each region covers the whole texture and is built with the blueprint, so every instance
	 * holds its own pair.
	 */
	private final TextureRegion image = new TextureRegion(PWImages.rock);
	private final TextureRegion outline = new TextureRegion(PWImages.rockWarped);

	public SRailgunRockBlueprint(Planet planet, String name) {
		super(planet, name, Blueprint.Type.SHIP);
	}

	public SRailgunRockBlueprint(Planet planet) {
		super(planet, Blueprint.Type.SHIP);
	}

	@Override
	public TextureRegion getImage() {
		return image;
	}

	@Override
	public TextureRegion getOutline() {
		return outline;
	}

}
