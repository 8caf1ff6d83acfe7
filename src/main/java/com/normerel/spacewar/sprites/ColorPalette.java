package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Color;

import java.util.EnumMap;
import java.util.Map;

/**
 * the new Color Palette class.
 */
public final class ColorPalette {

	/**
	 * The color slots of a palette, each with a fallback color.
	 */
	public static enum ColorType {
		/**
		 * Each slot carries a fallback color, but a ColorPalette reads only its own map and never
		 * these.
		 */
		DARK_METAL(Color.DARK_GRAY), METAL(Color.GRAY),
		LIGHT_METAL(Color.LIGHT_GRAY), DARK_PLAYER(Color.RED.darker()),
		PLAYER(Color.RED), LIGHT_PLAYER(Color.RED.brighter()), DARK_PLANET(
				Color.BLUE.darker()), PLANET(Color.BLUE), LIGHT_PLANET(
				Color.BLUE.brighter());

		Color col;

		private ColorType(final Color c) {
			this.col = c;
		}

		/**
		 * Enum constants are shared, so this changes the fallback for every user of the type, not
		 * one palette.
		 */
		@Deprecated
		public void setColor(final Color c) {
			this.col = c;
		}

		@Deprecated
		public Color getColor() {
			return (this.col);
		}
	}

	// default planet and player colors
	public static final Color DEFAULT_PLANET_COLOR = new Color(0.003921569f,
			0.6666667f, 0.003921569f);
	public static final Color DEFAULT_PLAYER_COLOR = new Color(0.003921569f,
			0.50980395f, 0.92156863f);

	/**
	 * The constructor fills all nine slots, so getColor never returns null for a non-null type.
	 */
	private final Map<ColorType, Color> typeToColor = new EnumMap<ColorType, Color>(
			ColorType.class);

	public ColorPalette(final Color planetColor, final Color playerColor) {
		// init values that (usually) don't change
		this.typeToColor.put(ColorType.METAL, Color.GRAY);
		this.typeToColor.put(ColorType.DARK_METAL, Color.DARK_GRAY);
		this.typeToColor.put(ColorType.LIGHT_METAL, Color.LIGHT_GRAY);

		// set player/planet colors (this will init the other color values in
		// the
		// Map too)
		this.setPlayerColor(playerColor);
		// Each setter fills three slots (base, darker, brighter); with the three metal slots that
		// covers every ColorType. col must be non-null.
		this.setPlanetColor(planetColor);
	}

	public Color getColor(final ColorType colorType) {
		return (this.typeToColor.get(colorType));
	}

	/**
	 * Looks up a color by the ordinal of its ColorType.
	 * 
	 * @param index the ordinal of the ColorType
	 * @return the color for that type
	 */
	public Color getColor(final int index) {
		// index is the enum ordinal: 0 is DARK_METAL and 8 is LIGHT_PLANET. Anything outside 0..8
		// throws ArrayIndexOutOfBoundsException.
		return (this.typeToColor.get(ColorType.values()[index]));
	}

	// ---------------------------------------------------------------------------------------------------------
	//
	// Setters for changing player/planet colors
	//
	// ---------------------------------------------------------------------------------------------------------

	public void setPlayerColor(final Color col) {
		// The darker and brighter shades are derived once here, so the three player slots stay
		// consistent only when changed through this setter.
		this.typeToColor.put(ColorType.PLAYER, col);
		this.typeToColor.put(ColorType.DARK_PLAYER, col.darker());
		this.typeToColor.put(ColorType.LIGHT_PLAYER, col.brighter());
	}

	public void setPlanetColor(final Color col) {
		this.typeToColor.put(ColorType.PLANET, col);
		this.typeToColor.put(ColorType.DARK_PLANET, col.darker());
		this.typeToColor.put(ColorType.LIGHT_PLANET, col.brighter());
	}

}
