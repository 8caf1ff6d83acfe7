/*
 * Icon for one ability. The texture comes from the AbilityPainter and the tooltip from the
 * ability, and for an active ability its hotkey is stored as extra, which UIIcon draws in a
 * corner.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.math.Rectangle;

import game.spacewar.planet.Ability;
import game.spacewar.planet.ActiveAbility;

public class UIAbilityIcon extends UIIcon {
    Ability abil;

    public UIAbilityIcon(Rectangle bounds, AbilityPainter ap, Ability abil) {
        super(bounds, ap.getImageFor(abil));
        this.abil = abil;
        if(abil instanceof ActiveAbility) {
            ActiveAbility aa = ((ActiveAbility) abil);
            this.extra = (aa.getHotKey() + "");
        }
    }

    public Ability getAbility() {
        return abil;
    }

    public String getToolTip() {
        return abil.getToolTip();
    }
}
