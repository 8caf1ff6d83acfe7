/*
 * Selection modes the panel stores and hands to activities.
 */
package game.spacewar.spriteworkshop.frame;

public enum EditorSelectionActionType {
	SELECT, ADD, DESELECT,
}
