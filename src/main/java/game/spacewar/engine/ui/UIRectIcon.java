/*
 * Shows a texture through UIObject's rendering, and setImage swaps it at runtime by wrapping the
 * new texture in a fresh region drawable that covers the whole texture.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

public class UIRectIcon extends UIObject {

    public UIRectIcon(Rectangle bounds, Texture image) {
        super(bounds, new TextureRegionDrawable(new TextureRegion(image)));
    }

    @Override
    public void render(PWGraphics g) {
        super.render(g);
    }

    public void setImage(Texture image) {
        setTexture(new TextureRegionDrawable(new TextureRegion(image)));
    }
}
