/*
 * Shows a unit's picture on a black disc inside a border, adds a pulsing highlight overlay while
 * highlighted, and takes its tooltips from the unit's blueprint. The hp colour is fixed from the
 * unit's hp when the icon is built, so later hp changes don't alter it. The highlight pulse moves
 * one step per render call, not by update's delta, so its speed follows the frame rate.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.renderers.PWGraphics;

public class UIUnitIcon extends UIObject implements UIElement {

    Unit unit;
    boolean highlighted;
    Color hpColor = Color.GREEN;

    /**
     * highlightTimer swings between 0 and HIGHLIGHT_TIME, and highlightDelta is the +1 or -1 step
     * applied on each highlighted frame.
     */
    int highlightTimer = 0;
    int highlightDelta = 1;

    public UIUnitIcon(Rectangle bounds, TextureRegion image, Unit unit) {
        super(bounds, new TextureRegionDrawable(image));
        this.unit = unit;
        // Current hp over blueprint hp. For example, 45/100 = 0.45 gives yellow, 0.3 gives orange
        // and 0.2 gives red. A NaN ratio fails every comparison and ends up red.
        float hpRatio = ((float)unit.getHp())/unit.getBlueprint().getHp();
        if (hpRatio >= 0.5) {
            hpColor = Color.GREEN;
        }
        else if (hpRatio >= 0.4) {
            hpColor = Color.YELLOW;
        }
        else if (hpRatio >= 0.25) {
            hpColor = Color.ORANGE;
        }
        else {
            hpColor = Color.RED;
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public void setHighlighted(boolean flag) {
        highlighted = flag;
    }

    @Override
    public void render(PWGraphics g) {
        g.getShapeRenderer().setColor(Color.BLACK);
        g.fillCircle(bounds.getX()+bounds.getWidth()/2, bounds.getY()+bounds.getHeight()/2, bounds.getWidth());
        g.getSpriteBatch().setColor(Color.WHITE);
        g.getSpriteBatch().begin();
        // The picture is inset by an eighth on each side and drawn at three quarters size, so
        // 64-pixel bounds give an 8-pixel margin and a 48-pixel image.
        texture.draw(g.getSpriteBatch(), bounds.getX()+bounds.getWidth()/8, bounds.getY()+bounds.getHeight()/8, bounds.getWidth()*3/4, bounds.getHeight()*3/4);
        g.getSpriteBatch().end();
        // drawImage is passed the opposite corner (x+width, y+height), not a size.
        g.drawImage(PWImages.iconBorder, bounds.getX(), bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight(), Color.WHITE);
        if (highlighted) {
            // The timer rises by 1 per frame until it reaches HIGHLIGHT_TIME, then the step flips
            // and it counts down to 0, then up again. Turning the highlight off freezes the timer,
            // so the pulse resumes from the same point.
            highlightTimer += highlightDelta;
            if (highlightTimer >= UIIcon.HIGHLIGHT_TIME) {
                highlightDelta = -1;
            }
            else if (highlightTimer <= 0) {
                highlightDelta = 1;
            }
            // Alpha is timer/HIGHLIGHT_TIME, so the overlay fades in and out between transparent
            // and opaque.
            g.getSpriteBatch().setColor(new Color(1, 1, 1, ((float)highlightTimer) / UIIcon.HIGHLIGHT_TIME));
            g.getSpriteBatch().begin();
            g.getSpriteBatch().draw(UIIcon.UIButtonActiveHighlight, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            g.getSpriteBatch().end();
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void update(float delta) {

    }

    @Override
    public String getTooltip(float x, float y) {
        // Both tooltips are read from the blueprint on each call, so they reflect the unit's
        // current blueprint.
        return unit.getBlueprint().getName();
    }

    @Override
    public String getUberTip(float x, float y) {
        return unit.getBlueprint().getTooltip();
    }
}
