/*
 * Swing panel that edits one sprite frame at a time while remembering, per frame, its selection
 * and undo/redo history. Mouse events go both to the camera listener, which pans and zooms, and to
 * the current activity, which reads state through FrameEditorView and commits edits through
 * action(). Committed actions are applied immediately and stacked for undo, and undo and redo move
 * them between the two stacks of the current frame. Painting draws a zoom-dependent grid and axes
 * in screen space, then the frame and selection through the camera transform, then the activity
 * overlay back in screen space.
 */
package game.spacewar.spriteworkshop.frame;

import com.normerel.collections.ArrayList;
import com.normerel.collections.Collection;
import com.normerel.collections.CollectionView;
import com.normerel.collections.HashMap;
import com.normerel.collections.List;
import com.normerel.collections.ListView;
import com.normerel.collections.Lists;
import com.normerel.collections.Map;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteRenderer;
import com.normerel.spacewar.sprites.renderers.AWTSpriteSelectionRenderer;

import game.spacewar.spriteworkshop.frame.activities.DrawLineFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.DrawOvalFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.DrawPolygonFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.DrawRectangleFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.EditSelectionFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.MoveSelectionFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.RotateSelectionFrameEditorActivity;
import game.spacewar.spriteworkshop.frame.activities.ScaleSelectionFrameEditorActivity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class SpriteFrameEditorPanel extends JPanel
		implements FrameEditorActivityListener, FrameSelectionListener, FrameEditorView {
	private EditorActionType currentActionType;
	private EditorSelectionActionType currentSelectionActionType;
	private final SwingCamera swingCamera;
	private final AWTSpriteRenderer spriteRenderer;
	private final AWTSpriteSelectionRenderer spriteSelectionRenderer;
	private final ColorPalette colorPalette;
	private int currentColorIndex;
	/**
	 * Stays null until setCurrentActionType is first called, so mouse events are ignored and no
	 * overlay is drawn before then.
	 */
	private FrameEditorActivity currentActivity;
	private WorkEnvironment workEnvironment;
	/**
	 * One environment per frame ever shown; entries are never removed in this class, so switching
	 * back to a frame restores its selection and history.
	 */
	private final Map<GameSpriteFrame, WorkEnvironment> spriteToWorkEnvironment = new HashMap<>();

	/**
	 * The undo and redo lists are used as stacks whose top is the last element.
	 */
	private static final class WorkEnvironment {
		private GameSpriteFrame gameSpriteFrame;
		private final List<ColoredShape> selection = new ArrayList<>();
		private final List<FrameEditorAction> undoList = new ArrayList<>();
		private final List<FrameEditorAction> redoList = new ArrayList<>();
	}

	public SpriteFrameEditorPanel(final ColorPalette colorPalette) {
		this.currentActionType = EditorActionType.MOVE;
		this.currentSelectionActionType = EditorSelectionActionType.SELECT;
		this.colorPalette = colorPalette;
		this.setBackground(Color.DARK_GRAY.darker());
		// The two 200-pixel struts give the panel a preferred size of at least 200 by 200 under
		// its layout.
		add(Box.createHorizontalStrut(200));
		add(Box.createVerticalStrut(200));
		this.spriteRenderer = new AWTSpriteRenderer();
		this.spriteSelectionRenderer = new AWTSpriteSelectionRenderer();
		this.swingCamera = new SwingCamera();
		// Middle-button drags reach both listeners, so the activity also sees drags that pan the
		// camera.
		final SwingCamera.DefaultMouseListener defaultMouseListener = new SwingCamera.DefaultMouseListener(
				swingCamera, this);
		this.addMouseWheelListener(defaultMouseListener);
		this.addMouseMotionListener(defaultMouseListener);
		final ActivityMouseAdapter activityMouseAdapter = new ActivityMouseAdapter();
		this.addMouseListener(activityMouseAdapter);
		this.addMouseMotionListener(activityMouseAdapter);
	}

	@Override
	public ColorPalette getColorPalette() {
		return this.colorPalette;
	}

	/**
	 * Returns null when no frame has been set yet.
	 */
	public GameSpriteFrame getGameSpriteFrame() {
		if (workEnvironment == null) {
			return null;
		}
		return workEnvironment.gameSpriteFrame;
	}

	/**
	 * Reuses the frame's stored selection and history, or creates them on first visit. The current
	 * activity is kept, and the new frame is repainted.
	 */
	public void setGameSpriteFrame(final GameSpriteFrame gameSpriteFrame) {
		WorkEnvironment workEnvironment = spriteToWorkEnvironment.get(gameSpriteFrame);
		if (workEnvironment == null) {
			workEnvironment = new WorkEnvironment();
			workEnvironment.gameSpriteFrame = gameSpriteFrame;
			spriteToWorkEnvironment.put(gameSpriteFrame, workEnvironment);
		}
		this.workEnvironment = workEnvironment;
		this.repaint();
	}

	public EditorActionType getCurrentActionType() {
		return currentActionType;
	}

	public EditorSelectionActionType getCurrentSelectionActionType() {
		return currentSelectionActionType;
	}

	/**
	 * Each call builds a fresh activity, discarding any gesture the previous one had in progress;
	 * a null argument fails in the switch with a NullPointerException.
	 */
	public void setCurrentActionType(final EditorActionType currentActionType) {
		this.currentActionType = currentActionType;
		switch (currentActionType) {
		case DRAW_LINE:
			currentActivity = new DrawLineFrameEditorActivity();
			break;
		case DRAW_POLY:
			currentActivity = new DrawPolygonFrameEditorActivity();
			break;
		case DRAW_RECT:
			currentActivity = new DrawRectangleFrameEditorActivity();
			break;
		case DRAW_OVAL:
			currentActivity = new DrawOvalFrameEditorActivity();
			break;
		case MOVE:
			currentActivity = new MoveSelectionFrameEditorActivity();
			break;
		case SCALE:
			currentActivity = new ScaleSelectionFrameEditorActivity();
			break;
		case ROTATE:
			currentActivity = new RotateSelectionFrameEditorActivity();
			break;
		// Only EDIT repaints at once; the other modes change the display on the next repaint.
		case EDIT:
			currentActivity = new EditSelectionFrameEditorActivity();
			repaint();
			break;
		default:
			throw new IllegalStateException("no such enum");
		}
	}

	public void setCurrentSelectionActionType(final EditorSelectionActionType currentSelectionActionType) {
		this.currentSelectionActionType = currentSelectionActionType;
	}

	@Override
	public int getCurrentColorIndex() {
		return currentColorIndex;
	}

	public void setCurrentColorIndex(final int currentColorIndex) {
		this.currentColorIndex = currentColorIndex;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// With no frame set, a message and a cross over the whole panel replace the editor view.
		if (workEnvironment == null) {
			// draw X
			g.setColor(Color.white);
			g.drawString("Error: editing the null sprite", 0, 10);
			g.drawLine(0, 0, getWidth(), getHeight());
			g.drawLine(0, getHeight(), getWidth(), 0);
			return;
		}
		// Screen position of the sprite origin; every grid line below is laid out symmetrically
		// from it.
		final Point globalZero = swingCamera.project(getSize(), new Point(0, 0));
		// The grid spacing is 20 sprite units times a power of ten, expressed in screen pixels. At
		// zoom 2 this starts at 40 and is raised to 400 for the gray lines, the light lines come
		// back down to 40, and the orange lines are 4000 apart, that is every 20, 200 and 2000
		// sprite units.
		float graphRulerIncrement = 20 * swingCamera.getZoom();
		while (graphRulerIncrement < 200) {
			graphRulerIncrement *= 10;
		}
		float lightGraphIncrement = graphRulerIncrement;
		while (lightGraphIncrement > 200) {
			lightGraphIncrement /= 10;
		}
		float modGraphIncrement = graphRulerIncrement * 10;
		g.setColor(Color.DARK_GRAY);
		// Each pass draws one line on each side of the origin and continues while either side is
		// still on screen, so the grid fills the panel whichever way it is panned.
		for (float rulerX = 0; (globalZero.x + rulerX) < getWidth()
				|| (globalZero.x - rulerX) >= 0; rulerX += lightGraphIncrement) {
			g.drawLine((int) (globalZero.x + rulerX), 0, (int) (globalZero.x + rulerX), getHeight());
			g.drawLine((int) (globalZero.x - rulerX), 0, (int) (globalZero.x - rulerX), getHeight());
		}
		for (float rulerY = 0; (globalZero.y + rulerY) < getHeight()
				|| (globalZero.y - rulerY) >= 0; rulerY += lightGraphIncrement) {
			g.drawLine(0, (int) (globalZero.y + rulerY), getWidth(), (int) (globalZero.y + rulerY));
			g.drawLine(0, (int) (globalZero.y - rulerY), getWidth(), (int) (globalZero.y - rulerY));
		}
		g.setColor(Color.GRAY);
		for (float rulerX = 0; (globalZero.x + rulerX) < getWidth()
				|| (globalZero.x - rulerX) >= 0; rulerX += graphRulerIncrement) {
			g.drawLine((int) (globalZero.x + rulerX), 0, (int) (globalZero.x + rulerX), getHeight());
			g.drawLine((int) (globalZero.x - rulerX), 0, (int) (globalZero.x - rulerX), getHeight());
		}
		for (float rulerY = 0; (globalZero.y + rulerY) < getHeight()
				|| (globalZero.y - rulerY) >= 0; rulerY += graphRulerIncrement) {
			g.drawLine(0, (int) (globalZero.y + rulerY), getWidth(), (int) (globalZero.y + rulerY));
			g.drawLine(0, (int) (globalZero.y - rulerY), getWidth(), (int) (globalZero.y - rulerY));
		}
		g.setColor(Color.ORANGE);
		for (float rulerX = 0; (globalZero.x + rulerX) < getWidth()
				|| (globalZero.x - rulerX) >= 0; rulerX += modGraphIncrement) {
			g.drawLine((int) (globalZero.x + rulerX), 0, (int) (globalZero.x + rulerX), getHeight());
			g.drawLine((int) (globalZero.x - rulerX), 0, (int) (globalZero.x - rulerX), getHeight());
		}
		for (float rulerY = 0; (globalZero.y + rulerY) < getHeight()
				|| (globalZero.y - rulerY) >= 0; rulerY += modGraphIncrement) {
			g.drawLine(0, (int) (globalZero.y + rulerY), getWidth(), (int) (globalZero.y + rulerY));
			g.drawLine(0, (int) (globalZero.y - rulerY), getWidth(), (int) (globalZero.y - rulerY));
		}
		// Axes are drawn last in screen space so they sit on top of all grid lines.
		g.setColor(Color.BLACK);
		g.drawLine(0, globalZero.y, getWidth(), globalZero.y);
		g.drawLine(globalZero.x, 0, globalZero.x, getHeight());
		// The screen transform is saved so the activity overlay below is drawn in screen
		// coordinates rather than through the camera.
		final AffineTransform baseTransform = ((Graphics2D) g).getTransform();
		swingCamera.apply(getSize(), (Graphics2D) g);
		spriteRenderer.reset((Graphics2D) g);
		spriteSelectionRenderer.reset((Graphics2D) g);
		// The frame and selection are drawn after both renderers are reset on the
		// camera-transformed graphics, so they use sprite coordinates.
		workEnvironment.gameSpriteFrame.draw(colorPalette, spriteRenderer);
		// Selected shapes are drawn after the frame so the selection renderer overlays them.
		final Iterator<ColoredShape> iterator = workEnvironment.selection.iterator();
		while (iterator.hasNext()) {
			final ColoredShape shape = iterator.next();
			shape.draw(spriteSelectionRenderer);
		}
		((Graphics2D) g).setTransform(baseTransform);
		// The activity draws in screen space and converts positions itself through
		// FrameEditorView.Util.
		if (currentActivity != null) {
			currentActivity.draw(this, g);
		}
	}

	@Override
	public void addSelection(final ListView<ColoredShape> selection) {
		if (workEnvironment != null) {
			Collection.Util.addAll(workEnvironment.selection, selection);
		}
	}

	@Override
	public void removeSelection(final ListView<ColoredShape> selection) {
		if (workEnvironment != null) {
			Collection.Util.removeAll(workEnvironment.selection, selection);
		}
	}

	@Override
	public void clear() {
		if (workEnvironment != null) {
			workEnvironment.selection.clear();
		}
	}

	@Override
	public void action(final FrameEditorAction action) {
		if (workEnvironment != null) {
			// The action is applied by calling redo, so activities hand over actions that have not
			// yet touched the frame.
			action.redo(workEnvironment.gameSpriteFrame, this);
			workEnvironment.undoList.add(action);
			// A new edit invalidates the redo branch: after undoing A then committing B, A can no
			// longer be redone.
			workEnvironment.redoList.clear();
			repaint();
		}
	}

	/**
	 * Forwards button and motion events to whichever activity is current at the time of each
	 * event, passing the panel as both view and listener.
	 */
	private final class ActivityMouseAdapter implements MouseMotionListener, MouseListener {

		@Override
		public void mouseClicked(final MouseEvent e) {
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
		}

		@Override
		public void mouseExited(final MouseEvent e) {
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (currentActivity != null) {
				currentActivity.mousePressed(SpriteFrameEditorPanel.this, e, SpriteFrameEditorPanel.this);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (currentActivity != null) {
				currentActivity.mouseReleased(SpriteFrameEditorPanel.this, e, SpriteFrameEditorPanel.this);
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			if (currentActivity != null) {
				currentActivity.mouseDragged(SpriteFrameEditorPanel.this, e, SpriteFrameEditorPanel.this);
			}
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			if (currentActivity != null) {
				currentActivity.mouseMoved(SpriteFrameEditorPanel.this, e, SpriteFrameEditorPanel.this);
			}
		}

	}

	@Override
	public SwingCamera getCamera() {
		return swingCamera;
	}

	@Override
	public Dimension getDisplaySize() {
		return getSize();
	}

	/**
	 * Returns the environment's own list, so later selection changes show through; with no frame
	 * an empty list is returned.
	 */
	@Override
	public ListView<ColoredShape> getSelection() {
		if (workEnvironment == null) {
			return Lists.emptyList();
		}
		return workEnvironment.selection;
	}

	@Override
	public GameSpriteFrame getSpriteFrame() {
		if (workEnvironment == null) {
			return null;
		}
		return workEnvironment.gameSpriteFrame;
	}

	@Override
	public EditorSelectionActionType getSelectionType() {
		return this.currentSelectionActionType;
	}

	/**
	 * Pops the newest action, reverses it on the current frame and pushes it for redo; with an
	 * empty stack or no frame an error dialog is shown instead.
	 */
	public void undo() {
		if ((workEnvironment == null) || CollectionView.Util.isEmpty(workEnvironment.undoList)) {
			JOptionPane.showMessageDialog(this, "Nothing to undo!", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			final FrameEditorAction topItem = workEnvironment.undoList
					.remove(workEnvironment.undoList.size() - 1);
			topItem.undo(workEnvironment.gameSpriteFrame, this);
			workEnvironment.redoList.add(topItem);
			repaint();
		}
	}

	/**
	 * Mirror of undo: pops the newest undone action, reapplies it and returns it to the undo
	 * stack.
	 */
	public void redo() {
		if ((workEnvironment == null) || CollectionView.Util.isEmpty(workEnvironment.redoList)) {
			JOptionPane.showMessageDialog(this, "Nothing to redo!", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			final FrameEditorAction topItem = workEnvironment.redoList
					.remove(workEnvironment.redoList.size() - 1);
			topItem.redo(workEnvironment.gameSpriteFrame, this);
			workEnvironment.undoList.add(topItem);
			repaint();
		}
	}
}
