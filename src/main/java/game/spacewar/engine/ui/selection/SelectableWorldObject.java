/*
 * Selectable world object with a position and size that reports death and draws through a
 * SelectableWorldObjectRenderer.
 */
package game.spacewar.engine.ui.selection;

import game.spacewar.engine.world.PointWithSize;

public interface SelectableWorldObject extends PointWithSize {
    public boolean isDead();
    public void render(SelectableWorldObjectRenderer factory);
}
