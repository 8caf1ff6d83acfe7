/*
 * Builds a filled polygon from clicks: each left press fixes a new vertex, mouse movement after
 * the first press tracks the cursor as a provisional vertex, and a right press adds the cursor
 * point as the final vertex. It then hands a draw action for the polygon to the listener and
 * resets all state. The preview fills the committed vertices, the latest vertex and the cursor.
 * Points are stored unprojected and projected only for drawing.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.DrawEditorAction;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class DrawPolygonFrameEditorActivity implements FrameEditorActivity {
	/**
	 * Latest vertex; null means no polygon is in progress.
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
		if (startPoint != null) {
			endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			activityListener.repaint();
		}
	}

	@Override
	public void mousePressed(final FrameEditorView editorView,
			final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		// The previous latest vertex joins the list before being replaced; on the right press this
		// keeps the last left-clicked vertex.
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
			// SpritePolygon takes an array, so the list is copied into one sized to the vertex
			// count.
			final SpritePoint[] spritePointArray = ListView.Util.toArray(spritePoints,
					new SpritePoint[spritePoints.size()]);
			activityListener.action(new DrawEditorAction(new SpritePolygon(
					spritePointArray, editorView.getCurrentColorIndex())));
			activityListener.repaint();
			// Clearing all three fields makes the next left press begin a new polygon.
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

			// Preview vertex count: committed points plus startPoint, plus the cursor once
			// endPoint is set; two committed points and a cursor give 4.
			int chunks = multilinePoints.size() + 1;
			if (endPoint != null) {
				chunks++;
			}
			final int[] xPoints = new int[chunks];
			final int[] yPoints = new int[chunks];
			int index = 0;
			// Vertices are written in click order, then startPoint, then the cursor, so the
			// outline follows the order they were placed.
			for (final Point worldPoint : multilinePoints) {
				final Point point = FrameEditorView.Util.project(editorView, worldPoint);
				xPoints[index] = point.x;
				yPoints[index++] = point.y;
			}
			final Point projectedStart = FrameEditorView.Util.project(editorView, startPoint);
			xPoints[index] = projectedStart.x;
			yPoints[index++] = projectedStart.y;
			if (endPoint != null) {
				final Point projectedEnd = FrameEditorView.Util.project(editorView, endPoint);
				xPoints[index] = projectedEnd.x;
				yPoints[index++] = projectedEnd.y;
			}
			// Right after the first press chunks is 1, so a single-vertex polygon is passed.
			g.fillPolygon(xPoints, yPoints, chunks);
		}
	}
}
