/*
 * Shows an icon, a resource name, and a live value text taken from a UIResourceBinding, and builds
 * its tooltip from the same binding. Nothing is cached: each render and each getTooltip call asks
 * the binding for fresh text, so the readout follows changes without any update step. The icon's
 * side is min(width, height), and the text column begins 3 converted pixels to the right of it.
 * render manages its own sprite batch begin and end.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.renderers.PWGraphics;

public class UIResourceDisplayElement implements UIElement {

    private final Rectangle bounds;
    private final Texture image;
    private final String uberTip;
    private final float imageSize;
    private final UIResourceBinding resourceBinding;
    private final String resourceName;

    public UIResourceDisplayElement (Rectangle bounds, Texture image, String resourceName, String uberTip, UIResourceBinding resourceBinding) {
        this.bounds = bounds;
        this.image = image;
        this.resourceName = resourceName;
        this.uberTip = uberTip;
        this.resourceBinding = resourceBinding;
        this.imageSize = Math.min(bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void init() {

    }

    @Override
    public void render(PWGraphics g) {
        g.getSpriteBatch().begin();
        g.getSpriteBatch().setColor(Color.WHITE);
        g.getSpriteBatch().draw(image, bounds.getX(), bounds.getY(), imageSize, imageSize);

        g.getFont().setColor(PWUI.COLOR_TITLE_TEXT);
        float textX = bounds.getX() + PWUI.convertPixels(3) + imageSize;
        g.getFont().draw(g.getSpriteBatch(), resourceName, textX, bounds.getY() + imageSize - PWUI.convertPixels(5));

        g.getFont().setColor(Color.WHITE);
        g.getFont().draw(g.getSpriteBatch(), resourceBinding.getResourceDisplay(), textX, bounds.getY() + imageSize - PWUI.convertPixels(25));

        g.getSpriteBatch().end();
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public String getTooltip(float x, float y) {
        // The resource name becomes part of the format pattern, so any '%' in it is read by
        // String.format. The binding's text fills the single %s.
        return String.format(resourceName + ": %s", resourceBinding.getResourceDisplay());
    }

    @Override
    public String getUberTip(float x, float y) {
        return uberTip;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The whole rectangle counts as a hit, including the text area beside the icon.
        return bounds.contains(x, y);
    }

    public Rectangle getBounds() {
        return bounds;
    }
}
