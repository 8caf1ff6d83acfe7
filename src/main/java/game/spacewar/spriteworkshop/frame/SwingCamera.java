/*
 * Pan-and-zoom camera mapping sprite coordinates to a display: the point (x, y) appears at the
 * display centre and distances are scaled by zoom. project and unproject compute this mapping and
 * its inverse for single points, while apply sets the same mapping on a Graphics2D.
 * DefaultMouseListener edits the camera fields directly, panning on middle-button drags and
 * zooming about the cursor on wheel turns.
 */
package game.spacewar.spriteworkshop.frame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

public class SwingCamera {
	private float x;
	private float y;
	private float zoom = 1;

	public float getX() {
		return x;
	}

	public void setX(final float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(final float y) {
		this.y = y;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(final float zoom) {
		this.zoom = zoom;
	}

	/**
	 * Applied right to left to a drawn point, this subtracts the camera position, scales by zoom
	 * and moves the origin to the display centre, matching project.
	 */
	public void apply(final Dimension displayDimensions, final Graphics2D graphics) {
		graphics.translate(displayDimensions.getWidth() / 2, displayDimensions.getHeight() / 2);
		graphics.scale(zoom, zoom);
		graphics.translate(-x, -y);
	}

	/**
	 * With a 400 by 300 display, camera at (10, 20) and zoom 2, sprite point (15, 20) maps to (5
	 * times 2 plus 200, 0 plus 150), which is (210, 150).
	 */
	public Point project(final Dimension displayDimensions, final Point unprojected) {
		return new Point((int) ((unprojected.x - x) * zoom + (displayDimensions.getWidth() / 2)),
				(int) ((displayDimensions.getHeight() / 2) + ((unprojected.y - y) * zoom)));
	}

	/**
	 * Inverse of project: (210, 150) maps back to ((210 - 200) / 2 + 10, 0 + 20), which is (15,
	 * 20); the int casts truncate, so round trips can be off by one unit.
	 */
	public Point unproject(final Dimension displayDimensions, final Point projected) {
		return new Point((int) ((projected.x - (displayDimensions.getWidth() / 2)) / zoom + x),
				(int) ((projected.y - (displayDimensions.getHeight() / 2)) / zoom + y));
	}

	@Override
	public String toString() {
		return "SwingCamera [x=" + x + ", y=" + y + ", zoom=" + zoom + "]";
	}

	/**
	 * Needs mouseMoved events to record a starting point; without one the first middle drag only
	 * records the position.
	 */
	public static final class DefaultMouseListener implements MouseMotionListener, MouseWheelListener {
		private final SwingCamera swingCamera;
		private Point lastMousePoint = null;
		private final Component component;

		public DefaultMouseListener(final SwingCamera swingCamera, final Component component) {
			this.swingCamera = swingCamera;
			this.component = component;
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			if (SwingUtilities.isMiddleMouseButton(e)) {
				if (lastMousePoint != null) {
					final int dx = e.getX() - lastMousePoint.x;
					final int dy = e.getY() - lastMousePoint.y;
					// Screen movement is divided by zoom to get sprite movement, and subtracted so
					// the content follows the cursor.
					final float cameraDx = dx / swingCamera.zoom;
					final float cameraDy = dy / swingCamera.zoom;
					swingCamera.x = swingCamera.x - cameraDx;
					swingCamera.y = swingCamera.y - cameraDy;
				}
				lastMousePoint = e.getPoint();
			}
			component.repaint();
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			lastMousePoint = e.getPoint();
		}

		@Override
		public void mouseWheelMoved(final MouseWheelEvent e) {
			final Point mousePoint = e.getPoint();
			final Point unprojectedMouseStartPoint = swingCamera.unproject(component.getSize(), mousePoint);
			final int wheelRotation = e.getWheelRotation();
			// A rotation of -1 multiplies zoom by 1.1 and +1 divides it by 1.1.
			swingCamera.zoom *= Math.pow(1.1, -wheelRotation);
			final Point unprojectedMouseEndPoint = swingCamera.unproject(component.getSize(), mousePoint);
			// Shifts the camera by how far the sprite point under the cursor moved, keeping it
			// under the cursor within integer rounding.
			swingCamera.x -= unprojectedMouseEndPoint.x - unprojectedMouseStartPoint.x;
			swingCamera.y -= unprojectedMouseEndPoint.y - unprojectedMouseStartPoint.y;
			component.repaint();
		}

	}
}
