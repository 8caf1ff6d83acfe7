/*
 * Callbacks an activity uses to commit an action or request repainting.
 */
package game.spacewar.spriteworkshop.frame;

public interface FrameEditorActivityListener {
	void action(FrameEditorAction action);

	void repaint();
}
