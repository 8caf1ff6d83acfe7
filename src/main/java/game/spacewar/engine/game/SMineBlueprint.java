/*
 * Ship-type blueprint for mines that sets base hp to 15 and returns the mine and warped-mine
 * textures as its image and outline. Both constructors run initMine.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;

public class SMineBlueprint extends Blueprint {

    public SMineBlueprint(Planet planet, String name) {
        super(planet, name, Type.SHIP);
        initMine();
    }

    public SMineBlueprint(Planet planet) {
        super(planet, Type.SHIP);
        initMine();
    }

    private void initMine() {
        // SMineObject replaces this hp with values from its mine ability.
        setHp(15);
    }

    /**
     * Each blueprint instance wraps the shared PWImages textures in its own regions when it is
     * created.
     */
    private final TextureRegion image = new TextureRegion(PWImages.mine);
    private final TextureRegion outline = new TextureRegion(PWImages.mineWarped);

    @Override
    public TextureRegion getImage() {
        return image;
    }

    @Override
    public TextureRegion getOutline() {
        return outline;
    }
}
