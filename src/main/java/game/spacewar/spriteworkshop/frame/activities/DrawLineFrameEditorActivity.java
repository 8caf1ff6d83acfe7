/*
 * Builds a polyline from clicks: each left press fixes a new vertex, moving the mouse shows a
 * rubber-band segment from the latest vertex, and a right press adds the cursor point as the last
 * vertex. It then hands a draw action for the finished polyline to the listener and resets all
 * state. Points are kept unprojected and projected only when drawn, so the preview follows the
 * view's current projection. The color index is read when the polyline is committed.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolyline;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.DrawEditorAction;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class DrawLineFrameEditorActivity implements FrameEditorActivity {
	/**
	 * Latest vertex; null means no polyline is in progress.
	 */
	private Point startPoint = null;
	private Point endPoint = null;
	/**
	 * Vertices fixed before startPoint, in click order.
	 */
	private final List<Point> multilinePoints = new ArrayList<>();

	@Override
	public void mouseDragged(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
	}

	@Override
	public void mouseMoved(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// Before the first left press no rubber band is tracked.
		if (startPoint != null) {
			endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			activityListener.repaint();
		}
	}

	@Override
	public void mousePressed(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// The previous latest vertex moves into the list before a new one replaces it; on the
		// closing right press this is how the last left-clicked vertex gets included.
		if (startPoint != null) {
			multilinePoints.add(startPoint);
		}
		if (SwingUtilities.isLeftMouseButton(e)) {
			startPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
		}
		else if (SwingUtilities.isRightMouseButton(e) && (startPoint != null)) {
			endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			multilinePoints.add(endPoint);
			final List<SpritePoint> spritePoints = new ArrayList<>();
			for (final Point point : multilinePoints) {
				spritePoints.add(new SpritePoint(point.x, point.y));
			}
			activityListener.action(
					new DrawEditorAction(new SpritePolyline(spritePoints,
							editorView.getCurrentColorIndex())));
			activityListener.repaint();
			// Clearing here makes the next left press start a new polyline.
			multilinePoints.clear();
			startPoint = null;
			endPoint = null;
		}
	}

	@Override
	public void mouseReleased(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
	}

	@Override
	public void draw(final FrameEditorView editorView, final Graphics g) {
		if (startPoint != null) {
			g.setColor(ConvertUtils.convert(editorView.getColorPalette()
					.getColor(editorView.getCurrentColorIndex())));
			final Point projectedStart = FrameEditorView.Util.project(editorView, startPoint);
			// Draws each committed segment, with the last list point joined to startPoint: with A,
			// B committed and start C this draws A-B and B-C.
			for (int j = 0; j < multilinePoints.size(); j++) {
				final Point point = FrameEditorView.Util.project(editorView,
						multilinePoints.get(j));
				final Point next = ((j + 1) < multilinePoints.size())
						? FrameEditorView.Util.project(editorView, multilinePoints.get(j + 1))
						: projectedStart;
				g.drawLine(point.x, point.y, next.x, next.y);
			}
			// endPoint stays null until the mouse moves after the first press.
			if (endPoint != null) {
				final Point projectedEnd = FrameEditorView.Util.project(editorView, endPoint);
				g.drawLine(projectedStart.x, projectedStart.y, projectedEnd.x,
						projectedEnd.y);
			}
		}
	}
}
