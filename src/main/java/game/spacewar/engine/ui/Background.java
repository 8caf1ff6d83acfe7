/*
 * Draws the screen backdrop in layers: the base image, the Wei image with alpha that grows as the
 * camera nears, the sliding overlay, and the stars on top. The offset vector is the shared state:
 * update and processSlide add to it, and render wraps it into the screen size. init must run once
 * first, because the star arrays start at zero.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.renderers.PWGraphics;

import java.util.Random;

/**
 * The backdrop behind the world: the backdrop image, its overlay and a field of stars, both
 * sliding a little as the camera moves, and the Wei power backdrop fading in near a Wei planet.
 */
public class Background {
	/**
	 * How far the overlay and the stars slide for each world unit the camera moves.
	 */
	private static final float PARALLAX = 0.05f;
	/**
	 * The squared distance from a Wei planet inside which its backdrop starts to show.
	 */
	private static final double WEI_RANGE_SQ = 4000.0 * 4000.0;
	private static final int STAR_COUNT = 200;

	/**
	 * It grows without bound; render only uses it modulo the screen size.
	 */
	private final Vector2 offset = new Vector2();
	private final float[] starX = new float[STAR_COUNT];
	private final float[] starY = new float[STAR_COUNT];
	private final float[] starSize = new float[STAR_COUNT];

	public void init() {
		// The fixed seed gives the same star field every time init runs, with sizes from 2 to 8
		// pixels.
		final Random random = new Random(0);
		for (int i = 0; i < STAR_COUNT; i++) {
			this.starX[i] = random.nextFloat();
			this.starY[i] = random.nextFloat();
			this.starSize[i] = 2 + random.nextFloat() * 6;
		}
	}

	/**
	 * @param weiPowerDistance the squared distance from the camera to the nearest Wei planet
	 */
	public void render(final PWGraphics g, final double weiPowerDistance) {
		final float width = Gdx.graphics.getWidth();
		final float height = Gdx.graphics.getHeight();
		g.drawImage(PWImages.backdrop, 0, 0, width, height, Color.WHITE);
		if (weiPowerDistance < WEI_RANGE_SQ) {
			// Alpha is 1 minus the distance ratio: at a squared distance of 4,000,000 it is 0.75,
			// and it falls to 0 at the edge of the range.
			g.drawImage(PWImages.backdropWeiPower, 0, 0, width, height,
					new Color(1, 1, 1, (float) (1 - (weiPowerDistance / WEI_RANGE_SQ))));
		}
		// The double modulo keeps the slide in [0, width) even for a negative offset: -30 with
		// width 800 gives 770.
		final float slideX = ((this.offset.x % width) + width) % width;
		final float slideY = ((this.offset.y % height) + height) % height;
		g.drawImage(PWImages.backdropOverlay, slideX - width, slideY - height, slideX + width, slideY + height,
				Color.WHITE);
		g.getSpriteBatch().setColor(Color.WHITE);
		g.getSpriteBatch().begin();
		for (int i = 0; i < STAR_COUNT; i++) {
			// Each star slides by its size over 4, so a size 8 star moves four times as far as a
			// size 2 star.
			final float x = (((this.starX[i] * width) + (slideX * this.starSize[i] / 4)) % width);
			final float y = (((this.starY[i] * height) + (slideY * this.starSize[i] / 4)) % height);
			g.getSpriteBatch().draw(PWImages.backgroundStar, x, y, this.starSize[i], this.starSize[i]);
		}
		g.getSpriteBatch().end();
	}

	/**
	 * @param millis    the time passed; the stars drift by it while the world moves (velocity null)
	 * @param velocity  the camera's velocity, or null
	 * @param zoom      the camera's zoom
	 */
	public void update(final int millis, final Vector2 velocity, final double zoom) {
		if (velocity != null) {
			processSlide(new Vector2(-velocity.x, -velocity.y), zoom);
		} else {
			// With no velocity, the offset drifts by 0.05 per millisecond, so 1000 ms moves the
			// overlay 50 pixels.
			this.offset.x += millis * PARALLAX;
		}
	}

	/**
	 * @param delta the camera's move in world units, already negated
	 */
	public void processSlide(final Vector2 delta, final double zoom) {
		this.offset.x += delta.x * zoom * PARALLAX;
		this.offset.y += delta.y * zoom * PARALLAX;
	}
}
