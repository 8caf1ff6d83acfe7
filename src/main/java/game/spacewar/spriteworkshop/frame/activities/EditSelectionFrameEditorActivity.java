/*
 * Implements a frame editor tool driven by the mouse. A left-button drag selects shapes, and a
 * right-button drag moves whatever hitTest returns for each selected shape at the press point. A
 * press records the mode and the start point in world space, and each drag updates the end point
 * and repaints. On release the gesture becomes a SelectFrameEditorAction or a
 * MoveFrameEditorAction, which is passed to the listener. The move is previewed by translating the
 * hit-test results live, and that translation is undone just before the action is dispatched.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.Shape;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.util.Vector2Impl;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.MoveFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SelectFrameEditorAction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class EditSelectionFrameEditorActivity implements FrameEditorActivity {
	/**
	 * The gesture mode is chosen by the mouse button at press time. It stays set after release
	 * until a press with another button clears it.
	 */
	private static enum Action {
		EDIT, SELECT;
	}

	/**
	 * Null until the first press, and after a press with neither left nor right button; while
	 * null, drag, release and overlay drawing do nothing.
	 */
	private Action currentAction = null;
	/**
	 * World-space press position and latest drag position. Release nulls both, which also hides
	 * the overlays in draw.
	 */
	private Point startPoint = null;
	private Point endPoint = null;
	/**
	 * Hit-test results captured at a right-button press and translated live during the drag.
	 */
	private transient List<Shape> draggingShapes = new com.normerel.collections.ArrayList<>();

	public EditSelectionFrameEditorActivity() {
	}

	@Override
	public void mouseDragged(final FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (this.currentAction != null) {
			switch (this.currentAction) {
			case SELECT:
				this.endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
				activityListener.repaint();
				break;
			case EDIT:
				final Point newEndPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
				// The first drag event after a press has no end point yet, so its step is measured
				// from the press point. Later steps use the last drag point, so the shapes follow
				// the cursor's total offset exactly.
				final Point previousPoint = (this.endPoint != null) ? this.endPoint : this.startPoint;
				if (previousPoint != null) {
					for (final Shape shape : this.draggingShapes) {
						shape.translate(new Vector2Impl(newEndPoint.x - previousPoint.x, newEndPoint.y - previousPoint.y));
					}
				}
				this.endPoint = newEndPoint;
				activityListener.repaint();
				break;
			}
		}
	}

	@Override
	public void mouseMoved(final FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
	}

	@Override
	public void mousePressed(final FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			this.currentAction = Action.SELECT;
			final Point newStartPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			this.startPoint = newStartPoint;
			activityListener.repaint();
		}
		else if (SwingUtilities.isRightMouseButton(e)) {
			this.currentAction = Action.EDIT;
			final Point newStartPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			this.startPoint = newStartPoint;
			this.draggingShapes.clear();
			// Only shapes that are already selected are tested, at the press point and with the
			// current zoom; each non-null result is collected for moving.
			for (final ColoredShape shape : editorView.getSelection()) {
				final Shape hitTest = shape.hitTest(new SpritePoint(newStartPoint.x, newStartPoint.y),
						editorView.getCamera().getZoom());
				if (hitTest != null) {
					this.draggingShapes.add(hitTest);
				}
			}
			activityListener.repaint();
		}
		else {
			// A middle or other button cancels the mode, so the rest of that gesture is ignored.
			this.currentAction = null;
		}
	}

	@Override
	public void mouseReleased(FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (this.currentAction != null) {
			final ArrayList<ColoredShape> objs = editorView.getSpriteFrame().getObjs();
			switch (this.currentAction) {
			case SELECT:
				final List<ColoredShape> shapesSelected = new com.normerel.collections.ArrayList<>();
				ColoredShape hitShape = null;
				if (this.startPoint != null) {
					// Because the loop walks from the last index down and overwrites on each hit,
					// hitShape ends up as the lowest-index shape under the press point.
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						final Shape hitTest = shape.hitTest(new SpritePoint(this.startPoint.x, this.startPoint.y),
								editorView.getCamera().getZoom());
						if (hitTest != null) {
							hitShape = shape;
						}
					}
				}

				// A click without a drag leaves endPoint null, so only the press-point hit test
				// can choose a shape.
				if ((this.startPoint != null) && (this.endPoint != null)) {
					// A hit under the release point replaces any hit under the press point.
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						final Shape hitTest = shape.hitTest(new SpritePoint(this.endPoint.x, this.endPoint.y),
								editorView.getCamera().getZoom());
						if (hitTest != null) {
							hitShape = shape;
						}
					}

					// The corners are normalised so the drag may go in any direction, e.g. press
					// (10,20) and release (4,30) give x 4, y 20, width 6, height 10.
					// Rectangle.contains excludes the right and bottom edges, and a zero width or
					// height matches nothing.
					final Rectangle worldRectangle;
					{
						final int minX = Math.min(this.startPoint.x, this.endPoint.x);
						final int minY = Math.min(this.startPoint.y, this.endPoint.y);
						final int maxX = Math.max(this.startPoint.x, this.endPoint.x);
						final int maxY = Math.max(this.startPoint.y, this.endPoint.y);
						final int width = maxX - minX;
						final int height = maxY - minY;
						worldRectangle = new Rectangle(minX, minY, width, height);
					}

					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						boolean selected = false;
						// A shape is selected when any one of its points lies inside the
						// rectangle; matching shapes are added from the last index down.
						for (final SpritePoint point : shape.getPoints()) {
							if (worldRectangle.contains(point.x, point.y)) {
								selected = true;
								break;
							}
						}
						if (selected) {
							shapesSelected.add(shape);
						}
					}
				}
				// A direct hit takes precedence: the rectangle result is discarded and only the
				// hit shape is selected.
				if (hitShape != null) {
					shapesSelected.clear();
					shapesSelected.add(hitShape);
				}
				// The action receives the new shapes together with the view's current selection
				// type and selection, and the listener applies it.
				activityListener.action(new SelectFrameEditorAction(shapesSelected, editorView.getSelectionType(),
						editorView.getSelection()));
				activityListener.repaint();
				break;
			case EDIT:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					// Total offset since the press, e.g. press (3,4) and release (8,1) give
					// (5,-3). Subtracting it returns the shapes to where they were at the press.
					final int dx = this.endPoint.x - this.startPoint.x;
					final int dy = this.endPoint.y - this.startPoint.y;
					// revert the live drag so the move is applied through the action
					for (final Shape shape : this.draggingShapes) {
						shape.translate(new Vector2Impl(-dx, -dy));
					}
					activityListener.action(new MoveFrameEditorAction(this.draggingShapes, new Vector2Impl(dx, dy)));
					activityListener.repaint();
					this.draggingShapes.clear();
				}
				break;
			}
			// Clearing the points ends the overlay drawing, even though currentAction keeps its
			// value.
			this.startPoint = null;
			this.endPoint = null;
		}
	}

	@Override
	public void draw(FrameEditorView editorView, final Graphics g) {
		if (this.currentAction != null) {
			switch (this.currentAction) {
			case SELECT:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					g.setColor(Color.RED);

					// The corners are projected separately and then normalised, so the on-screen
					// box matches the world rectangle used on release.
					final Point screenSpaceStart = editorView.getCamera().project(editorView.getDisplaySize(),
							this.startPoint);
					final Point screenSpaceEnd = editorView.getCamera().project(editorView.getDisplaySize(),
							this.endPoint);
					final int minX = Math.min(screenSpaceStart.x, screenSpaceEnd.x);
					final int minY = Math.min(screenSpaceStart.y, screenSpaceEnd.y);
					final int maxX = Math.max(screenSpaceStart.x, screenSpaceEnd.x);
					final int maxY = Math.max(screenSpaceStart.y, screenSpaceEnd.y);
					g.drawRect(minX, minY, maxX - minX, maxY - minY);
				}
				break;
			case EDIT:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					g.setColor(Color.GREEN);
					final Point screenSpaceStart = editorView.getCamera().project(editorView.getDisplaySize(),
							this.startPoint);
					final Point screenSpaceEnd = editorView.getCamera().project(editorView.getDisplaySize(),
							this.endPoint);
					g.drawLine(screenSpaceStart.x, screenSpaceStart.y, screenSpaceEnd.x, screenSpaceEnd.y);
				}
				break;
			}
		}

		// Selection markers are drawn on every repaint, whatever the mode.
		g.setColor(Color.RED);
		for (final ColoredShape shape : editorView.getSelection()) {
			for (final SpritePoint point : shape.getPoints()) {
				final Point projectedPoint = FrameEditorView.Util.project(editorView, point);
				// Each point gets a 10-pixel circle centred on it, plus a cross reaching 6 pixels
				// out on each side.
				g.drawOval(projectedPoint.x - 5, projectedPoint.y - 5, 10, 10);
				g.drawLine(projectedPoint.x - 6, projectedPoint.y, projectedPoint.x + 6, projectedPoint.y);
				g.drawLine(projectedPoint.x, projectedPoint.y - 6, projectedPoint.x, projectedPoint.y + 6);
			}
		}
	}
}
