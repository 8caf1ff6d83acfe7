/*
 * A mine unit laid by a player. The static init must run first, because it stores the neutral
 * player whose planet each mine's blueprint belongs to. The constructor sets hp from the mine
 * ability and keeps the laying player in mineOwner, apart from the unit's player. The active and
 * exploding flags are set by callers, and render draws the mine only when it is not exploding and
 * is visible.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityMine;
import game.spacewar.planet.Blueprint;

public class SMineObject extends Unit {
    static Blueprint minePrint;
    /**
     * Set by init; a constructor call before init would dereference a null neutral.
     */
    static Player neutral;
    /**
     * The player who laid the mine, which getMinePlayer returns.
     */
    Player mineOwner;
    AbilityMine source;
    boolean exploding = false;
    public static final int MINE_SIZE = 128;

    public void setExploding(boolean flag) {
        exploding = flag;
    }

    public boolean isExploding() {
        return exploding;
    }

    boolean active = false;

    public SMineObject(Player who, AbilityMine abil) {
        super(who, new SMineBlueprint(neutral.getPlanet(), "Mine"), MINE_SIZE);
        source = abil;
        // Blueprint and unit hp are both area + areaDamage; area 2 with areaDamage 10 gives 12.
        getBlueprint().setHp(abil.area + abil.areaDamage);
        hp = abil.area + abil.areaDamage;

        mineOwner = who;
    }

    public boolean isActive() {
        return active;
    }

    public Player getMinePlayer() {
        return mineOwner;
    }

    public void setActive(boolean flag) {
        active = flag;
    }

    public AbilityMine getSourceAbility() {
        return source;
    }

    public static void init(PWGameState game) {
        neutral = game.getNeutral();
        minePrint = new SMineBlueprint(game.getNeutral().getPlanet(), "Mine");
    }

    @Override
    public void render(PWGraphics g) {
        if (!exploding) {
            if (!isVisible())
                return;
            // Rotates about the mine's center by facing, and the matching rotate at the end undoes
            // it.
            g.rotate((float) point.x, (float) point.y, (float) facing);
            // An unwarped mine uses the plain image, while a warped one uses the warped image
            // tinted cyan.
            if (!warped)
                g.drawImage(PWImages.mine,
                        (float) (point.x - size / 2f),
                        (float) (point.y - size / 2f),
                        (float) (point.x + size / 2f),
                        (float) (point.y + size / 2f),
                        0, 0,
                        PWImages.mineWarped.getWidth(), PWImages.mineWarped.getHeight());
            else
                g.drawImage(PWImages.mineWarped,
                        (float) (point.x - size / 2f),
                        (float) (point.y - size / 2f),
                        (float) (point.x + size / 2f),
                        (float) (point.y + size / 2f),
                        0, 0,
                        PWImages.mineWarped.getWidth(), PWImages.mineWarped.getHeight(),
                        Color.CYAN);
            // A stealthed unwarped mine also gets the warped image drawn over its plain one.
            if (!warped && stealthed)
                g.drawImage(PWImages.mineWarped,
                        (float) (point.x - size / 2f),
                        (float) (point.y - size / 2f),
                        (float) (point.x + size / 2f),
                        (float) (point.y + size / 2f),
                        0, 0,
                        PWImages.mineWarped.getWidth(), PWImages.mineWarped.getHeight());
            g.rotate((float) point.x, (float) point.y, (float) -facing);
        }
    }
}
