/*
 * Fills a world with a central red asteroid, three comets and several sizes of asteroid, with
 * resource nodes, neutral units and debris. Asteroid placement is anchored on the world bounds'
 * centre plus offset. smallCount and largeCount scale the counts, and every random choice comes
 * from the supplied Random, so reordering any step changes the layout for a given seed. Starting
 * resources for player planets are spawned last.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.world.Asteroid;
import game.spacewar.engine.world.InvisibleIridiumResource;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Random;

public final class ManySmallMapGenerator implements MapGenerator {
	/**
	 * Scales three asteroid sizes and the debris: smallCount / 3 medium, smallCount * 3 tiny,
	 * smallCount small, plus smallCount debris units.
	 */
	private final int smallCount;
	/**
	 * Placement attempts for the large red asteroids. Null results are skipped, so fewer may
	 * appear.
	 */
	private final int largeCount;

	public ManySmallMapGenerator(final int smallCount, final int largeCount) {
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
		final Vector2 centerData = new Vector2();

		// Created at the world origin (0, 0), while the blueprint-6 unit below is placed at
		// offset.
		final Asteroid centerSurface = new Asteroid(new Point2D.Double(0.0, 0.0), 1024,
				ColorUtils.darker(ColorUtils.darker(Color.RED)), 8);
		final Unit unit = new Unit(neutralPassive, neutralPassive.getPlanet().getBlueprint(6));
		unit.setPoint(offset.x, offset.y);
		unitEnvironment.putShipForPlayer(unit, neutralPassive);
		// Reads only the asteroid's centre, diameter and maxStructs. It runs before the asteroid
		// is added to the world.
		spawnBurgers(random, neutralPassive, unitEnvironment, centerSurface);
		world.add(centerSurface);

		// The anchor for every createAsteroid call: the bounds centre moved by offset.
		world.getBounds().getCenter(centerData);
		centerData.add(offset);

		MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, centerSurface,
				MapGeneratorUtils.defaultMaterialNodeCount(centerSurface));
		// Three comets, each offset from the central asteroid by half the world width.
		for (int i = 0; i < 3; i++) {
			MapGeneratorUtils.createCometOffsetFrom(random, world, centerSurface, world.getBounds().getWidth() / 2.0F,
					384, 4, 2550, false);
		}
		for (int i = 0; i < largeCount; i++) {
			final SpaceSurface bigAsteroid = MapGeneratorUtils.createAsteroid(random, world, centerData, 1024, 8,
					ColorUtils.darker(ColorUtils.darker(Color.RED)));
			if (bigAsteroid != null) {
				// nextInt(5) == 0 happens one time in five. The asteroid then gets a blueprint-6
				// unit at its centre plus a burger cluster.
				if (random.nextInt(5) == 0) {
					final Unit stand = new Unit(neutralPassive, neutralPassive.getPlanet().getBlueprint(6));
					stand.setPoint(bigAsteroid.getCenter().getX(), bigAsteroid.getCenter().getY());
					unitEnvironment.putShipForPlayer(stand, neutralPassive);
					spawnBurgers(random, neutralPassive, unitEnvironment, bigAsteroid);
				}
				// Every large asteroid created holds 750 invisible iridium and default crystals.
				bigAsteroid.add(new InvisibleIridiumResource(bigAsteroid, 750));
				MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, bigAsteroid,
						MapGeneratorUtils.defaultMaterialNodeCount(bigAsteroid));
			}
		}
		// Integer division, so smallCount 10 gives 3 medium asteroids and smallCount 2 gives none.
		for (int i = 0; i < smallCount / 3; i++) {
			final SpaceSurface createdAsteroid = MapGeneratorUtils.createAsteroid(random, world, centerData, 512, 4,
					ColorUtils.darker(Color.GRAY));
			if (createdAsteroid != null) {
				// Ore (one vein, about 10%) is added on top of the crystals, not instead of them.
				if (random.nextDouble() < 0.1) {
					MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, createdAsteroid, 1);
				}
				MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, createdAsteroid,
						MapGeneratorUtils.defaultMaterialNodeCount(createdAsteroid));
			}
		}
		// With smallCount 10 there are 30 attempts. Each tiny asteroid gets a single ore vein or
		// crystals, never both.
		for (int i = 0; i < smallCount * 3; i++) {
			final SpaceSurface createdAsteroid = MapGeneratorUtils.createAsteroid(random, world, centerData, 192, 1,
					Color.GRAY);
			if (createdAsteroid != null) {
				if (random.nextDouble() < 0.1) {
					MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, createdAsteroid, 1);
				}
				else {
					MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, createdAsteroid,
							MapGeneratorUtils.defaultMaterialNodeCount(createdAsteroid));
				}
			}
		}
		for (int i = 0; i < smallCount; i++) {
			final SpaceSurface createdAsteroid = MapGeneratorUtils.createAsteroid(random, world, centerData, 256, 2,
					ColorUtils.darker(ColorUtils.darker(ColorUtils.darker(Color.CYAN))));
			if (createdAsteroid != null) {
				// As with the medium ones, the ore chance is extra and crystals are always added.
				if (random.nextDouble() < 0.1) {
					MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, createdAsteroid, 1);
				}
				MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, createdAsteroid,
						MapGeneratorUtils.defaultMaterialNodeCount(createdAsteroid));
			}
		}

		// One debris unit per smallCount, each given to the neutral passive player.
		for (int i = 0; i < smallCount; i++) {
			final Unit debris = MapGeneratorUtils.createDebris(random, world, neutralPassive, centerData);
			unitEnvironment.putShipForPlayer(debris, neutralPassive);
		}

		final List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);

		for (final SpaceSurface surface : playerPlanets) {
			MapGeneratorUtils.spawnStartingResources(random, world, surface, unitEnvironment, neutralCapture);
		}

	}

	/**
	 * Scatters blueprint-13 units inside the surface until a draw fails or maxStructs is reached.
	 * The stop chance is 15% per pass, so an uncapped run averages 0.85 / 0.15 ≈ 5.7 units. The
	 * float is drawn before the cap is checked.
	 */
	private void spawnBurgers(
			final Random random,
			final Player neutralPassive,
			final UnitEnvironment unitEnvironment,
			final SpaceSurface greenPlanet) {
		final Point2D.Double center = greenPlanet.getCenter();
		int trees = 0;
		while (random.nextFloat() < 0.85 && trees < greenPlanet.maxStructs()) {
			final Blueprint blueprint = neutralPassive.getPlanet().getBlueprint(13);
			final Unit tree = new Unit(neutralPassive, blueprint);
			final double ang = random.nextDouble() * Math.PI * 2;
			// Keeps the unit centre within the radius minus half its scaled size. For example,
			// with diameter 1024 and size 32 the distance falls in [0, 496).
			final double dist = random.nextDouble()
					* (greenPlanet.getDiameter() / 2.0 - Unit.getScaledSizeFor(blueprint) / 2);
			tree.setPoint(center.getX() + Math.cos(ang) * dist, center.getY() + Math.sin(ang) * dist);
			unitEnvironment.putShipForPlayer(tree, neutralPassive);
			trees++;
		}
	}

}
