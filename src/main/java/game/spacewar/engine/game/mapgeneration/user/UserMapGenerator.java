/*
 * Implements MapGenerator; its generate method takes the same six values, in the same order, that
 * the MapEnvironment constructor accepts.
 */
package game.spacewar.engine.game.mapgeneration.user;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.mapgeneration.MapGenerator;
import game.spacewar.engine.game.mapgeneration.UnitEnvironment;
import game.spacewar.engine.world.World;

import java.util.Random;

public class UserMapGenerator implements MapGenerator {

	@Override
	public void generate(final Vector2 offset, final Random random, final World world, final Player neutralPassive, final Player neutralCapture,
			final UnitEnvironment unitEnvironment) {

	}

}
