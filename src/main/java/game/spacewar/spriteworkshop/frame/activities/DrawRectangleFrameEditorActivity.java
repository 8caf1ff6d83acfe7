/*
 * Draws an axis-aligned rectangle by dragging: a left press records one corner, a left drag
 * updates the opposite corner and repaints, and release normalises the two into a sprite
 * rectangle. That rectangle is handed to the listener as a draw action, and both points are
 * cleared. The preview fills the same box after projecting both corners to the screen.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpriteRectangle;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.DrawEditorAction;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class DrawRectangleFrameEditorActivity implements FrameEditorActivity {
	private Point startPoint = null;
	private Point endPoint = null;

	@Override
	public void mouseDragged(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// Only left drags move the opposite corner, matching the press that set startPoint.
		if (SwingUtilities.isLeftMouseButton(e)) {
			endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			activityListener.repaint();
		}
	}

	@Override
	public void mouseMoved(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
	}

	@Override
	public void mousePressed(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			startPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			activityListener.repaint();
		}
	}

	@Override
	public void mouseReleased(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// Without a left drag endPoint is null and nothing is created.
		if ((startPoint != null) && (endPoint != null)) {
			final int minX = Math.min(startPoint.x, endPoint.x);
			final int minY = Math.min(startPoint.y, endPoint.y);
			final int maxX = Math.max(startPoint.x, endPoint.x);
			final int maxY = Math.max(startPoint.y, endPoint.y);
			// Corners are passed as top-left, top-right, bottom-left, bottom-right in min/max
			// terms: start (30,5), end (10,25) gives (10,5), (30,5), (10,25), (30,25).
			final SpriteRectangle rectangle = new SpriteRectangle(
					new SpritePoint(minX, minY), new SpritePoint(maxX, minY),
					new SpritePoint(minX, maxY), new SpritePoint(maxX, maxY),
					editorView.getCurrentColorIndex());
			activityListener.action(new DrawEditorAction(rectangle));
			activityListener.repaint();
		}
		// Reset on every release, even when no rectangle was made, so the next press starts fresh.
		startPoint = null;
		endPoint = null;
	}

	@Override
	public void draw(final FrameEditorView editorView, final Graphics g) {
		if ((startPoint != null) && (endPoint != null)) {
			g.setColor(ConvertUtils.convert(editorView.getColorPalette()
					.getColor(editorView.getCurrentColorIndex())));
			final Point screenStartPoint = FrameEditorView.Util.project(editorView, startPoint);
			final Point screenEndPoint = FrameEditorView.Util.project(editorView, endPoint);
			// Normalised after projection, so fillRect always receives a non-negative width and
			// height.
			final int minX = Math.min(screenStartPoint.x, screenEndPoint.x);
			final int minY = Math.min(screenStartPoint.y, screenEndPoint.y);
			final int maxX = Math.max(screenStartPoint.x, screenEndPoint.x);
			final int maxY = Math.max(screenStartPoint.y, screenEndPoint.y);
			g.fillRect(minX, minY, maxX - minX, maxY - minY);
		}
	}
}
