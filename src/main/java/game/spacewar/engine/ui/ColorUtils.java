/*
 * Static helpers that return new colors and leave the input unchanged. darker multiplies red,
 * green and blue by 0.7, or by 1 minus amount, and keeps alpha; withAlpha replaces only alpha.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

	private static final float FACTOR = 0.7f;

	public static Color darker(final Color other) {
		return new Color(Math.max(other.r * FACTOR, 0), Math.max(other.g * FACTOR, 0), Math.max(other.b * FACTOR, 0), other.a);
	}
	public static Color darker(final Color other, final float amount) {
		return new Color(Math.max(other.r * (1.0f - amount), 0), Math.max(other.g * (1.0f - amount), 0), Math.max(other.b * (1.0f - amount), 0), other.a);
	}
	public static Color withAlpha(final Color other, final float amount) {
		return new Color(other.r, other.g, other.b, amount);
	}
}
