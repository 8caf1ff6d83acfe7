/*
 * Armor values of a blueprint, one for each damage kind.
 */
package game.spacewar.engine.game.ai.views.stats;

public interface AIBlueprintArmorView {
	int getLaser();

	int getRocket();

	int getEnergy();

	int getCollision();

	int getRailgun();

	int getElectricity();
}
