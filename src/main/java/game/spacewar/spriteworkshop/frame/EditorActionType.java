/*
 * Tool modes; the editor panel creates one activity per mode.
 */
package game.spacewar.spriteworkshop.frame;

public enum EditorActionType {
	MOVE, DRAW_LINE, DRAW_RECT, DRAW_OVAL, DRAW_POLY, EDIT, SCALE, ROTATE,
}
