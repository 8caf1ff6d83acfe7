/*
 * Mirrors the selected shapes left to right about the centre of the box that bounds them all. Undo
 * and redo both run the same flip, because a mirror about that centre leaves the box's centre in
 * place, so a second flip puts every shape back.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Rectangle;
import com.normerel.spacewar.util.Vector2;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class FlipHorizonalFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> selection;

	public FlipHorizonalFrameEditorAction(final ListView<ColoredShape> selection) {
		this.selection = new ArrayList<>(selection);
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		doHorizontalFlip();
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		doHorizontalFlip();
	}

	private void doHorizontalFlip() {
		// Starts as null so that the first shape's bounds seed the union; each later shape's
		// bounds are combined into it.
		Rectangle totalBounds = null;
		for (final ColoredShape shape : this.selection) {
			final Rectangle bounds = ColoredShape.Util.getBounds(shape);
			if (totalBounds == null) {
				totalBounds = bounds;
			} else {
				totalBounds = totalBounds.add(bounds);
			}
		}
		// An empty selection leaves the bounds null, and then the flip does nothing.
		if (totalBounds == null) {
			return;
		}
		final Vector2 center = totalBounds.getCenter();
		for (final ColoredShape shape : this.selection) {
			// Scaling x by -1 about the centre mirrors it: with bounds spanning x 2 to 10 the
			// centre x is 6, so a point at x 3 moves to 9.
			shape.scale(center, -1, 1);
		}
	}

}
