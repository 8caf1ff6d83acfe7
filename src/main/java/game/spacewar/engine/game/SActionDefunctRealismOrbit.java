/*
 * Holds a gravity model for orbiting a surface, plus an order that only counts down a fixed number
 * of steps. The static helpers take a surface's mass as the volume of a sphere of its diameter.
 * They compute an acceleration of G times that mass divided by the unit's distance to the surface
 * center, then turn it into a vector along the unit's angle to that center. The order itself moves
 * nothing: start succeeds at once, update counts calls up to MAX_STEPS, and finish asks the world
 * for the surface nearest the unit's final position.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.world.SpaceSurface;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SActionDefunctRealismOrbit
    extends                     SOrder {
    public static final double  G                            = 8.341250000000001e-10;
    static public double mass(SpaceSurface surface) {
      // Sphere volume from the diameter, with density taken as 1; for example, a diameter of 2
      // gives 4/3·π ≈ 4.19.
      return (4d / 3) * Math.PI * Math.pow((surface.getDiameter() / 2), 3); 
    }
    
    static public double accelerationMagnitudeTowards(SpaceSurface orbitable, Unit object) { 
      return (G * mass(orbitable)) / object.getPoint().distance(orbitable.getCenter());
    }
    
    static public Vector2 accelerationTowards(SpaceSurface orbitable, Unit object) {
      double magnitude = accelerationMagnitudeTowards(orbitable, object);
      double angle     = object.ang(orbitable.getCenterPoint());
      // Splits the magnitude into x and y with cos and sin of the angle, narrowed to float for the
      // libGDX vector.
      return new Vector2((float) (magnitude * Math.cos(angle)), (float) (magnitude * Math.sin(angle))); 
    }
    
    int                         stepsTaken                         = 0;
    double                      ang;
    Point2D.Double              endPoint;
    Point2D.Double              lastOrbitPoint = new Point2D.Double();

    public static final int     MAX_STEPS                            = 3250;
    public SActionDefunctRealismOrbit(Unit parent, SpaceSurface target) {
        super(parent, target);
    }

    @Override
    public boolean start() {
        return true;
    }


    @Override
    public void finish() {
        Vector2 vec = new Vector2((float) parent.getPoint().x, (float) parent.getPoint().y);
        parent.getPlayer().getGame().getWorld().getNearestSurface(parent.getPlayer(), parent.getBlueprint(), vec);
    }

    public Point getOrbitCenter() {
        Point2D.Double ptd = parent.getSurface().getCenter();
        return new Point((int) ptd.x, (int) ptd.y);
    }

    public Point2D.Double getOrbitEnd() {
        return endPoint;
    }

    @Override
    public boolean update() {
        stepsTaken ++;
        
        // stepsTaken is incremented before the test, so the 3250th call is the first to report
        // completion.
        return stepsTaken >= MAX_STEPS;
    }

    @Override
    public boolean cancel() {
        return false;
    }
}
