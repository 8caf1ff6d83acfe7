/*
 * Laser attack that damages every non-allied unit in a fixed-length strip. The ability's
 * damageAmount sets both the damage and, through defaultPixelWidth, the beam width; the damage
 * type is LASER and the beam uses the standard laser textures.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackLaser;

public class SAttackLaser extends SAttackLaserFromAbility {
    public SAttackLaser(Unit parent, Object target, AttackLaser type) {
        super(parent, target, type, type.damageAmount, type.maxRange, defaultPixelWidth(type.damageAmount), false);
    }

    @Override
    protected AttackAbility.Type getDamageType() {
        return AttackAbility.Type.LASER;
    }

    @Override
    protected Texture getLaserBlast() {
        return PWImages.laserBlast;
    }

    @Override
    protected Texture getLaser() {
        return PWImages.laser;
    }
}
