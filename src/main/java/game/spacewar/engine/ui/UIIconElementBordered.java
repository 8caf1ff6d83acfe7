/*
 * Same shape as UIIconElement, but render adds the round backdrop and border used by UIIcon,
 * without its disabled, highlight or corner-text overlays. Both tooltips are fixed strings
 * returned for any point.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

/**
 * This is a simple UIElement that merely displays an icon with a border.
 * Tooltip hovering and other such things are not handled by this class.
 *
 */
public final class UIIconElementBordered extends UIObject implements UIElement {

	private final String toolTip;
	private final String uberTip;
	
	public UIIconElementBordered(Rectangle bounds, Texture image, String toolTip, String uberTip) {
		super(bounds, new TextureRegionDrawable(new TextureRegion(image)));
		this.toolTip = toolTip;
		this.uberTip = uberTip;
	}
	
	public UIIconElementBordered(Rectangle bounds, TextureRegion image, String toolTip, String uberTip) {
		super(bounds, new TextureRegionDrawable(image));
		this.toolTip = toolTip;
		this.uberTip = uberTip;
	}

	@Override
	public void init() {
	}

	@Override
	public void render(PWGraphics graphics) {
        graphics.getShapeRenderer().setColor(Color.BLACK);
        // The black circle drawn first sits behind the icon, so it shows through any transparent
        // parts of the image.
        graphics.fillCircle(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2, bounds.getWidth());
        // Resets the sprite batch tint to white so a colour left by earlier drawing does not tint
        // the icon.
        graphics.getSpriteBatch().setColor(Color.WHITE);
		super.render(graphics);
        // The border is drawn last so it overlays the icon's edge within the same bounds.
        graphics.drawImage(PWImages.iconBorder, bounds.getX(), bounds.getY(), bounds.getX()+bounds.getWidth()
                , bounds.getY()+bounds.getHeight(), Color.WHITE);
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

}
