/*
 * Planet surface with an atmosphere: it draws the tinted planet sprite, then two copies of a cloud
 * texture turned by the same angle in opposite directions, blended additively on top. update
 * advances that angle, and renderSurface restores normal blending before returning so later draws
 * in the same batch are unaffected.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;

public class CloudyRoundSurface extends AbstractRoundSurface {
	public static final Color CLOUDS_COLOR = new Color(0.67f, 0.6f, 1f, 0.34f);
	int maxStructs;
	/**
	 * Cloud rotation in degrees, wrapped at 360 by update.
	 */
	double planetCloudsAnim = 0d;

	public CloudyRoundSurface(Point2D.Double center, int size, Color color, int maxStructs) {
		super(center, size, color);
		this.maxStructs = maxStructs;
	}

	@Override
	public void renderSurface(PWGraphics g) {
		Point2D.Double center = (Point2D.Double) this.center.clone();
		java.awt.Point pt = new java.awt.Point((int) center.x - size / 2, (int) center.y - size / 2);
		SpriteBatch spriteBatch = g.getSpriteBatch();
		spriteBatch.setColor(color);
		spriteBatch.draw(PWImages.planetImage, pt.x, pt.y, size, size);
		spriteBatch.setColor(CLOUDS_COLOR);
		// additive blending (GL_SRC_ALPHA, GL_ONE) for the cloud layers
		spriteBatch.setBlendFunction(770, 1);
		spriteBatch.draw(PWImages.planetClouds, (int) pt.x, (int) pt.y, size / 2f, size / 2f, size, size, 1f, 1f, (float) planetCloudsAnim, 0, 0,
				PWImages.planetClouds.getWidth(), PWImages.planetClouds.getHeight(), false, false);
		// Negating the angle spins the second layer the other way, so the two layers shear against
		// each other.
		spriteBatch.draw(PWImages.planetClouds, (int) pt.x, (int) pt.y, size / 2f, size / 2f, size, size, 1f, 1f, (float) -planetCloudsAnim, 0, 0,
				PWImages.planetClouds.getWidth(), PWImages.planetClouds.getHeight(), false, false);
		// back to normal alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
		spriteBatch.setBlendFunction(770, 771);
	}

	@Override
	public int maxStructs() {
		return maxStructs;
	}

	@Override
	public void update(float delta) {
		// Advances 10 degrees per unit of delta, e.g. a delta of 0.016 adds 0.16 degrees; the
		// modulo wraps 365 back to 5.
		planetCloudsAnim = (planetCloudsAnim + delta * 1000f * 0.01d) % 360d;
	}

	@Override
	public SpaceSurface shallowClone() {
		return new CloudyRoundSurface(center, size, color, maxStructs);
	}

	@Override
	public String getName() {
		return "Dwarf Planet w/ Atmosphere";
	}

	@Override
	public Texture getImage() {
		return PWImages.planetImage;
	}
}
