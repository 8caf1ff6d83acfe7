/*
 * Read-only AI view of a unit: its location, pixel radius and health.
 */
package game.spacewar.engine.game.ai.views.world;

import java.awt.Point;

public interface AIUnitView {
	Point getLocation();
	int getPixelSizeRadius();
	int getHealth();
}
