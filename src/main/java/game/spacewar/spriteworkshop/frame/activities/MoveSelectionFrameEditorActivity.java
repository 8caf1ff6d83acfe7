/*
 * Implements a frame editor tool driven by the mouse. A left-button drag selects shapes, and a
 * right-button drag moves the whole selection. A press records the mode and the start point in
 * world space, and each drag updates the end point and repaints. On release the gesture becomes a
 * SelectFrameEditorAction, or a MoveFrameEditorAction for the view's selection, which is passed to
 * the listener. During a move the selection itself stays put, while copies taken at the press are
 * translated and drawn half transparent in world space as a preview.
 */
package game.spacewar.spriteworkshop.frame.activities;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.Shape;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.renderers.AWTSpriteRenderer;
import com.normerel.spacewar.util.Vector2Impl;

import game.spacewar.spriteworkshop.frame.FrameEditorActivity;
import game.spacewar.spriteworkshop.frame.FrameEditorActivityListener;
import game.spacewar.spriteworkshop.frame.FrameEditorView;
import game.spacewar.spriteworkshop.frame.actions.MoveFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SelectFrameEditorAction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.SwingUtilities;

public class MoveSelectionFrameEditorActivity implements FrameEditorActivity {
	/**
	 * The mode is picked by the mouse button at press time. Release leaves it set, and only a
	 * press with neither left nor right button clears it.
	 */
	private static enum Action {
		MOVE, SELECT;
	}

	private Action currentAction = null;
	private Point startPoint = null;
	private Point endPoint = null;
	/**
	 * Copies of the selected shapes made at a right-button press. They feed only the preview and
	 * are never passed to an action.
	 */
	private transient List<Shape> draggingShapes = new com.normerel.collections.ArrayList<>();

	/**
	 * Renderer used only for the preview copies; its alpha is set to half once, at construction.
	 */
	private final AWTSpriteRenderer renderer;

	public MoveSelectionFrameEditorActivity() {
		this.renderer = new AWTSpriteRenderer();
		this.renderer.setAlpha(0.5f);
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
			case MOVE:
				final Point newEndPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
				// On the first drag event endPoint is still null, so the copies are not moved
				// then. Each later event moves them by the step from the previous drag point.
				if (this.endPoint != null) {
					for (final Shape shape : this.draggingShapes) {
						shape.translate(new Vector2Impl(newEndPoint.x - this.endPoint.x, newEndPoint.y - this.endPoint.y));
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
		// Left is checked before right, so a press that reports both buttons starts a selection.
		if (SwingUtilities.isLeftMouseButton(e)) {
			this.currentAction = Action.SELECT;
			final Point newStartPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			this.startPoint = newStartPoint;
			activityListener.repaint();
		}
		else if (SwingUtilities.isRightMouseButton(e)) {
			this.currentAction = Action.MOVE;
			final Point newStartPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			this.startPoint = newStartPoint;
			this.draggingShapes.clear();
			// Because copies are dragged, the live drag never touches the frame's own shapes; only
			// the action on release changes them.
			for (final ColoredShape shape : editorView.getSelection()) {
				this.draggingShapes.add(shape.copy());
			}
			activityListener.repaint();
		}
		else {
			// Any other button cancels the mode, so the following drag and release do nothing.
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
					// Because the loop walks down from the last index and overwrites on every hit,
					// it keeps the lowest-index shape under the press point.
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						final Shape hitTest = shape.hitTest(new SpritePoint(this.startPoint.x, this.startPoint.y),
								editorView.getCamera().getZoom());
						if (hitTest != null) {
							hitShape = shape;
						}
					}
				}

				if ((this.startPoint != null) && (this.endPoint != null)) {
					// A hit under the release point overrides one under the press point. A click
					// with no drag leaves endPoint null and skips this block.
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						final Shape hitTest = shape.hitTest(new SpritePoint(this.endPoint.x, this.endPoint.y),
								editorView.getCamera().getZoom());
						if (hitTest != null) {
							hitShape = shape;
						}
					}

					// The corners are normalised so any drag direction works, e.g. (10,20) to
					// (4,30) gives x 4, y 20, width 6, height 10. Rectangle.contains excludes the
					// right and bottom edges and matches nothing when the width or height is zero.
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
						// One point inside the rectangle is enough to select a shape.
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
				// A direct hit replaces the whole rectangle result with that single shape.
				if (hitShape != null) {
					shapesSelected.clear();
					shapesSelected.add(hitShape);
				}
				activityListener.action(new SelectFrameEditorAction(shapesSelected, editorView.getSelectionType(),
						editorView.getSelection()));
				activityListener.repaint();
				break;
			case MOVE:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					// Offset from press to release, e.g. (3,4) to (8,1) gives (5,-3). It is
					// applied to the current selection, not to the copies.
					final int dx = this.endPoint.x - this.startPoint.x;
					final int dy = this.endPoint.y - this.startPoint.y;
					activityListener.action(new MoveFrameEditorAction(editorView.getSelection(), new Vector2Impl(dx, dy)));
					activityListener.repaint();
				}
				break;
			}
			// The copies are kept until the next right press, but once the points are cleared draw
			// no longer shows them.
			this.startPoint = null;
			this.endPoint = null;
		}
	}

	@Override
	public void draw(FrameEditorView editorView, final Graphics g) {
		// Nothing is drawn unless a gesture has both points set, and this tool draws no selection
		// markers.
		if (this.currentAction != null) {
			switch (this.currentAction) {
			case SELECT:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					g.setColor(Color.RED);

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
			case MOVE:
				if ((this.startPoint != null) && (this.endPoint != null)) {
					g.setColor(Color.GREEN);
					final Point screenSpaceStart = editorView.getCamera().project(editorView.getDisplaySize(),
							this.startPoint);
					final Point screenSpaceEnd = editorView.getCamera().project(editorView.getDisplaySize(),
							this.endPoint);
					g.drawLine(screenSpaceStart.x, screenSpaceStart.y, screenSpaceEnd.x, screenSpaceEnd.y);

					// draw the translucent preview copies in world space, then restore the transform
					this.renderer.reset((Graphics2D) g);
					final AffineTransform transform = ((Graphics2D) g).getTransform();
					editorView.getCamera().apply(editorView.getDisplaySize(), ((Graphics2D) g));
					for (final Shape shape : this.draggingShapes) {
						// The colour comes from the palette, using each copy's colour index. The
						// cast relies on every entry being a ColoredShape copy made at the press.
						this.renderer.setColor(
								editorView.getColorPalette().getColor(((ColoredShape) shape).getColorIndex()));
						shape.draw(this.renderer);
					}
					((Graphics2D) g).setTransform(transform);
				}
				break;
			}
		}
	}
}
