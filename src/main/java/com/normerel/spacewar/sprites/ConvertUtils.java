/*
 * Static conversions between the game's Color type, java.awt.Color and libGDX Color, plus
 * rectangle conversions into AWT and libGDX forms. AWT colors carry 0–255 integer channels, so the
 * methods that read them divide by 255f to reach the 0–1 float range.
 */
package com.normerel.spacewar.sprites;

import java.awt.Color;

public final class ConvertUtils {
	public static Color convert(
			final com.normerel.spacewar.util.Color pwrtsColor) {
		return new Color(pwrtsColor.getRed(), pwrtsColor.getGreen(),
				pwrtsColor.getBlue());
	}

	public static com.badlogic.gdx.graphics.Color toGdx(
			final com.normerel.spacewar.util.Color pwrtsColor) {
		// Alpha is fixed at 1.0f, so any transparency in the source is dropped.
		return new com.badlogic.gdx.graphics.Color(pwrtsColor.getRed(),
				pwrtsColor.getGreen(), pwrtsColor.getBlue(), 1.0f);
	}

	public static com.normerel.spacewar.util.Color convert(
			final java.awt.Color awtColor) {
		return new com.normerel.spacewar.util.Color(awtColor.getRed() / 255f,
				awtColor.getGreen() / 255f, awtColor.getBlue() / 255f,
				awtColor.getAlpha() / 255f);
	}

	public static com.normerel.spacewar.util.Color fromGdx(
			final com.badlogic.gdx.graphics.Color awtColor) {
		return new com.normerel.spacewar.util.Color(awtColor.r, awtColor.g,
				awtColor.b, awtColor.a);
	}

	public static Color convert(final com.normerel.spacewar.util.Color pwrtsColor,
			final float alpha) {
		return new Color(pwrtsColor.getRed(), pwrtsColor.getGreen(),
				pwrtsColor.getBlue(), alpha);
	}

	public static java.awt.Rectangle convert(
			final Rectangle rectangle) {
		return new java.awt.Rectangle(rectangle.x, rectangle.y,
				rectangle.width, rectangle.height);
	}

	public static com.badlogic.gdx.math.Rectangle toGdx(
			final java.awt.Rectangle rectangle) {
		return new com.badlogic.gdx.math.Rectangle(rectangle.x, rectangle.y,
				rectangle.width, rectangle.height);
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ConvertUtils() {

	}

	public static com.badlogic.gdx.graphics.Color toGdx(final Color col) {
		// Each 0–255 channel becomes a fraction: red 128 gives about 0.502f and 255 gives 1.0f.
		// Alpha is kept rather than forced opaque.
		return new com.badlogic.gdx.graphics.Color(col.getRed() / 255f,
				col.getGreen() / 255f, col.getBlue() / 255f,
				col.getAlpha() / 255f);
	}
}
