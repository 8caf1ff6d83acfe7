/*
 * Icon for one Buff: both tooltip texts come straight from the buff and ignore the coordinates,
 * and init and update do nothing, so the drawing comes entirely from UIIcon.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.game.Buff;

public class UIBuffIcon extends UIIcon implements UIElement {

    Buff buff;

    public UIBuffIcon(Rectangle bounds, Texture img, Buff buff) {
        super(bounds, img);
        this.buff = buff;
    }

    public Buff getBuff() {
        return buff;
    }

    @Override
    public void init() {

    }

    @Override
    public void update(float delta) {

    }

    public String getTooltip(float x, float y){
        return buff.getToolTip();
    }
    public String getUberTip(float x, float y){
        return buff.getUberTip();
    }

}
