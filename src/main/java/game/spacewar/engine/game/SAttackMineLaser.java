/*
 * Mining beam built on the laser timeline. It hits only the target unit and uses the ability's
 * orePerTurn as both the damage amount and the basis for the beam width; the damage type is ENERGY
 * and the beam uses the purple textures.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityExtractOre;
import game.spacewar.planet.AttackAbility;

public class SAttackMineLaser extends SAttackLaserFromAbility {
    public SAttackMineLaser(Unit parent, Object target, AbilityExtractOre type) {
        super(parent, target, type, type.orePerTurn, type.maxRange, defaultPixelWidth(type.orePerTurn), true);
    }

    @Override
    protected AttackAbility.Type getDamageType() {
        return AttackAbility.Type.ENERGY;
    }

    @Override
    protected Texture getLaserBlast() {
        return PWImages.purpleLaserBlast;
    }

    @Override
    protected Texture getLaser() {
        return PWImages.purpleLaser;
    }
}
