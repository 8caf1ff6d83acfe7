/*
 * Moves each selected shape into another group of three color indices while keeping its position
 * inside the group, with undo restoring the indices recorded at construction. Redo works from each
 * shape's current index, so it relies on the constructor having run before any change.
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

public class SetTintFrameEditorAction implements FrameEditorAction {
	private final MapView<ColoredShape, Integer> shapeToOriginalColor;
	private final ListView<ColoredShape> selection;
	private final Tint tint;

	public enum Tint {
		/**
		 * The ordinal picks the group: 0 covers indices 0 to 2, 1 covers 3 to 5, 2 covers 6 to 8.
		 */
		METAL, PLAYER, PLANET
	};

	public SetTintFrameEditorAction(final ListView<ColoredShape> selection,
			final Tint tint) {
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
			// The remainder keeps the offset within the group: index 4 has offset 1, so PLANET
			// (ordinal 2) gives 1 + 6 = 7 and METAL gives 1.
			shape.setColorIndex((shape.getColorIndex() % 3) + (tint.ordinal() * 3));
		}
	}
}
