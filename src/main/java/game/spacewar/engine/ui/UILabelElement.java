/*
 * Draws a square icon in the lower-left corner of a rectangle, with an optional text label to its
 * right, and returns fixed tooltip strings on hover. The icon's side is the shorter of the
 * rectangle's width and height, worked out once in the constructor. render opens and closes the
 * sprite batch itself, so it has to be called while that batch is not already drawing. Hit testing
 * covers the whole rectangle, not just the icon square.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.renderers.PWGraphics;

public class UILabelElement implements UIElement {

    private final Rectangle bounds;
    private final Texture image;
    private final String toolTip;
    private final String uberTip;
    private final String label;
    private final float imageSize;
    private final GlyphLayout layout;

    public UILabelElement(Rectangle bounds, Texture image, String toolTip, String uberTip, String label) {
        this.bounds = bounds;
        this.image = image;
        this.toolTip = toolTip;
        this.uberTip = uberTip;
        this.label = label;
        // For example, 120x40 bounds give a 40x40 icon, and the label then starts at x+40.
        this.imageSize = Math.min(bounds.getWidth(), bounds.getHeight());
        this.layout = new GlyphLayout();
    }

    @Override
    public void init() {
    }

    @Override
    public void render(PWGraphics g) {
        g.getSpriteBatch().setColor(Color.WHITE);
        g.getSpriteBatch().begin();
        g.getSpriteBatch().draw(image, bounds.getX(), bounds.getY(), imageSize, imageSize);
        if (label != null) {
            // The layout is reused on every frame, only to measure the label's height for the
            // vertical placement below.
            layout.setText(g.getFont(), label);
            // The y passed to BitmapFont.draw is the top of the text, so adding half the measured
            // height to the icon's midline centres the label vertically on the icon.
            g.getFont().draw(g.getSpriteBatch(), label, bounds.getX() + imageSize, bounds.getY() + imageSize / 2 + layout.height / 2);
        }
        g.getSpriteBatch().end();
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public String getTooltip(float x, float y) {
        return toolTip;
    }

    @Override
    public String getUberTip(float x, float y) {
        return uberTip;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return bounds.contains(x, y);
    }
}
