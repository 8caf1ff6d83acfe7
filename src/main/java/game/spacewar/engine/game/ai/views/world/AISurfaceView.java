/*
 * Read-only AI view of one surface: where it is, its radius and colour, the structure units on it,
 * its resources and its category.
 */
package game.spacewar.engine.game.ai.views.world;

import com.normerel.spacewar.util.Color;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.world.Resources;

import java.awt.Point;
import java.util.List;

public interface AISurfaceView {
    Point getLocation();

    int getRadius();

    Color getColor();

    List<Unit> getStructures();

    List<Resources> getResources();

    AISurfaceType getType();
}
