/*
 * Renderer with one overload per selectable world type, so a caller passing a concrete object gets
 * the matching method.
 */
package game.spacewar.engine.ui.selection;

import game.spacewar.engine.world.MaterialsCrystal;
import game.spacewar.engine.world.OreVein;
import game.spacewar.engine.world.SpaceSurface;

public interface SelectableWorldObjectRenderer {
    void render(SpaceSurface surface);
    void render(OreVein oreVein);
    void render(MaterialsCrystal materialsCrystal);
}
