package game.spacewar.engine.game.ai.views.stats;

/**
 * A view on the blueprint that excludes certain functions and data that players
 * should not be able to use.
 */
public interface AIBlueprintView {
	/**
	 * Exposes no ability list; only health, costs, armor and speed.
	 */
	int getMaxHealth();

	int getMaterialsCost();

	int getIridiumCost();

	int getOreCost();

	AIBlueprintArmorView getArmor();

	int getSpeed();

}
