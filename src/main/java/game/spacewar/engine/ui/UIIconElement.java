/*
 * Wraps either a Texture or an existing TextureRegion in a drawable and hands it to UIObject,
 * which does all the drawing. The tooltip and long tip are fixed strings set at construction and
 * returned whatever point is asked about, and init and update do nothing.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

/**
 * This is a simple UIElement that merely displays an icon. Tooltip hovering
 * and other such things are not handled by this class.
 *
 */
public final class UIIconElement extends UIObject implements UIElement {

	private final String toolTip;
	private final String uberTip;
	
	public UIIconElement(Rectangle bounds, Texture image, String toolTip, String uberTip) {
		super(bounds, new TextureRegionDrawable(new TextureRegion(image)));
		this.toolTip = toolTip;
		this.uberTip = uberTip;
	}
	
	public UIIconElement(Rectangle bounds, TextureRegion image, String toolTip, String uberTip) {
		super(bounds, new TextureRegionDrawable(image));
		this.toolTip = toolTip;
		this.uberTip = uberTip;
	}

	@Override
	public void init() {
	}

	@Override
	public void render(PWGraphics g) {
		super.render(g);
	}

	@Override
	public void update(float delta) {
	}

	/**
	 * The coordinates are ignored, since the whole element shares one tooltip.
	 */
	@Override
	public String getTooltip(float x, float y) {
		return toolTip;
	}

	@Override
	public String getUberTip(float x, float y) {
		return uberTip;
	}

}
