/*
 * Builds a mineral-heavy map around the given offset. The map has a maroon central planet with
 * crystal nodes and a large hidden iridium pool, one comet, and two batches of asteroids. It also
 * adds a neutral unit, debris, and starting resources beside each player planet. Every random
 * choice is drawn from the passed Random in the order of these steps, so reordering calls changes
 * which values each step receives.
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

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Random;

public final class MineralRichMapGenerator implements MapGenerator {
    /**
     * Number of small-asteroid attempts. createAsteroid may return null and those attempts are
     * skipped, so fewer asteroids can appear.
     */
    private final int smallCount;
    private final int smallMaxStructs;
    private final int largeCount;
    private final int largeMaxStructs;

    public MineralRichMapGenerator(int smallCount, int smallMaxStructs,
                                   int largeCount, int largeMaxStructs) {
        this.smallCount = smallCount;
        this.smallMaxStructs = smallMaxStructs;
        this.largeCount = largeCount;
        this.largeMaxStructs = largeMaxStructs;
    }

    @Override
    public void generate(Vector2 offset, Random random, World world, Player neutralPassive, Player neutralCapture, UnitEnvironment unitEnvironment) {
        //////////////////////////////////////////////////////
        // Central planet
        //////////////////////////////////////////////////////
        RoundSurface center = new RoundSurface(new Point2D.Double(offset.x, offset.y), 1024, ColorUtils.darker(Color.MAROON), 8);
        world.add(center);
        Vector2 worldCenter = new Vector2();
        world.getBounds().getCenter(worldCenter);

        MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, center, MapGeneratorUtils.defaultMaterialNodeCount(center));
        center.add(new InvisibleIridiumResource(center, 1200));

        // The central planet sits at the offset itself, while asteroids and debris are placed
        // around the bounds centre shifted by the offset. The two points coincide only when the
        // bounds are centred on the origin.
        worldCenter.add(offset);

        // The comet is placed half the world width away from the central planet.
        MapGeneratorUtils.createCometOffsetFrom(random, world, center, world.getBounds().getWidth() / 2, 512, 4, 3600, false);

        /////////////////////////////////////////////////////
        // Asteroids
        /////////////////////////////////////////////////////

        for (int i = 0; i < largeCount; i++) {
            SpaceSurface s = MapGeneratorUtils.createAsteroid(random, world, worldCenter, 1024, largeMaxStructs, ColorUtils.darker(ColorUtils.darker(Color.CHARTREUSE)));
            if (s != null) {
                // nextInt(2) + 3 yields 3 or 4, so each large asteroid gets three or four ore
                // veins and, from a separate draw, three or four crystal nodes, plus 450 hidden
                // iridium against the centre's 1200.
                MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, random.nextInt(2) + 3);
                MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, random.nextInt(2) + 3);
                s.add(new InvisibleIridiumResource(s, 450));
            }
        }
        for (int i = 0; i < smallCount; i++) {
            SpaceSurface s = MapGeneratorUtils.createAsteroid(random, world, worldCenter, 768, smallMaxStructs, ColorUtils.darker(Color.GRAY));
            if (s != null) {
                // Roughly one small asteroid in ten gets a single ore vein.
                if (random.nextDouble() < 0.1)
                    MapGeneratorUtils.putOreVeinsOnAsteroid(random, world, s, 1);
                MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, s, MapGeneratorUtils.defaultMaterialNodeCount(s));
            }
        }

        // Neutral unit at the origin
        Unit centerDot = new Unit(neutralPassive, neutralPassive.getPlanet().getBlueprint(8));
        // The unit is placed at the world origin, not at the offset, so a nonzero offset moves the
        // central planet away from this unit.
        centerDot.setPoint(0, 0);
        unitEnvironment.putShipForPlayer(centerDot, neutralPassive);

        // Debris
        for (int i = 0; i < largeCount; i++) {
            // One debris unit is created per large-asteroid attempt, however many large asteroids
            // were actually created.
            Unit u = MapGeneratorUtils.createDebris(random, world, neutralPassive, worldCenter);
            unitEnvironment.putShipForPlayer(u, neutralPassive);
        }

        // Starting resources around player planets
        List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);
        for (SpaceSurface planet : playerPlanets) {
            MapGeneratorUtils.spawnStartingResources(random, world, planet, unitEnvironment, neutralCapture);
        }
    }
}
