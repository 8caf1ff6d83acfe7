package game.spacewar.engine.game.ai.views;

import com.normerel.spacewar.util.Named;

import game.spacewar.engine.game.ai.views.stats.AICivilizationView;
import game.spacewar.engine.game.ai.views.world.AISurfaceView;

import java.util.List;

/**
 * A view on the player that excludes certain functions and data that players
 * should not be able to use.
 *
 */
public interface AIPlayerView extends Named {
	/**
	 * Teammates also come back as restricted views, not full players.
	 */
	List<AIPlayerView> getTeam();

	AICivilizationView getCivilization();

	AISurfaceView getPlanet();

	int getMaterials();

	int getPower();

	int getOre();

	int getIridium();
}
