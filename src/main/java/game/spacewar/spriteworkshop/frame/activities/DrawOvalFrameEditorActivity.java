/*
 * Draws an oval by dragging: a left press records one corner, a left drag updates the opposite
 * corner and repaints, and release turns the bounding box into a sprite oval. That oval is handed
 * to the listener as a draw action, and both points are cleared. The preview fills the same box
 * after projecting both corners to the screen.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.DrawEditorAction;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class DrawOvalFrameEditorActivity implements FrameEditorActivity {
	private Point startPoint = null;
	private Point endPoint = null;

	@Override
	public void mouseDragged(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// Only left drags extend the box, matching the press that set startPoint.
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
		// A press and release without a left drag leaves endPoint null, so no oval is created.
		if ((startPoint != null) && (endPoint != null)) {
			// Min and max normalise the box whatever direction the drag went.
			final int minX = Math.min(startPoint.x, endPoint.x);
			final int minY = Math.min(startPoint.y, endPoint.y);
			final int maxX = Math.max(startPoint.x, endPoint.x);
			final int maxY = Math.max(startPoint.y, endPoint.y);
			// The oval is given by the midpoints of the box's top, left, right and bottom edges:
			// start (10,20), end (31,60) gives (20,20), (10,40), (31,40), (20,60), since integer
			// division floors half of 21 to 10.
			final SpriteOval rectangle = new SpriteOval(
					new SpritePoint(minX + ((maxX - minX) / 2), minY),
					new SpritePoint(minX, minY + ((maxY - minY) / 2)),
					new SpritePoint(maxX, minY + ((maxY - minY) / 2)),
					new SpritePoint(minX + ((maxX - minX) / 2), maxY),
					editorView.getCurrentColorIndex());
			activityListener.action(new DrawEditorAction(rectangle));
			activityListener.repaint();
		}
		// Cleared on every release, so a later drag never reuses a point from an earlier one.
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
			// Projected first, then normalised, so fillOval always gets a non-negative width and
			// height.
			final int minX = Math.min(screenStartPoint.x, screenEndPoint.x);
			final int minY = Math.min(screenStartPoint.y, screenEndPoint.y);
			final int maxX = Math.max(screenStartPoint.x, screenEndPoint.x);
			final int maxY = Math.max(screenStartPoint.y, screenEndPoint.y);
			g.fillOval(minX, minY, maxX - minX, maxY - minY);
		}
	}

}
