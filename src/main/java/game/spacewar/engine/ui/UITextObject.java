/*
 * Draws the UIObject background and then the text in white, centred horizontally over it.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

public class UITextObject extends UIObject {

    String text;

    public UITextObject(Rectangle bounds, Texture image, String text) {
        super(bounds, new TextureRegionDrawable(new TextureRegion(image)));
        this.text = text;
    }

    @Override
    public void render(PWGraphics g) {
        super.render(g);
        g.getFont().setColor(Color.WHITE);
        // x = left + (width - textWidth)/2, so a 100-wide box with 40-wide text starts at x+30.
        // For y, a box 40 high with a 16-pixel line height gives y+28.
        g.drawString(text, bounds.getX() + (bounds.getWidth() - g.getTextWidth(text)) / 2, bounds.getY() + (bounds.getHeight() + g.getFont().getLineHeight()) / 2);
    }
}
