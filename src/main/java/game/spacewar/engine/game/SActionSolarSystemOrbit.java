/*
 * Orbits a unit around the fixed world origin for MAX_STEPS updates. The angular step is 0.1/dist,
 * and no radius correction or center tracking is applied. start predicts the end point by applying
 * the full sweep at once, update advances and translates the unit, and finish asks the world for
 * the surface nearest the final position. start must run before update reads the angle.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.world.SpaceSurface;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SActionSolarSystemOrbit
    extends                     SOrder {

    int                         stepsTaken                         = 0;
    double                      ang;
    Point2D.Double              endPoint;
    /**
     * The orbit center is always (0, 0), so update needs no per-step center lookup.
     */
    Point2D.Double              orbitCenter = new Point2D.Double(0, 0);

    public static final int     MAX_STEPS                            = 3250;

    public SActionSolarSystemOrbit(Unit parent, SpaceSurface target) {
        super(parent, target);
    }

    @Override
    public boolean start() {
        // Local origin matching the field, so the predicted end uses the same center as update.
        Point2D.Double orbitCenter = new Point2D.Double(0, 0);
        double dist = parent.dist(orbitCenter);

        ang = parent.ang(orbitCenter);
        double finalAng = ang;
        // Total sweep is 0.1·3250/dist = 325/dist radians, the same total turn as the surface
        // orbit over its 1625 steps.
        finalAng += 0.1 / dist * MAX_STEPS;
        double ndx = orbitCenter.x - Math.cos(finalAng) * dist - parent.getPoint().x;
        double ndy = orbitCenter.y - Math.sin(finalAng) * dist - parent.getPoint().y;
        endPoint = new Point2D.Double();
        endPoint.x               = parent.getPoint().x + ndx;
        endPoint.y               = parent.getPoint().y + ndy;
        return true;
    }


    @Override
    public void finish() {
        Vector2 vec = new Vector2((float) parent.getPoint().x, (float) parent.getPoint().y);
        parent.getPlayer().getGame().getWorld().getNearestSurface(parent.getPlayer(), parent.getBlueprint(), vec);
    }

    public Point getOrbitCenter() {
        Point2D.Double ptd = new Point2D.Double(0, 0);
        return new Point((int) ptd.x, (int) ptd.y);
    }

    public Point2D.Double getOrbitEnd() {
        return endPoint;
    }

    @Override
    public boolean update() {
        double dist = parent.dist(orbitCenter);
        // Radius is re-measured each step from the current position, so any outside movement of
        // the unit changes the orbit size.
        ang += 0.1 / dist;

        double deltax = orbitCenter.x - Math.cos(ang) * dist - parent.getPoint().x;
        double deltay = orbitCenter.y - Math.sin(ang) * dist - parent.getPoint().y;
        parent.translate(deltax, deltay);
        stepsTaken ++;
        return stepsTaken >= MAX_STEPS;
    }

    @Override
    public boolean cancel() {
        return false;
    }
}
