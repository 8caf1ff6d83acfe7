/*
 * Builds the default map: a green central planet with crystal nodes at the offset, a comet, a
 * wandering iridium comet, small and large asteroid batches, and starting resources beside each
 * player planet. Only the two asteroid counts are configurable; sizes, limits and odds are fixed
 * here. The offset is added to the bounds centre before any placement, so every asteroid is
 * scattered around the shifted centre.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.world.InvisibleIridiumResource;
import game.spacewar.engine.world.IridiumComet;
import game.spacewar.engine.world.RoundSurface;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Random;

public final class StandardMapGenerator implements MapGenerator {
    private final int smallCount;
    private final int largeCount;

    public StandardMapGenerator(int smallCount,
                                int largeCount) {
        this.smallCount = smallCount;
        this.largeCount = largeCount;
    }

    @Override
    public void generate(Vector2 offset, Random random, World world, Player neutralPassive, Player neutralCapture, UnitEnvironment unitEnvironment) {
        //////////////////////////////////////////////////////
        // Central planet
        //////////////////////////////////////////////////////
        RoundSurface center = new RoundSurface(new Point2D.Double(offset.x, offset.y), 1024, ColorUtils.darker(Color.GREEN), 8);
        world.add(center);
        Vector2 worldCenter = new Vector2();
        world.getBounds().getCenter(worldCenter);

        worldCenter.add(offset);

        MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, center, MapGeneratorUtils.defaultMaterialNodeCount(center));

        MapGeneratorUtils.createCometOffsetFrom(random, world, center, world.getBounds().getWidth() / 2, 512, 4, 3600, false);

        /////////////////////////////////////////////////////
        // Asteroids
        /////////////////////////////////////////////////////
        IridiumComet wanderer;
        // The comet starts one world width and one world height away from the shifted centre. Its
        // second point keeps that x but lies level with the centre's y.
        world.add(wanderer = new IridiumComet(new Point2D.Double(worldCenter.x + world.getBounds().getWidth(), worldCenter.y + world.getBounds().getHeight()),
                512, 4, new Point2D.Double(worldCenter.x + world.getBounds().getWidth(), worldCenter.y), 1450));

        for (int i = 0; i < smallCount; i++) {
            // Small asteroids use a fixed size of 512 and a limit of 4. Attempts that return null
            // get no resources.
            SpaceSurface s = MapGeneratorUtils.createAsteroid(random, world, worldCenter, 512, 4, ColorUtils.darker(Color.GRAY));
            if (s != null) {
                // About one small asteroid in ten gets a single ore vein.
                if (random.nextDouble() < 0.1)
                    MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, 1);
                MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, MapGeneratorUtils.defaultMaterialNodeCount(s));
            }
        }
        for (int i = 0; i < largeCount; i++) {
            SpaceSurface s = MapGeneratorUtils.createAsteroid(random, world, worldCenter, 768, 6, ColorUtils.darker(ColorUtils.darker(Color.ORANGE)));
            if (s != null) {
                // nextInt(2) + 1 yields 1 or 2 ore veins and, from a separate draw, 1 or 2 crystal
                // nodes, plus 450 hidden iridium per large asteroid.
                MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, random.nextInt(2) + 1);
                MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, random.nextInt(2) + 1);
                s.add(new InvisibleIridiumResource(s, 450));
            }
        }

        // Starting resources around player planets
        List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);
        // Runs after all asteroids are placed, once for each planet that getPlayerPlanets returns.
        for (SpaceSurface planet : playerPlanets) {
            MapGeneratorUtils.spawnStartingResources(random, world, planet, unitEnvironment, neutralCapture);
        }
    }
}
