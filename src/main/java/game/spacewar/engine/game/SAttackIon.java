/*
 * Ion cannon beam: gives the laser base class the cannon's damage and range, and its overrides
 * supply the ion damage type and textures.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackIonCannon;

/**
 * Ion cannon attack, drawn as a beam with the ion textures
 */
public class SAttackIon extends SAttackLaserFromAbility
{
    public SAttackIon(Unit parent, Object target, AttackIonCannon type)
    {
    	// Beam width is 2 plus the damage, capped at 256; e.g. damage 40 gives 42.
    	super(parent, target, type, type.damageAmount, type.maxRange, Math.min(256, 2 + type.damageAmount * 1), true);
    }
    
    @Override
    protected AttackAbility.Type getDamageType() {
    	return AttackAbility.Type.ION_CANNON;
    }
    
    @Override
    protected Texture getLaserBlast() {
    	return PWImages.ionBlast;
    }
    
    @Override
    protected Texture getLaser() {
    	return PWImages.ion;
    }
}
