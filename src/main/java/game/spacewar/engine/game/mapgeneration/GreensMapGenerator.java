/*
 * Fills a world with a green central surface, two sets of planets carrying neutral tree units and
 * resource nodes, and one neutral unit at the map offset. Placement is anchored on the world
 * bounds' centre shifted by offset, and every random choice comes from the supplied Random, so the
 * same seed gives the same layout. Changing the order or number of draws changes every later
 * result. Starting resources for player planets are spawned last.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.world.InvisibleIridiumResource;
import game.spacewar.engine.world.RoundSurface;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Random;

public final class GreensMapGenerator implements MapGenerator {
	/**
	 * Placement attempts for the scarlet planets with dead trees. It is an upper bound, because
	 * createPlanet can return null and that attempt is then skipped.
	 */
	private final int smallCount;
	/**
	 * Placement attempts for the cyan cloudy planets with living trees, likewise an upper bound.
	 */
	private final int largeCount;

	public GreensMapGenerator(final int smallCount, final int largeCount) {
		this.smallCount = smallCount;
		this.largeCount = largeCount;
	}

	@Override
	public void generate(
			final Vector2 offset,
			final Random random,
			final World world,
			final Player neutralPassive,
			final Player neutralCapture,
			final UnitEnvironment unitEnvironment) {
		// Filled in place by getBounds().getCenter and then shifted by offset. It serves as the
		// anchor for every planet placement below.
		final Vector2 centerData = new Vector2();

		// The central surface sits exactly at offset and always gets the default number of crystal
		// nodes.
		final RoundSurface centerSurface = new RoundSurface(new Point2D.Double(offset.x, offset.y), 2048,
				ColorUtils.darker(Color.GREEN), 16);
		world.add(centerSurface);

		world.getBounds().getCenter(centerData);
		centerData.add(offset);

		MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, centerSurface,
				MapGeneratorUtils.defaultMaterialNodeCount(centerSurface));
		for (int i = 0; i < smallCount; i++) {
			final SpaceSurface greenPlanet = MapGeneratorUtils.createPlanet(random, world, centerData, 2048, 16,
					ColorUtils.darker(Color.SCARLET));
			if (greenPlanet != null) {
				spawnDeadTrees(random, neutralPassive, unitEnvironment, greenPlanet);

				// About one planet in ten also gets ore veins, on top of the dead trees and the
				// iridium below.
				if (random.nextDouble() < 0.1) {
					MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, greenPlanet,
							MapGeneratorUtils.defaultMaterialNodeCount(greenPlanet));
				}
				// Every small planet that was created holds 4500 invisible iridium, whether or not
				// veins were added.
				greenPlanet.add(new InvisibleIridiumResource(greenPlanet, 4500));
			}
		}
		for (int i = 0; i < largeCount; i++) {
			final SpaceSurface greenPlanet = MapGeneratorUtils.createCloudyPlanet(random, world, centerData, 1024, 8,
					Color.CYAN);
			if (greenPlanet != null) {
				spawnTrees(random, neutralPassive, unitEnvironment, greenPlanet);
				// Each large planet gets either ore veins (about 10%) or crystals, never both.
				if (random.nextDouble() < 0.1) {
					MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, greenPlanet,
							MapGeneratorUtils.defaultMaterialNodeCount(greenPlanet));
				}
				else {
					MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, greenPlanet,
							MapGeneratorUtils.defaultMaterialNodeCount(greenPlanet));
				}
			}
		}

		// Blueprint 0 from the neutral passive player's planet, placed at offset, the same point
		// as the central surface.
		final Unit unit = new Unit(neutralPassive, neutralPassive.getPlanet().getBlueprint(0));
		unit.setPoint(offset.x, offset.y);
		unitEnvironment.putShipForPlayer(unit, neutralPassive);

		final List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);

		for (final SpaceSurface surface : playerPlanets) {
			MapGeneratorUtils.spawnStartingResources(random, world, surface, unitEnvironment, neutralCapture);
		}

	}

	/**
	 * Adds living trees at random points inside the surface until a draw fails or maxStructs is
	 * reached. Each pass stops with a 1% chance, so an uncapped run averages 0.99 / 0.01 = 99
	 * trees. The random draw is tested before the cap, so a capped surface still uses one extra
	 * float.
	 */
	private void spawnTrees(
			final Random random,
			final Player neutralPassive,
			final UnitEnvironment unitEnvironment,
			final SpaceSurface greenPlanet) {
		final Point2D.Double center = greenPlanet.getCenter();
		int trees = 0;
		while (random.nextFloat() < 0.99 && trees < greenPlanet.maxStructs()) {
			// The blueprint index is 2 + nextInt(2), so the tree is blueprint 2 or 3 at equal
			// odds.
			final Blueprint blueprint = neutralPassive.getPlanet().getBlueprint(2 + random.nextInt(2));
			final Unit tree = new Unit(neutralPassive, blueprint);
			final double ang = random.nextDouble() * Math.PI * 2;
			// The distance is uniform between the centre and the radius minus half the unit's
			// scaled size. For example, with diameter 2048 and scaled size 64 it falls in [0,
			// 992), which keeps the unit's centre that far inside the rim.
			final double dist = random.nextDouble()
					* (greenPlanet.getDiameter() / 2.0 - Unit.getScaledSizeFor(blueprint) / 2);
			// Polar to cartesian around the surface centre, with the angle uniform over a full
			// turn.
			tree.setPoint(center.getX() + Math.cos(ang) * dist, center.getY() + Math.sin(ang) * dist);
			unitEnvironment.putShipForPlayer(tree, neutralPassive);
			trees++;
		}
	}

	/**
	 * Same placement loop and 99-tree uncapped mean as spawnTrees, but every tree uses blueprint
	 * 10.
	 */
	private void spawnDeadTrees(
			final Random random,
			final Player neutralPassive,
			final UnitEnvironment unitEnvironment,
			final SpaceSurface greenPlanet) {
		final Point2D.Double center = greenPlanet.getCenter();
		int trees = 0;
		while (random.nextFloat() < 0.99 && trees < greenPlanet.maxStructs()) {
			final Blueprint blueprint = neutralPassive.getPlanet().getBlueprint(10);
			final Unit tree = new Unit(neutralPassive, blueprint);
			final double ang = random.nextDouble() * Math.PI * 2;
			final double dist = random.nextDouble()
					* (greenPlanet.getDiameter() / 2.0 - Unit.getScaledSizeFor(blueprint) / 2);
			tree.setPoint(center.getX() + Math.cos(ang) * dist, center.getY() + Math.sin(ang) * dist);
			unitEnvironment.putShipForPlayer(tree, neutralPassive);
			trees++;
		}
	}

}
