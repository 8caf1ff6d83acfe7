/*
 * Records where each selected shape sits in the frame's shape list. On redo it moves every
 * selected shape one slot toward the end of that list, and on undo it puts each one back at its
 * recorded slot. The recorded slots are sorted ascending once, in the constructor. Both undo and
 * redo first remove the whole selection, then reinsert the shapes in that sorted order.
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

public class BringForwardFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> selection;
	private final List<ShapeAtIndex> originalIndices;

	public BringForwardFrameEditorAction(final ListView<ColoredShape> selection,
			final GameSpriteFrame startingFrame) {
		this.selection = selection;
		final List<ShapeAtIndex> originalIndices = new ArrayList<>();
		final ArrayList<ColoredShape> spriteShapes = startingFrame.getObjs();
		for (final ColoredShape shape : selection) {
			// Slots are read from the starting frame's list; undo and redo later apply them to
			// whichever frame they are given.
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
			// Inserting the lowest slot first restores the exact layout: with B at 1 and D at 3 in
			// A B C D E, B goes back to 1 and then D to 3.
			spriteFrame.getObjs().add(shapeAtIndex.getIndex(), shapeAtIndex.getShape());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		List.Util.removeAll(spriteFrame.getObjs(), this.selection);
		for (final ShapeAtIndex shapeAtIndex : this.originalIndices) {
			// Each shape goes to its old slot plus one, capped at the list size. In A B C D with B
			// selected, removal gives A C D and inserting at 2 gives A C B D; a selected D at 3 is
			// capped to 3 and stays last.
			spriteFrame.getObjs().add(Math.min(shapeAtIndex.getIndex() + 1, spriteFrame.getObjs().size()),
					shapeAtIndex.getShape());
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
