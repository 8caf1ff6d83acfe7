/*
 * Label element that keeps a weapon's range beside its icon and text; the range is fixed at
 * construction and read back through getWeaponRadius.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

public class UIWeaponLabelElement extends UILabelElement {

	private final int weaponRadius;

	public UIWeaponLabelElement(final Rectangle bounds, final Texture image, final String toolTip, final String uberTip, final String label, final int weaponRadius) {
		super(bounds, image, toolTip, uberTip, label);
		this.weaponRadius = weaponRadius;
	}

	public int getWeaponRadius() {
		return weaponRadius;
	}
}
