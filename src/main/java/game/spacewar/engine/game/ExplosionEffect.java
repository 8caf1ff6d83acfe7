/*
 * Draws an explosion sprite centred on a fixed point, growing its half-width by one pixel on each
 * postrender from 28 until it reaches the requested size. From then on, update returns false. If
 * the requested size is 29 or less, only one frame is drawn.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

/**
 * An explosion that grows until it reaches its maximum size.
 */
public final class ExplosionEffect implements SpecialEffect {
	boolean explosionDone = false;
	private final double x;
	private final double y;
	private int size;
	private final int maxSize;

	public ExplosionEffect(int size, double x, double y) {
		this.x = x;
		this.y = y;
		this.size = 28;
		this.maxSize = size;
	}

	@Override
	public boolean update() {
		return !explosionDone;
	}

	@Override
	public void prerender(PWGraphics graphics, float delta) {
		// no-op
	}

	@Override
	public void postrender(PWGraphics graphics, float delta) {
		// The frame index is size/maxSize times the frame count, capped at the last frame; with 8
		// frames, size 28 and max 56 give index 4.
		float remainingRatio = (float) size / maxSize;
		Texture texture = PWImages.boom[Math.min((int) (remainingRatio * PWImages.boom.length),
				PWImages.boom.length - 1)];
		graphics.drawImage(texture, (float) x - size, (float) y - size,
				(float) x + size, (float) y + size, Color.WHITE);
		size += 1;

		if (size >= maxSize) {
			explosionDone = true;
		}
	}

}
