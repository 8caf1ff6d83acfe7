/*
 * Builds a balanced map whose resources are laid out per player planet rather than scattered
 * around the centre. A green central planet, a comet and a wandering iridium comet each carry a
 * capturable neutral unit, and a neutral stand sits on an asteroid rotated away from each player
 * planet. Each player planet then receives an equal share of small and large asteroids. Finally,
 * extra planets and dust nebulae are scattered from the central planet. Many placements add
 * capturable units at fixed or random odds, all drawn from the passed Random.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.world.DustNebula;
import game.spacewar.engine.world.InvisibleIridiumResource;
import game.spacewar.engine.world.IridiumComet;
import game.spacewar.engine.world.RoundSurface;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.SurfacePlanet;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Random;

public final class StandardMapGeneratorBalanced implements MapGenerator {
    private final int smallCount;
    private final int largeCount;

    public StandardMapGeneratorBalanced(int smallCount, int largeCount) {
        this.smallCount = smallCount;
        this.largeCount = largeCount;
    }

    @Override
    public void generate(Vector2 offset, Random random, World world, Player neutralPassive, Player neutralCapture, UnitEnvironment unitEnvironment) {
        //////////////////////////////////////////////////////
        // Central planet and neutral stands
        //////////////////////////////////////////////////////
        RoundSurface center = new RoundSurface(new Point2D.Double(offset.x, offset.y), 1024, ColorUtils.darker(Color.GREEN), 8);
        world.add(center);
        Vector2 worldCenter = new Vector2();
        world.getBounds().getCenter(worldCenter);

        worldCenter.add(offset);

        // The central planet always receives a capturable unit.
        MapGeneratorUtils.createCapturableUnitOnSurface(neutralCapture, unitEnvironment, center, 10);

        List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);
        for (SpaceSurface planet : playerPlanets) {
            double angle = MapGeneratorUtils.angle(planet, worldCenter);
            // Rotating by PI divided by the planet count puts the stand halfway to the next planet
            // when planets are evenly spaced. For example, with four planets 90 degrees apart, a
            // planet at 0 degrees gets its stand at 45 degrees.
            angle += Math.PI / playerPlanets.size();
            // The stand asteroid lies half the world width from the shifted centre at that angle.
            SpaceSurface surf = MapGeneratorUtils.createAsteroidOffsetFrom(world, worldCenter, 1024, 8, angle, world.getBounds().getWidth() / 2, Color.CORAL);
            Blueprint blueprint = neutralPassive.getPlanet().getBlueprint(6);
            // One draw picks the stand's blueprint: below 0.3 (30%) it is blueprint 0, from 0.3 to
            // 0.45 (15%) blueprint 12, and otherwise (55%) the default blueprint 6.
            float f = random.nextFloat();
            if (f < 0.3) {
                blueprint = neutralPassive.getPlanet().getBlueprint(0);
            } else if (f < 0.45) {
                blueprint = neutralPassive.getPlanet().getBlueprint(12);
            }
            Unit stand = new Unit(neutralPassive, blueprint);
            stand.setPoint(surf.getCenter().x, surf.getCenter().y);
            unitEnvironment.putShipForPlayer(stand, neutralPassive);
            // About 12% of stands also get a capturable unit offset 2300 from their asteroid.
            if (random.nextFloat() < 0.12) {
                MapGeneratorUtils.createCapturableUnitOffsetFromSurface(neutralCapture, unitEnvironment, surf, 9, 2300, random);
            }
        }

        MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, center, MapGeneratorUtils.defaultMaterialNodeCount(center));

        SpaceSurface comet = MapGeneratorUtils.createCometOffsetFrom(random, world, center, world.getBounds().getWidth() / 2, 512, 4, 3600, false);
        MapGeneratorUtils.createCapturableUnitOnSurface(neutralCapture, unitEnvironment, comet, 4);

        /////////////////////////////////////////////////////
        // Wandering Comet
        /////////////////////////////////////////////////////
        IridiumComet wanderer = new IridiumComet(new Point2D.Double(worldCenter.x + world.getBounds().getWidth(), worldCenter.y + world.getBounds().getHeight()),
                512, 4, new Point2D.Double(worldCenter.x + world.getBounds().getWidth(), worldCenter.y), 1450);
        world.add(wanderer);
        MapGeneratorUtils.createCapturableUnitOnSurface(neutralCapture, unitEnvironment, wanderer, 5);

        for (SpaceSurface planet : playerPlanets) {
            MapGeneratorUtils.spawnStartingResources(random, world, planet, unitEnvironment, neutralCapture);
            // Integer division splits smallCount evenly and drops the remainder: smallCount 10
            // over 3 planets gives 3 each, 9 in total. With no player planets the outer loop never
            // runs, so this division never executes.
            for (int i = 0; i < smallCount / playerPlanets.size(); i++) {
                SpaceSurface s = MapGeneratorUtils.createAsteroidOffsetFrom(random, world, planet, world.getBounds().getWidth() / 2, 512, 4, ColorUtils.darker(Color.GRAY), false);
                if (s != null) {
                    if (random.nextDouble() < 0.1)
                        MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, 1);
                    MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, MapGeneratorUtils.defaultMaterialNodeCount(s));
                    // One small asteroid in five also gets a capturable unit.
                    if (random.nextFloat() < 0.2)
                        MapGeneratorUtils.createCapturableUnitOffsetFromSurface(neutralCapture, unitEnvironment, s, 2, -100, random);

                }
            }
            // Math.max guarantees at least one large asteroid per planet: largeCount 2 over 3
            // planets divides to 0 and is raised to 1.
            for (int i = 0; i < Math.max(1, largeCount / playerPlanets.size()); i++) {
                SpaceSurface s = MapGeneratorUtils.createAsteroidOffsetFrom(random, world, planet, world.getBounds().getWidth() / 2, 768, 6, ColorUtils.darker(ColorUtils.darker(Color.ORANGE)), false);
                if (s != null) {
                    MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, random.nextInt(2) + 1);
                    MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, random.nextInt(2) + 1);
                    s.add(new InvisibleIridiumResource(s, 450));
                    // nextInt(6) gives 0 to 5 capturable units around each large asteroid.
                    int debrisCount = random.nextInt(6);
                    for (int j = 0; j < debrisCount; j++) {
                        MapGeneratorUtils.createCapturableUnitOffsetFromSurface(neutralCapture, unitEnvironment, s, 0, 2300, random);
                    }
                }
            }
        }

        for (int i = 0; i < largeCount; i++) {
            // Places largeCount extra bodies of size 2048, offset by the world width from the
            // central planet. The anonymous builder makes each one a SurfacePlanet.
            SpaceSurface s = MapGeneratorUtils.createOffsetFrom(random, world, center, world.getBounds().getWidth(), 2048, 16, new Color(0.6f, 0.6f, 1.0f, 1.0f), new MapGeneratorUtils.SurfaceBuilder() {
                @Override
                public SpaceSurface build(Point2D.Double center, int size, Color color, int capacity) {
                    return new SurfacePlanet(center, size, color, capacity, 1, 0);
                }
            });
            if (s != null) {
                MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, random.nextInt(2) + 1);
                // Each of these gets 6 to 11 crystal nodes, more than any asteroid receives here.
                MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, random.nextInt(6) + 6);
                s.add(new InvisibleIridiumResource(s, 450));
                if (random.nextFloat() < 0.5)
                    MapGeneratorUtils.createCapturableUnitOnSurface(neutralCapture, unitEnvironment, s, 11);
            }
        }

        // Places twice largeCount dust nebulae, each with a random opaque colour. This builder
        // ignores the capacity argument.
        for (int i = 0; i < largeCount * 2; i++) {
            SpaceSurface s = MapGeneratorUtils.createOffsetFrom(random, world, center, world.getBounds().getWidth(), 1024, 16, new Color(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1.0f), new MapGeneratorUtils.SurfaceBuilder() {
                @Override
                public SpaceSurface build(Point2D.Double center, int size, Color color, int capacity) {
                    return new DustNebula(center, size, color);
                }
            });
            if (s != null) {
                // Half of the nebulae get a capturable unit orbiting them.
                if (random.nextFloat() < 0.5)
                    MapGeneratorUtils.createCapturableUnitOrbitingSurface(neutralCapture, unitEnvironment, s, 7);
            }
        }
    }
}
