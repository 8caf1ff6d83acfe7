/*
 * Kinds of resource node an AI can tell apart: ore veins or crystallized materials.
 */
package game.spacewar.engine.game.ai.views.world;

public enum AIResourceNodeType {
    ORE_VEIN,
    CRYSTALLIZED_MATERIALS
}
