/*
 * Provides the current text of a resource readout. The display element asks for it again on each
 * render and tooltip.
 */
package game.spacewar.engine.ui;

public interface UIResourceBinding {
    String getResourceDisplay();
}
