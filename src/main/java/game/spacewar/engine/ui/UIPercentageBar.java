/*
 * Draws a coloured "name: value/max" readout, a row of 20 tick marks below it filled in proportion
 * to value/max, and the percentage after the row. The ratio is computed in each constructor and
 * reset overload, so value, max and ratio only change together; reset lets one instance be rebound
 * to new data instead of being rebuilt. visible starts false, so render draws nothing until
 * setVisible(true) is called. hitTest always returns false, so this element never reports a hover
 * hit of its own.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.renderers.PWGraphics;

import java.awt.Point;

public final class UIPercentageBar implements UIElement {

    /**
     * Number of ticks in the bar. The filled count is ratio*20 truncated, so 7/10 fills 14 ticks
     * and leaves 6 gray.
     */
    private static final int BAR_TICK_COUNT = 20;
    private String name;
    private Color color;
    private int value;
    private int max;
    private String tooltip;
    private String ubertip;
    private Point point;
    private float ratio;
    private boolean visible;

    public UIPercentageBar(String name, Color color, int value, int max, String tooltip, String ubertip, Point point) {
        this.name = name;
        this.color = color;
        this.value = value;
        this.max = max;
        this.tooltip = tooltip;
        this.ubertip = ubertip;
        this.point = point;
        // If max is 0, the float division gives infinity, or NaN when value is also 0, rather than
        // throwing.
        this.ratio = (float)value/max;
    }

    public UIPercentageBar(String name, Color color, int value, int max, Point point) {
        this.name = name;
        this.color = color;
        this.value = value;
        this.max = max;
        this.tooltip = null;
        this.ubertip = null;
        this.point = point;
        this.ratio = (float)value/max;
    }

    /**
     * Rebinds every displayed field and recomputes the ratio. The visible flag is left as it was.
     */
    public void reset(String name, Color color, int value, int max, String tooltip, String ubertip, Point point) {
        this.name = name;
        this.color = color;
        this.value = value;
        this.max = max;
        this.tooltip = tooltip;
        this.ubertip = ubertip;
        this.point = point;
        this.ratio = (float)value/max;
    }

    public void reset(String name, Color color, int value, int max, Point point) {
        this.name = name;
        this.color = color;
        this.value = value;
        this.max = max;
        this.tooltip = null;
        this.ubertip = null;
        this.point = point;
        this.ratio = (float)value/max;
    }

    @Override
    public void init() {
    }

    @Override
    public void render(PWGraphics g) {
        if (!visible) return;
        // The caller's font is saved so it can be restored at the end. The tick row's vertical
        // offset uses this saved font's line height, not that of ht12.
        BitmapFont defaultFont = g.getFont();
        g.setFont(PWUI.ht12);
        g.getSpriteBatch().setColor(color);
        g.getFont().setColor(color);
        String nameColon = name + ": ";
        g.drawString(nameColon, (int)point.getX(), (int)point.getY());
        g.getSpriteBatch().setColor(Color.WHITE);
        g.getFont().setColor(Color.WHITE);
        // The value is drawn in white, 8 pixels past the measured width of the name and colon.
        g.drawString(Integer.toString(value), (int) point.getX() + g.getTextWidth(nameColon)+8, (int) point.getY());
        g.getSpriteBatch().setColor(color);
        g.getFont().setColor(color);
        // "/max" goes right after the value, back in the bar colour.
        g.drawString("/" + max, (int) point.getX() + g.getTextWidth(nameColon)+8 + g.getTextWidth(Integer.toString(value)), (int) point.getY());
        // The first tick sits one line height plus 4 converted pixels below the text baseline.
        // Each tick is 4 converted pixels wide and 10 tall.
        Rectangle barTick = new Rectangle((int) point.getX(), (int)point.getY()-defaultFont.getLineHeight()-PWUI.convertPixels(4), PWUI.convertPixels(4), PWUI.convertPixels(10));
        // Truncates, so a ratio of 0.69 gives 13 filled ticks, not 14.
        int target = (int)(ratio * BAR_TICK_COUNT);
        g.getShapeRenderer().setColor(color);
        g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
        for (int i=0; i<BAR_TICK_COUNT; i++) {
            // Once i reaches target the colour stays gray for the rest of the row. A ratio of 1 or
            // more fills every tick, and 0 or less fills none.
            if (i >= target) {
                g.getShapeRenderer().setColor(Color.GRAY);
            }
            g.getShapeRenderer().rect(barTick.x, barTick.y, barTick.width, barTick.height);
            // Stepping by twice the width leaves a gap as wide as a tick. After 20 ticks, x has
            // moved 40 tick widths to the right of the start.
            barTick.setX(barTick.getX() + barTick.getWidth() * 2);
        }
        g.getShapeRenderer().end();
        g.getShapeRenderer().setColor(color);
        // Also truncated: 2/3 shows "66%".
        String percentString = ((int)(ratio * 100)) + "%";
        // The percentage starts two tick widths past the end of the row and is centred vertically
        // on the tick height.
        g.drawString(percentString, barTick.getX() + barTick.getWidth() * 2, barTick.getY() + (barTick.getHeight()+g.getTextHeight(percentString))/2);
        // Restoring the font keeps this bar's font change from leaking into later draws.
        g.setFont(defaultFont);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public String getTooltip(float x, float y) {
        return tooltip;
    }

    @Override
    public String getUberTip(float x, float y) {
        return ubertip;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Point getPoint() {
        return point;
    }
}
