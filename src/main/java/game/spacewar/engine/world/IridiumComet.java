/*
 * Comet surface that carries an iridium stock and circles a fixed orbit center. Its constructor
 * registers an InvisibleIridiumResource, so the iridium shows up in resources() at the comet's
 * position. orbit() moves the comet and its structures one small arc step, and predictOrbit
 * computes where 1625 such steps land without moving anything. update spawns and animates up to
 * 300 fiery tail particles that swing around the same orbit center the other way.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.CoordUtils;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IridiumComet extends AbstractRoundSurface {
	private static final Color COMET_STONE_COLOR = new Color(0.25f, 0.15f, 0.15f, 1);
	int maxStructs;
	private final Point2D.Double orbitCenter;
	private final List<CometTail> cometTails;
	private final InvisibleIridiumResource iridiumResources;

	public IridiumComet(Point2D.Double center, int size, int maxStructs, Point2D.Double orbitCenter, int iridiumAmount) {
		super(center, size, COMET_STONE_COLOR);
		this.maxStructs = maxStructs;
		this.orbitCenter = orbitCenter;
		cometTails = new ArrayList<>();
		iridiumResources = new InvisibleIridiumResource(this, iridiumAmount);
		// Registering through add puts the resource in resources() from construction on.
		add(iridiumResources);
	}

	@Override
	public void renderSurface(PWGraphics g) {
		for (Iterator<CometTail> iterator = cometTails.iterator(); iterator.hasNext();) {
			CometTail next = iterator.next();
			next.render(g);
		}
		g.getSpriteBatch().setColor(Color.RED);
		int auraSize = size * 4;
		g.getSpriteBatch().draw(PWImages.gravityGlow, (int) center.x - auraSize / 2, (int) center.y - auraSize / 2, auraSize, auraSize);
		g.getSpriteBatch().setColor(color);
		g.getSpriteBatch().draw(PWImages.planetImgs[3], (int) center.x - size / 2, (int) center.y - size / 2, size, size);
	}

	@Override
	public int maxStructs() {
		return maxStructs;
	}

	@Override
	public void update(float delta) {
		// With 0.13 chance per call, one tail is added while fewer than 300 exist; half are specks
		// scattered within a size-wide square around the center, half are large glows at the
		// center.
		if (cometTails.size() < 300 && Math.random() < 0.13) {
			boolean spec = Math.random() < 0.5;
			CometTail newTail;
			if (spec) {
				// Specks get a size under 156 and an arc speed of 18 to 23; every tail is red 1,
				// green under 0.5, blue 0.
				newTail = new CometTail(new Point2D.Double(center.x + Math.random() * size - size / 2, center.y + Math.random() * size - size / 2),
						Math.random() * 156, new Color(1, (float) Math.random() / 2, 0, 1), PWImages.backgroundStar, 18 + Math.random() * 5, 3);
			} else {
				newTail = new CometTail(new Point2D.Double(center.x, center.y), size * 1 + Math.random() * size, new Color(1, (float) Math.random() / 2, 0, 1),
						PWImages.gravityGlow, 6 + Math.random() * 4, 3);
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
		private final double speed;
		@SuppressWarnings("unused")
		private final double lifeSpan;
		private final double sizeDecaySpeed;

		public CometTail(Point2D.Double point, double size, Color color, Texture texture, double speed, double lifeSpan) {
			super();
			this.point = point;
			this.size = size;
			this.startingSize = size;
			this.color = color;
			this.texture = texture;
			this.speed = speed;
			this.lifeSpan = lifeSpan;
			this.sizeDecaySpeed = size / lifeSpan;
		}

		public void update(float delta) {
			double dist = orbitCenter.distance(this.point);
			double ang = CoordUtils.ang(this.point, orbitCenter);
			Point2D.Double surfPoint = this.point;
			// Arc length over radius gives the angle step in radians: speed 20 at distance 400
			// turns the point 0.05 radians, about 20 units along its circle.
			ang -= this.speed / dist;
			// On a NaN angle the whole step is skipped, leaving both position and size untouched.
			if (Double.isNaN(ang))
				return;
			double dx = orbitCenter.x - Math.cos(ang) * dist - surfPoint.x;
			double dy = orbitCenter.y - Math.sin(ang) * dist - surfPoint.y;
			surfPoint.x += dx;
			surfPoint.y += dy;
			this.size -= this.sizeDecaySpeed * delta;
		}

		public void render(PWGraphics g) {
			g.getSpriteBatch().setColor(color);
			g.getSpriteBatch().draw(texture, (int) point.x - (float) size / 2, (int) point.y - (float) size / 2, (float) size, (float) size);
		}
	}

	public void orbit() {
		double dist = orbitCenter.distance(this.center);
		double ang = CoordUtils.ang(this.center, orbitCenter);
		Point2D.Double surfPoint = this.center;
		// Turns about 0.6 units of arc per call at any radius, e.g. 0.002 radians at distance 300.
		ang += 0.6 / dist;
		if (Double.isNaN(ang))
			return;
		double dx = orbitCenter.x - Math.cos(ang) * dist - surfPoint.x;
		double dy = orbitCenter.y - Math.sin(ang) * dist - surfPoint.y;
		// Structures shift by the same offset as the center, so they keep their place on the
		// surface.
		for (Unit struct : structures()) {
			struct.getPoint().x += dx;
			struct.getPoint().y += dy;
		}
		setPoint(surfPoint.x + dx, surfPoint.y + dy);
	}

	public java.awt.geom.Point2D.Double predictOrbit() {
		double dist = orbitCenter.distance(this.center);
		double ang = CoordUtils.ang(this.center, orbitCenter);
		Point2D.Double surfPoint = this.center;
		// Rotation leaves the distance from the orbit center unchanged, so this single jump
		// matches 1625 orbit steps; at distance 975 it is exactly 1 radian.
		ang += 0.6 / dist * 1625.0;
		double dx = orbitCenter.x - Math.cos(ang) * dist - surfPoint.x;
		double dy = orbitCenter.y - Math.sin(ang) * dist - surfPoint.y;
		Point2D.Double endPoint = new Point2D.Double();
		endPoint.x = surfPoint.x + dx;
		endPoint.y = surfPoint.y + dy;
		return endPoint;
	}

	@Override
	public SpaceSurface shallowClone() {
		// The clone gets a new resource holding the current iridium amount, while sharing the
		// center and orbit center objects.
		return new IridiumComet(center, size, maxStructs, orbitCenter, this.iridiumResources.getIridiumAmount());
	}

	@Override
	public String getName() {
		return "Iridium Comet";
	}

	@Override
	public Texture getImage() {
		return PWImages.planetImgs[3];
	}
}
