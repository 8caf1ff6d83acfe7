/*
 * Builds a map that adds no surfaces or neutral units of its own. It only takes the player planets
 * returned from the world and spawns starting resources on each one, handing neutralCapture along,
 * while offset and neutralPassive go unused.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;

import java.util.List;
import java.util.Random;

public final class EmptyMapGenerator implements MapGenerator {

	@Override
	public void generate(
			final Vector2 offset,
			final Random random,
			final World world,
			final Player neutralPassive,
			final Player neutralCapture,
			final UnitEnvironment unitEnvironment) {
		final List<SpaceSurface> playerPlanets = MapGeneratorUtils.getPlayerPlanets(world);

		for (final SpaceSurface surface : playerPlanets) {
			MapGeneratorUtils.spawnStartingResources(random, world, surface, unitEnvironment, neutralCapture);
		}

	}

}
