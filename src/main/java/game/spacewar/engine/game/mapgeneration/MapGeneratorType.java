/*
 * The map layout kinds, from EMPTY to GREENS and MINERAL_RICH.
 */
package game.spacewar.engine.game.mapgeneration;

public enum MapGeneratorType {
	THIRTY_GRAY_THREE_BROWN, DOUBLE_ASTEROIDS, MANY_SMALL_ASTEROIDS, EMPTY, GREENS, MINERAL_RICH
}
