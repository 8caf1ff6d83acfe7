/*
 * Records, at construction, where each selected shape sits in the frame's shape list. Redo then
 * moves the selection to the front of that list, and undo puts each shape back at its recorded
 * position. Both methods first remove the selection from the list, so the recorded indices match
 * the list state the constructor saw.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

import java.util.Comparator;

public class SendToBackFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> selection;
	/**
	 * Pairs of shape and original list position, sorted by ascending position so undo can reinsert
	 * them in order.
	 */
	private final List<ShapeAtIndex> originalIndices;

	public SendToBackFrameEditorAction(final ListView<ColoredShape> selection,
			final GameSpriteFrame startingFrame) {
		this.selection = selection;
		final List<ShapeAtIndex> originalIndices = new ArrayList<>();
		final ArrayList<ColoredShape> spriteShapes = startingFrame.getObjs();
		for (final ColoredShape shape : selection) {
			originalIndices.add(new ShapeAtIndex(shape,
					ListView.Util.indexOf(spriteShapes, shape)));
		}
		// Ascending order matters in undo: with [a,b,c,d,e] and b, d selected at 1 and 3, removal
		// leaves [a,c,e]; inserting b at 1 then d at 3 rebuilds the original, while d first would
		// end with [a,b,c,e,d].
		List.Util.sort(originalIndices, new Comparator<ShapeAtIndex>() {
			@Override
			public int compare(final ShapeAtIndex o1, final ShapeAtIndex o2) {
				return o1.getIndex() - o2.getIndex();
			}
		});
		this.originalIndices = originalIndices;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame,
			final FrameSelectionListener frameSelectionListener) {
		List.Util.removeAll(spriteFrame.getObjs(), selection);
		// Each insert shifts later elements right, which is why lower indices must be restored
		// first.
		for (final ShapeAtIndex shapeAtIndex : this.originalIndices) {
			spriteFrame.getObjs().add(shapeAtIndex.getIndex(),
					shapeAtIndex.getShape());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame,
			final FrameSelectionListener frameSelectionListener) {
		final ArrayList<ColoredShape> spriteShapes = spriteFrame.getObjs();
		List.Util.removeAll(spriteShapes, this.selection);
		for (final ColoredShape shape : this.selection) {
			// Each shape goes to position 0, so the shape iterated last ends up first; for
			// selection [b,d] the list starts [d,b,...].
			spriteShapes.add(0, shape);
		}
	}

	private static final class ShapeAtIndex {
		private final ColoredShape shape;
		private final int index;

		public ShapeAtIndex(final ColoredShape shape, final int index) {
			this.shape = shape;
			this.index = index;
		}

		public ColoredShape getShape() {
			return this.shape;
		}

		public int getIndex() {
			return this.index;
		}
	}
}
