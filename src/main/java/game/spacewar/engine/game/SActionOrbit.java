/*
 * Moves a unit in a circle around the center of its current surface for MAX_STEPS updates. start
 * predicts where the orbit will end, and update advances the angle by 0.2/dist each step. A unit
 * closer than minimumTargetRadius is eased outward. update first shifts both the unit and the
 * predicted end by however far the center moved since the previous step, so the orbit follows a
 * moving surface. start must run before update, because it creates endPoint and records the center
 * that update measures movement from.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.world.SpaceSurface;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SActionOrbit extends SOrder {

  int                     stepsTaken                         = 0;
  double                  ang;
  Point2D.Double          endPoint;
  Point2D.Double          lastOrbitPoint = new Point2D.Double();

  // These keep orbiting units from spiralling in below the minimum orbit radius.
  private static final int OUTWARD_TRAVEL_STOP_THRESHOLD = 5;
  /**
   * Fixed when the order is built, from the unit's surface at that moment rather than from the
   * target argument.
   */
  private final double minimumTargetRadius;
  public static final int MAX_STEPS                              = 25 * 65;

  public SActionOrbit(Unit parent, SpaceSurface target) {
    super(parent, target);
    minimumTargetRadius = SpaceSurface.Util.getMinimumOrbitRadius(parent.getSurface());
  }

  public boolean isTravelingOutward() {
    Point2D.Double orbitCenter = parent.getSurface().getCenter();
    double dist = parent.dist(orbitCenter);
    // The 5-unit margin treats a unit sitting just inside the minimum radius as no longer
    // traveling.
    return dist < (minimumTargetRadius - OUTWARD_TRAVEL_STOP_THRESHOLD);
  }

  @Override
  public boolean start() {
    Point2D.Double orbitCenter = parent.getSurface().getCenter();
    double dist = parent.dist(orbitCenter);

    // The unit travels outward towards the minimum target radius, so the end point
    // is predicted at the distance it will have reached after MAX_STEPS.
    if (dist < (minimumTargetRadius - OUTWARD_TRAVEL_STOP_THRESHOLD)) {
      // update closes 1/10000 of the gap each step, so 0.9999^MAX_STEPS ≈ 0.85 of the gap is left
      // after 1625 steps; for example, minimum 300 and dist 200 give a gap of 100, and the end is
      // predicted at 215.
      double deltaDist = (minimumTargetRadius - dist);
      deltaDist -= deltaDist * Math.pow(0.9999, MAX_STEPS); 
      dist += deltaDist;
    }

    ang = parent.ang(orbitCenter);
    double finalAng = ang;
    // Total sweep is 0.2·1625/dist = 325/dist radians; for example, dist 325 gives one radian.
    finalAng += 0.2 / dist * MAX_STEPS;
    double ndx = orbitCenter.x - Math.cos(finalAng) * dist - parent.getPoint().x;
    double ndy = orbitCenter.y - Math.sin(finalAng) * dist - parent.getPoint().y;
    
    endPoint = new Point2D.Double();
    endPoint.x = parent.getPoint().x + ndx;
    endPoint.y = parent.getPoint().y + ndy;
    // Seeds the center-movement tracking, so the first update applies no drift.
    lastOrbitPoint.x = orbitCenter.x;
    lastOrbitPoint.y = orbitCenter.y;
    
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
    Point2D.Double orbitCenter = parent.getSurface().getCenter();
    // Carries the unit and the predicted end along with any motion of the orbited surface since
    // the last step.
    parent.getPoint().x += orbitCenter.x - lastOrbitPoint.x;
    parent.getPoint().y += orbitCenter.y - lastOrbitPoint.y;
    endPoint.x += orbitCenter.x - lastOrbitPoint.x;
    endPoint.y += orbitCenter.y - lastOrbitPoint.y;

    double dist = parent.dist(orbitCenter);
    if (dist < minimumTargetRadius)
    {
      // Pushes the radius out by 1/10000 of the remaining shortfall, a slow geometric approach
      // toward the minimum radius.
      double x = (minimumTargetRadius - dist) / 10000;
      dist += x;
    }
    
    // A constant 0.2 units of arc per step, so wider orbits turn more slowly in angle.
    ang += 0.2 / dist;
    // Places the unit at dist from the center, opposite the direction of ang, and translates by
    // the difference from its current spot.
    double dx = orbitCenter.x - Math.cos(ang) * dist - parent.getPoint().x;
    double dy = orbitCenter.y - Math.sin(ang) * dist - parent.getPoint().y;
    parent.translate(dx, dy);
    stepsTaken++;
    lastOrbitPoint.x = orbitCenter.x;
    lastOrbitPoint.y = orbitCenter.y;
    return stepsTaken >= MAX_STEPS;
  }

  @Override
  public boolean cancel() {
    return false;
  }
}
