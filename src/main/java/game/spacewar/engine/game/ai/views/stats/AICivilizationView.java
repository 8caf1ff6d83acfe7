package game.spacewar.engine.game.ai.views.stats;

import game.spacewar.planet.powers.PlanetPower;

import java.util.List;

/**
 * A view on the civilization that excludes certain functions and data that
 * players should not be able to use.
 *
 */
public interface AICivilizationView {
	String getName();

	/**
	 * Blueprints are restricted views; planet powers come back as the full type.
	 */
	List<AIBlueprintView> getBlueprints();

	List<PlanetPower> getPlanetPowers();
}
