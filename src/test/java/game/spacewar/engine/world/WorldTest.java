/*
 * Exercises World with no game running: surface lookup for building and orbiting, resource ids,
 * and XML round trips of a map and of its bounds. The world is an instance field, and JUnit makes
 * a new instance for each test. Each test therefore gets its own world, bounded from -1000 to 1000
 * on both axes.
 */
package game.spacewar.engine.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class WorldTest {
	private final World world = new World(new Rectangle(-1000, -1000, 2000, 2000));

	@Test
	void buildingNeedsTheSurfaceUnderThePointAndOrbitingTheNearestInReach() {
		final Blueprint structure = new Blueprint(new Planet(), "Base", Blueprint.Type.STRUCTURE);
		final RoundSurface big = new RoundSurface(new Point2D.Double(0, 0), 1000, Color.GREEN, 4);
		final RoundSurface small = new RoundSurface(new Point2D.Double(5000, 0), 500, Color.RED, 2);
		this.world.add(big);
		this.world.add(small);
		// (100, 0) lies inside the big surface's radius of 1000. (5400, 0) lies 400 from the small
		// surface's centre, within its radius of 500, yet no buildable surface is expected there.
		// The small surface is expected only as the nearest orbitable, and at (20000, 0) nothing
		// is within reach.
		assertSame(big, this.world.getBuildableSurface(null, structure, new Point(100, 0)));
		assertNull(this.world.getBuildableSurface(null, structure, new Point(5400, 0)));
		assertSame(small, this.world.getNearestOrbitable(null, structure, new Point(5400, 0)));
		assertNull(this.world.getNearestOrbitable(null, structure, new Point(20000, 0)));
	}

	@Test
	void resourcesGetIdsInOrderAndAreFoundByThem() {
		final RoundSurface surface = new RoundSurface(new Point2D.Double(0, 0), 1000, Color.GREEN, 4);
		this.world.add(surface);
		final InvisibleIridiumResource iridium = new InvisibleIridiumResource(surface, 100);
		surface.add(iridium);
		final OreVein vein = new OreVein(new Point2D.Double(10, 10), 50, 30, null);
		this.world.add(vein);
		// The vein must get id 0 and the iridium 1, although the iridium was attached to its
		// surface before the vein was added. An id that nothing has, such as 7, finds null.
		assertEquals(0, vein.getId());
		assertEquals(1, iridium.getId());
		assertSame(iridium, this.world.getResources(1));
		assertNull(this.world.getResources(7));
	}

	@Test
	void aMapWithItsSurfacesTravelsAsXml() {
		this.world.add(new RoundSurface(new Point2D.Double(0, 0), 1000, Color.GREEN, 4));
		final World loaded = (World) World.getXstream().fromXML(World.getXstream().toXML(this.world));
		assertEquals(1, loaded.getSurfaces().size());
	}

	@Test
	void boundsTravelAsXml() {
		final World other = new World(new Rectangle());
		other.setBounds(this.world.boundsAsReadable());
		assertEquals(this.world.getBounds(), other.getBounds());
		other.setBounds(new java.awt.Rectangle(0, 0, 500, 300));
		// A 500 by 300 rectangle gives a true radius of 250.
		assertEquals(250, other.getTrueRadius());
	}
}
