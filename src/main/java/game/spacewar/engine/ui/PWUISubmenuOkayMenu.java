/*
 * Builds a centred, titled confirmation box whose height is derived from the blank button image
 * height; beyond what PWUISubmenu provides, it adds no controls and its reset and onEnter do
 * nothing.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

public class PWUISubmenuOkayMenu extends PWUISubmenu {

    public static final int NUMBER_BOX_WIDTH = 256;
    public static final int NUMBER_BOX_HEIGHT = 20;

    int width = 272;
    /**
     * Height is the number box, one button, and 20 + 16 + 100 of spacing.
     */
    int height = NUMBER_BOX_HEIGHT + PWImages.blankButton.getHeight() + 20 + 16 + 100;

    public PWUISubmenuOkayMenu(PWUI parent) {
        super(new Rectangle(0, 0, 0, 0), parent);
        bounds = new Rectangle((Gdx.graphics.getWidth() - width) / 2,
                (Gdx.graphics.getHeight() - height) / 2,
                width, height);
        setTitle("Okay to confirm?");
        refreshBounds();
    }

    public void reset() {

    }

    @Override
    public void onEnter() {

    }

}
