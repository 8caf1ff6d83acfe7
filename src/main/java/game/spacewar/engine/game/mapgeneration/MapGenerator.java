/*
 * The contract for populating a world, using surfaces, resources and neutral units positioned
 * relative to offset and drawn from the supplied Random.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.world.World;

import java.util.Random;

public interface MapGenerator {

	void generate(
			Vector2 offset,
			Random random,
			World world,
			Player neutralPassive,
			Player neutralCapture,
			UnitEnvironment unitEnvironment);

}
