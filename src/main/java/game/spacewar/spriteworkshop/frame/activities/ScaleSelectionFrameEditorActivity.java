/*
 * Lets the user either pick shapes in the sprite frame or scale the current selection by dragging,
 * and sends the result to the listener as an action. A left press starts a box or click selection
 * and a right press starts a scale, each storing its start point in world coordinates. Drags move
 * the end point and ask for repaints, and the release turns the two points into a
 * SelectFrameEditorAction or a ScaleFrameEditorAction about the selection's centre. While a
 * gesture is running, draw shows the box, or a guide line with translucent copies of the
 * selection. The shared fields assume callbacks arrive as press, drags, then release.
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
import game.spacewar.spriteworkshop.frame.actions.ScaleFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SelectFrameEditorAction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.SwingUtilities;

public class ScaleSelectionFrameEditorActivity implements FrameEditorActivity {
	/**
	 * The running gesture; it is null before the first press and after a press with a button other
	 * than left or right.
	 */
	private static enum Action {
		SCALE, SELECT
	}

	private Action currentAction = null;
	private Point startPoint = null;
	private Point endPoint = null;
	/**
	 * Copies made with copy() of each selected shape at the start of a scale, used only by draw as
	 * a preview.
	 */
	private transient List<Shape> draggingShapes = new ArrayList<>();
	private final AWTSpriteRenderer renderer = new AWTSpriteRenderer();

	public ScaleSelectionFrameEditorActivity() {
		// The preview copies are painted at half alpha.
		this.renderer.setAlpha(0.5f);
	}

	@Override
	public void mouseDragged(final FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (this.currentAction != null) {
			switch (this.currentAction) {
			case SELECT:
				// Points are kept in world coordinates so the release can test them directly
				// against shape points.
				this.endPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
				activityListener.repaint();
				break;
			case SCALE:
				final Point newEndPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
				if (this.endPoint != null) {
					for (final Shape shape : this.draggingShapes) {
					}
				}
				// Until the first drag endPoint is null, so releasing a right click that never
				// moved does not scale.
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
			// Only the start point is set here, and endPoint is still null from the previous
			// release, so a plain click hit-tests just this point.
			this.startPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			activityListener.repaint();
		} else if (SwingUtilities.isRightMouseButton(e)) {
			this.currentAction = Action.SCALE;
			this.startPoint = FrameEditorView.Util.unproject(editorView, e.getPoint());
			// Clearing before copying drops copies left from an earlier scale.
			this.draggingShapes.clear();
			for (final ColoredShape shape : editorView.getSelection()) {
				this.draggingShapes.add(shape.copy());
			}
			activityListener.repaint();
		} else {
			// Other buttons cancel the gesture, so the following drag, release and draw calls do
			// nothing.
			this.currentAction = null;
		}
	}

	@Override
	public void mouseReleased(final FrameEditorView editorView, final MouseEvent e,
			final FrameEditorActivityListener activityListener) {
		if (this.currentAction != null) {
			// Selection considers every shape in the frame, not only the shapes already selected.
			final ArrayList<ColoredShape> objs = editorView.getSpriteFrame().getObjs();
			switch (this.currentAction) {
			case SELECT:
				final List<ColoredShape> shapesSelected = new ArrayList<ColoredShape>();
				ColoredShape hitShape = null;
				if (this.startPoint != null) {
					// Walking backward while overwriting hitShape keeps the lowest-index shape
					// under the point: if shapes 1 and 4 are both hit, 1 ends up chosen.
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						if (shape.hitTest(new SpritePoint(this.startPoint.x, this.startPoint.y),
								editorView.getCamera().getZoom()) != null) {
							hitShape = shape;
						}
					}
				}
				// The end-point hit test runs second, so a shape under the end point wins over one
				// under the start point.
				if (this.startPoint != null && this.endPoint != null) {
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						if (shape.hitTest(new SpritePoint(this.endPoint.x, this.endPoint.y),
								editorView.getCamera().getZoom()) != null) {
							hitShape = shape;
						}
					}
					final int minX = Math.min(this.startPoint.x, this.endPoint.x);
					final int minY = Math.min(this.startPoint.y, this.endPoint.y);
					final int maxX = Math.max(this.startPoint.x, this.endPoint.x);
					final int maxY = Math.max(this.startPoint.y, this.endPoint.y);
					// min and max make the box independent of drag direction. Rectangle.contains
					// leaves out the right and bottom edges and finds nothing in a box of zero
					// width or height.
					final Rectangle worldRectangle = new Rectangle(minX, minY, maxX - minX, maxY - minY);
					for (int i = objs.size() - 1; i >= 0; i--) {
						final ColoredShape shape = objs.get(i);
						boolean selected = false;
						// A shape is selected once any one of its points is inside the box.
						// Selected shapes are collected from the end of the list backward.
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
				// A shape hit at either end replaces the box selection, so only that shape is
				// selected.
				if (hitShape != null) {
					// always default (pick one) to the hit shape
					shapesSelected.clear();
					shapesSelected.add(hitShape);
				}
				activityListener.action(new SelectFrameEditorAction(shapesSelected, editorView.getSelectionType(),
						editorView.getSelection()));
				activityListener.repaint();
				break;
			case SCALE:
				if (this.startPoint != null && this.endPoint != null) {
					// 1. pick centroid as a center of scale
					float averageX = 0;
					float averageY = 0;
					int totalPoints = 0;
					// The centre is the mean of all points of all selected shapes: points (0,0),
					// (6,0) and (0,6) give (2, 2).
					for (final ColoredShape shape : editorView.getSelection()) {
						for (final SpritePoint point : shape.getPoints()) {
							averageX += point.x;
							averageY += point.y;
							totalPoints++;
						}
					}
					averageX /= totalPoints;
					averageY /= totalPoints;
					// 2. compute the scale amount
					final float dx = this.startPoint.x == averageX ? 1f
							: ((this.endPoint.x - averageX) / (this.startPoint.x - averageX));
					final float dy = this.startPoint.y == averageY ? 1f
							: ((this.endPoint.y - averageY) / (this.startPoint.y - averageY));
					// 3. create the scale action
					activityListener.action(new ScaleFrameEditorAction(editorView.getSelection(),
							new Vector2Impl(averageX, averageY), new Vector2Impl(dx, dy)));
					activityListener.repaint();
				}
				break;
			}
			// The points are cleared but currentAction stays set, so draw shows nothing until the
			// next press.
			this.startPoint = null;
			this.endPoint = null;
		}
	}

	@Override
	public void draw(final FrameEditorView editorView, final Graphics g) {
		if (this.currentAction != null) {
			switch (this.currentAction) {
			case SELECT:
				if (this.startPoint != null && this.endPoint != null) {
					g.setColor(Color.RED);
					// World points are projected through the camera to screen space so the box
					// matches the view's zoom and pan.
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
			case SCALE:
				if (this.startPoint != null && this.endPoint != null) {
					g.setColor(Color.GREEN);
					final Point screenSpaceStart = editorView.getCamera().project(editorView.getDisplaySize(),
							this.startPoint);
					final Point screenSpaceEnd = editorView.getCamera().project(editorView.getDisplaySize(),
							this.endPoint);
					g.drawLine(screenSpaceStart.x, screenSpaceStart.y, screenSpaceEnd.x, screenSpaceEnd.y);
					// The renderer is reset with this context before drawing, and the casts need g
					// to really be a Graphics2D.
					this.renderer.reset((Graphics2D) g);
					// The transform is saved before the camera is applied and restored after the
					// loop, so later painting keeps screen coordinates.
					final AffineTransform transform = ((Graphics2D) g).getTransform();
					editorView.getCamera().apply(editorView.getDisplaySize(), (Graphics2D) g);
					for (final Shape shape : this.draggingShapes) {
						// The palette maps each copy's colour index to its colour, and the cast
						// assumes each copy is a ColoredShape.
						this.renderer
								.setColor(editorView.getColorPalette().getColor(((ColoredShape) shape).getColorIndex()));
						shape.draw(this.renderer);
					}
					((Graphics2D) g).setTransform(transform);
				}
				break;
			}
		}
	}

}
