/*
 * A mouse-driven editing tool: it receives every mouse event together with the view it can read
 * and a listener for committing finished actions and requesting repaints, and draw paints its
 * overlay.
 */
package game.spacewar.spriteworkshop.frame;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public interface FrameEditorActivity {
	void mouseDragged(FrameEditorView editorView, MouseEvent e, FrameEditorActivityListener listener);

	void mouseMoved(FrameEditorView editorView, MouseEvent e, FrameEditorActivityListener listener);

	void mousePressed(FrameEditorView editorView, MouseEvent e, FrameEditorActivityListener listener);

	void mouseReleased(FrameEditorView editorView, MouseEvent e, FrameEditorActivityListener listener);

	void draw(FrameEditorView editorView, Graphics graphics);
}
