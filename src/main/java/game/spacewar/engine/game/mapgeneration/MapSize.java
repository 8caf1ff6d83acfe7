/*
 * Lists the map size choices; no dimensions are attached here.
 */
package game.spacewar.engine.game.mapgeneration;

public enum MapSize {
	SMALL,
	MEDIUM,
	LARGE,
	GIANT,
	HUGE,
	ENDLESS
}
