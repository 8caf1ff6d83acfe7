/*
 * Groups a blueprint with a position, hit points, and a facing that starts at zero.
 */
package game.spacewar.engine.save;

import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;

public class SaveUnit {
	
	Blueprint type;
	Point2D.Double point;
	double facing = 0;
	int hp;
	
}
