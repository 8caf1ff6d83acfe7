/*
 * Changes the shade of each selected shape while keeping it in its group of three color indices,
 * restoring the indices saved at construction on undo. The snapshot must be taken before redo
 * first runs, since redo overwrites the only copy on the shape.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.HashMap;
import com.normerel.collections.ListView;
import com.normerel.collections.Map;
import com.normerel.collections.MapView;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class SetShadeFrameEditorAction implements FrameEditorAction {
	private final MapView<ColoredShape, Integer> shapeToOriginalColor;
	private final ListView<ColoredShape> selection;
	private final Shade tint;

	public enum Shade {
		/**
		 * Ordinals 0, 1, 2 in this order are the offset written inside each group of three palette
		 * indices.
		 */
		DARK, NORMAL, LIGHT
	};

	public SetShadeFrameEditorAction(final ListView<ColoredShape> selection,
			final Shade tint) {
		this.selection = selection;
		this.tint = tint;
		final Map<ColoredShape, Integer> shapeToOriginalColor = new HashMap<>();
		for (final ColoredShape shape : selection) {
			shapeToOriginalColor.put(shape, shape.getColorIndex());
		}
		this.shapeToOriginalColor = shapeToOriginalColor;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame,
			final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape shape : this.selection) {
			shape.setColorIndex(this.shapeToOriginalColor.get(shape));
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame,
			final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape shape : this.selection) {
			// Integer division drops the offset and keeps the group start: index 7 becomes 6, plus
			// LIGHT's ordinal 2 gives 8, and DARK would give 6.
			shape.setColorIndex((shape.getColorIndex() / 3) * 3 + tint.ordinal());
		}
	}
}
