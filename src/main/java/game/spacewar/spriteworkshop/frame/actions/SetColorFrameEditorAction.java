/*
 * Applies one palette color to every selected shape and can revert it. The constructor snapshots
 * each shape's current color index into a map, redo writes the chosen color, and undo reads the
 * snapshot back. The snapshot is taken when the action is built, so it must be built before redo
 * first changes the shapes.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.HashMap;
import com.normerel.collections.ListView;
import com.normerel.collections.Map;
import com.normerel.collections.MapView;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class SetColorFrameEditorAction implements FrameEditorAction {
	private final MapView<ColoredShape, Integer> shapeToOriginalColor;
	private final ListView<ColoredShape> selection;
	private final ColorPalette.ColorType colorType;

	public SetColorFrameEditorAction(final ListView<ColoredShape> selection,
			final ColorPalette.ColorType colorType) {
		this.selection = selection;
		this.colorType = colorType;
		final Map<ColoredShape, Integer> shapeToOriginalColor = new HashMap<>();
		for (final ColoredShape shape : selection) {
			// Keyed by shape, so a shape listed twice keeps a single entry holding the same
			// original index.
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
			// The enum constant's ordinal is used directly as the palette index, so reordering
			// ColorPalette.ColorType changes which color is written.
			shape.setColorIndex(colorType.ordinal());
		}
	}
}
