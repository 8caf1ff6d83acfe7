/*
 * An immutable color: darker and brighter each return a new instance, and both always keep alpha
 * unchanged.
 */
package com.normerel.spacewar.util;

/**
 * An immutable RGBA color with 0..1 float components.
 */
public final class Color {
	/**
	 * Opaque grays at a quarter, a half and three quarters, plus pure red and pure blue.
	 */
	public static final Color DARK_GRAY = new Color(0.25f, 0.25f, 0.25f);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f);
	public static final Color LIGHT_GRAY = new Color(0.75f, 0.75f, 0.75f);
	public static final Color RED = new Color(1, 0, 0);
	public static final Color BLUE = new Color(0, 0, 1);

	/**
	 * The factor darker multiplies by and brighter divides by.
	 */
	private static final float FACTOR = 0.7f;

	private final float red;
	private final float green;
	private final float blue;
	private final float alpha;

	public Color(final float red, final float green, final float blue) {
		// Three components mean fully opaque, with alpha 1.
		this(red, green, blue, 1);
	}

	public Color(final float red, final float green, final float blue, final float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public float getRed() {
		return this.red;
	}

	public float getGreen() {
		return this.green;
	}

	public float getBlue() {
		return this.blue;
	}

	public float getAlpha() {
		return this.alpha;
	}

	public Color darker() {
		// Every component is scaled by 0.7, so 0.5 becomes 0.35, and components inside 0..1 stay
		// inside it.
		return new Color(this.red * FACTOR, this.green * FACTOR, this.blue * FACTOR, this.alpha);
	}

	/**
	 * Each component is divided by the factor and capped at 1; a zero component stays zero.
	 */
	public Color brighter() {
		// 0.5 becomes about 0.714, while 0.9 would be about 1.29 and caps at 1; darker then gives
		// 0.7, not 0.9.
		return new Color(Math.min(this.red / FACTOR, 1), Math.min(this.green / FACTOR, 1),
				Math.min(this.blue / FACTOR, 1), this.alpha);
	}
}
