/*
 * Nebula surface that holds no structures and keeps a particle cloud of up to 800 drifting tails.
 * Each update may spawn one tail at the center, then moves and shrinks every tail and drops those
 * whose size falls to zero or below. renderSurface draws the tails, then a darker star aura at
 * twice the diameter, then a glow on top.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DustNebula extends AbstractRoundSurface {
	private final List<CometTail> cometTails = new ArrayList<>();

	public DustNebula(Point2D.Double center, int size, Color color) {
		super(center, size, color);
	}

	@Override
	public void renderSurface(PWGraphics g) {
		for (Iterator<CometTail> iterator = cometTails.iterator(); iterator.hasNext();) {
			CometTail next = iterator.next();
			next.render(g);
		}
		g.getSpriteBatch().setColor(ColorUtils.darker(color));
		int auraSize = size * 2;
		g.getSpriteBatch().draw(PWImages.star, (int) center.x - auraSize / 2, (int) center.y - auraSize / 2, auraSize, auraSize);
		g.getSpriteBatch().setColor(color);
		g.getSpriteBatch().draw(PWImages.gravityGlow, (int) center.x - size / 2, (int) center.y - size / 2, size, size);
	}

	@Override
	public int maxStructs() {
		return 0;
	}

	@Override
	public void update(float delta) {
		// With 0.83 chance per call, one tail is spawned while fewer than 800 exist, so the count
		// never exceeds 800.
		if (cometTails.size() < 800 && Math.random() < 0.83) {
			boolean spec = Math.random() < 0.9;
			CometTail newTail;
			if (spec) {
				// Nine in ten tails are specks: size under 56, per-axis step in (-9, 9], and each
				// color channel a random fraction under half of the nebula color.
				newTail = new CometTail(new Point2D.Double(center.x, center.y), Math.random() * 56, new Color((float) ((Math.random() / 2) * color.r),
						(float) ((Math.random() / 2) * color.g), (float) ((Math.random() / 2) * color.b), 1), PWImages.backgroundStar,
						9 - Math.random() * 18, 9 - Math.random() * 18, 3);
			} else {
				// The rest are glows one to two diameters wide that drift with steps in (-2, 2].
				newTail = new CometTail(new Point2D.Double(center.x, center.y), size * 1 + Math.random() * size, new Color((float) ((Math.random() / 2) * color.r),
						(float) ((Math.random() / 2) * color.g), (float) ((Math.random() / 2) * color.b), 1), PWImages.gravityGlow,
						2 - Math.random() * 4, 2 - Math.random() * 4, 3);
			}
			cometTails.add(newTail);
		}
		for (Iterator<CometTail> iterator = cometTails.iterator(); iterator.hasNext();) {
			CometTail next = iterator.next();
			next.update(delta);
			if (next.size <= 0)
				iterator.remove();
		}
	}

	private final class CometTail {
		private final Point2D.Double point;
		private double size;
		@SuppressWarnings("unused")
		private final double startingSize;
		private final Color color;
		private final Texture texture;
		private final double speedX;
		private final double speedY;
		@SuppressWarnings("unused")
		private final double lifeSpan;
		private final double sizeDecaySpeed;

		public CometTail(Point2D.Double point, double size, Color color, Texture texture, double speedX, double speedY, double lifeSpan) {
			super();
			this.point = point;
			this.size = size;
			this.startingSize = size;
			this.color = color;
			this.texture = texture;
			this.speedX = speedX;
			this.speedY = speedY;
			this.lifeSpan = lifeSpan;
			// Decay per unit of delta that empties the start size over lifeSpan, e.g. size 30 with
			// lifeSpan 3 shrinks by 10 per unit of delta.
			this.sizeDecaySpeed = size / lifeSpan;
		}

		public void update(float delta) {
			Point2D.Double surfPoint = this.point;
			// Position moves a fixed step per call, independent of delta, while the shrink scales
			// with delta.
			surfPoint.x += this.speedX;
			surfPoint.y += this.speedY;
			this.size -= this.sizeDecaySpeed * delta;
		}

		public void render(PWGraphics g) {
			g.getSpriteBatch().setColor(color);
			g.getSpriteBatch().draw(texture, (int) point.x - (float) size / 2, (int) point.y - (float) size / 2, (float) size, (float) size);
		}
	}

	@Override
	public SpaceSurface shallowClone() {
		return new DustNebula(getCenter(), getDiameter(), getColor());
	}

	@Override
	public String getName() {
		return "Dust Nebula";
	}

	@Override
	public Texture getImage() {
		return PWImages.star;
	}
}
