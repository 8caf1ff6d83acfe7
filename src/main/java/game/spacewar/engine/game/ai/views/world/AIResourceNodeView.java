/*
 * Read-only AI view of a resource node, giving its amount and its kind.
 */
package game.spacewar.engine.game.ai.views.world;

public interface AIResourceNodeView {
    int getAmount();

    AIResourceNodeType getType();
}
