/*
 * Defines an orbiting rock owned by the neutral player that still records the player who created
 * it. All rocks share one static railgun ability with strength 15, which sets each rock's hit
 * points and speed. init must run before any rock is built, because the constructor reads the
 * static neutral player. After its orders finish during the Move phase, a rock queues a new belt
 * orbit around its surface, so it keeps circling. render draws it rotated by its facing and tinted
 * when warped.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityRailgun;
import game.spacewar.planet.Blueprint;

public class SAsteroidBeltObject
    extends                     Unit {

    static Blueprint            rockPrint;
    static Player               neutral;
    Player                      rockOwner;
    /**
     * Shared by every rock, so a change to strength or speed affects all of them.
     */
    static AbilityRailgun       source = new AbilityRailgun(2, 2);
    private final TextureRegion outline;
    static {
    	source.strength = 15;
    }
    
    public static final int ROCK_SIZE = 128;
    public SAsteroidBeltObject(Player who) {
        // A NullPointerException follows here if init has not been called yet.
        super(neutral, new SRailgunRockBlueprint(neutral.getPlanet(), "Orbiting Rock"), ROCK_SIZE);
        rockOwner = who;
        getBlueprint().setHp(source.strength);
        // Both the blueprint and the live hit points start at the shared strength of 15.
        hp = source.strength;
        outline = new TextureRegion(PWImages.rockWarped);
    }

    boolean                 active        = false;
    double shootAngle = 0;

    public void setShootAngle(double val) {
        this.shootAngle = val;
        // The angle is kept in radians, but facing is given degrees.
        this.setFacing(Math.toDegrees(val));
    }

    public double getShootAngle() {
        return shootAngle;
    }
    
    public boolean isActive() {
        return active;
    }

    public Player getRockPlayer() {
        return rockOwner;
    }

    public AbilityRailgun getSourceAbility() {
        return source;
    }

    @Override
    public TextureRegion getOutline() {
        return outline;
    }

    public static void init(PWGameState game) {
        neutral = game.getNeutral();
        rockPrint = new SRailgunRockBlueprint(game.getNeutral().getPlanet(), "Railgun Rock");
    }

    @Override
    public void finishOrders() {
        super.finishOrders();
        // Re-ordering only in the Move phase keeps a rock orbiting turn after turn, without orbit
        // orders being added in other phases.
        if (owner.getGame().getPhase() == PWGameState.Phase.Move) {
            order(new SAsteroidBeltOrbitAction(this, getSurface()));
        }
    }

    @Override
    public int getSpeed() {
        // Speed drops by the movement blocked this turn.
        return source.speed - moveBlockedThisTurn;
    }

    @Override
    public void render(PWGraphics g) {
        if (!isVisible() || isDead())
            return;
        // Rotates around the rock's center so the image turns in place; the matching negative
        // rotation afterwards restores the transform.
        g.rotate((float) point.x, (float) point.y, (float) facing);
        if (warped == false) {
            g.drawImage(PWImages.rock, (float) (point.x - size / 2f), (float) (point.y - size / 2f),
                 (float) (point.x + size / 2f), (float) (point.y + size / 2f), 0, 0, PWImages.rockWarped.getWidth(), PWImages.rockWarped.getHeight());
        }
        else {
            g.drawImage(PWImages.rockWarped, (float) (point.x - size / 2f), (float) (point.y - size / 2f),
                (float) (point.x + size / 2f), (float) (point.y + size / 2f), 0, 0, PWImages.rockWarped.getWidth(), PWImages.rockWarped.getHeight(), Color.CYAN);
        }
        g.rotate((float) point.x, (float) point.y, -(float) facing);
    }
}
