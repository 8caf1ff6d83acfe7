/*
 * Records where each selected shape sits in the frame's shape list. On redo it moves every
 * selected shape one slot toward the start of that list, and on undo it puts each one back at its
 * recorded slot. Slots are sorted ascending in the constructor. Both methods remove the whole
 * selection before reinserting the shapes in that order.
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

public class SendBackwardFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> selection;
	private final List<ShapeAtIndex> originalIndices;

	public SendBackwardFrameEditorAction(final ListView<ColoredShape> selection,
			final GameSpriteFrame startingFrame) {
		this.selection = selection;
		final List<ShapeAtIndex> originalIndices = new ArrayList<>();
		final ArrayList<ColoredShape> spriteShapes = startingFrame.getObjs();
		for (final ColoredShape shape : selection) {
			// Slots come from the starting frame's list; undo and redo later apply them to
			// whichever frame they receive.
			originalIndices.add(new ShapeAtIndex(shape, ListView.Util.indexOf(spriteShapes, shape)));
		}
		List.Util.sort(originalIndices, new Comparator<ShapeAtIndex>() {
			@Override
			public int compare(final ShapeAtIndex o1, final ShapeAtIndex o2) {
				return o1.getIndex() - o2.getIndex();
			}
		});
		this.originalIndices = originalIndices;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		List.Util.removeAll(spriteFrame.getObjs(), this.selection);
		for (final ShapeAtIndex shapeAtIndex : this.originalIndices) {
			// Inserting the lowest slots first restores the exact layout, because each insert only
			// shifts shapes at higher slots.
			spriteFrame.getObjs().add(shapeAtIndex.getIndex(), shapeAtIndex.getShape());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		List.Util.removeAll(spriteFrame.getObjs(), this.selection);
		for (final ShapeAtIndex shapeAtIndex : this.originalIndices) {
			// Each shape goes to its old slot minus one, floored at 0. In A B C D with B and C
			// selected, removal gives A D; B goes to 0, giving B A D, then C goes to 1, giving B C
			// A D. A selected A at 0 stays first.
			spriteFrame.getObjs().add(Math.max(shapeAtIndex.getIndex() - 1, 0), shapeAtIndex.getShape());
		}
	}

	/**
	 * Pairs a shape with its slot in the starting frame's list so the pairs can be sorted by slot.
	 */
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
