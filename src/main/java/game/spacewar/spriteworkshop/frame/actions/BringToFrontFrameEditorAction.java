/*
 * Moves a selection of shapes to the end of the frame's shape list, and back again on undo. The
 * constructor records each shape's slot in the starting frame and sorts the slots ascending. Undo
 * removes the selection and reinserts each shape at its recorded slot, lowest first, so earlier
 * inserts do not shift shapes still to be placed.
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

public class BringToFrontFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> selection;
	private final List<ShapeAtIndex> originalIndices;

	public BringToFrontFrameEditorAction(final ListView<ColoredShape> selection,
			final GameSpriteFrame startingFrame) {
		this.selection = selection;
		final List<ShapeAtIndex> originalIndices = new ArrayList<>();
		final ArrayList<ColoredShape> spriteShapes = startingFrame.getObjs();
		for (final ColoredShape shape : selection) {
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
			spriteFrame.getObjs().add(shapeAtIndex.getIndex(), shapeAtIndex.getShape());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		List.Util.removeAll(spriteFrame.getObjs(), this.selection);
		// Redo needs no recorded slots: after removal the shapes are appended in the selection's
		// own order, so A B C D with A then C selected becomes B D A C.
		List.Util.addAll(spriteFrame.getObjs(), this.selection);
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
