/*
 * Adds ramming damage to the surface orbit for belt rocks. Every 61st update, it checks the 3×3
 * collision cells around the rock for touching units that are not other rocks, are not allied with
 * the rock's owner and are not markets. On each hit, the rock and the victim lose the same amount.
 * The parent must be an SAsteroidBeltObject, because it is cast to one to read the owner.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;

public class SAsteroidBeltOrbitAction
    extends                     SActionOrbit {

    boolean finished = false;
    public SAsteroidBeltOrbitAction(Unit parent, SpaceSurface target) {
        super(parent, target);
    }

    int timer = 0;
    @Override
    public boolean update() {
        timer ++;
        // Collision checks run only on the 61st call after each reset, not every frame.
        if(timer > 60) {
            World world = parent.getPlayer().getGame().getWorld();
            Point2D.Double asteroidPoint = parent.getPoint();
            Point cellPoint = world.getCellPoint(asteroidPoint.x, asteroidPoint.y);
            // Scanning the neighbouring cells catches units whose bodies overlap the rock from an
            // adjacent cell.
            for(int i = cellPoint.x - 1; i <= cellPoint.x + 1; i++) {
                for(int j = cellPoint.y - 1; j <= cellPoint.y + 1; j++) {
                    for(Unit obj : world.getCollisionCellList(new Point(i, j))) {
                        if(!(obj instanceof SAsteroidBeltObject)
                            && obj != parent
                            && !((SAsteroidBeltObject) parent).getRockPlayer().isAlliedWith(obj.getPlayer())
                            && obj.dist(parent)                   <= parent.getSize() / 2 + obj.getSize() / 2 &&
                            obj.getBlueprint().getSpecialization() != Blueprint.Specialization.MARKET) {
                            // A rock with no hit points left ends the order at once, without
                            // dealing more damage.
                            if(parent.getHp() <= 0) {
                                finished = true;
                                return true;
                            }
                            // Trades the smaller of the two hit point totals; for example, a rock
                            // with 15 hitting a unit with 10 deals 10 and keeps 5.
                            int damage = Math.min(parent.getHp(), obj.getHp());
                            if(damage >= 0) {
                                obj.damage(damage, AttackAbility.Type.ASTEROID, parent);
                                parent.damage(damage);
                            }
                        }
                    }
                }
            }
            timer = 0;
        }
        // Once finished is set, the short-circuit skips super.update, so the orbit movement stops.
        return this.finished || super.update();
    }
}
