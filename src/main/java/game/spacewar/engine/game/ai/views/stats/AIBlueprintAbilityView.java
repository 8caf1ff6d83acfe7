/*
 * Per-use costs of a blueprint ability in each of four resources.
 */
package game.spacewar.engine.game.ai.views.stats;

public interface AIBlueprintAbilityView {
	int getMaterialUseCost();

	int getPowerUseCost();

	int getIridiumUseCost();

	int getOreUseCost();
}
