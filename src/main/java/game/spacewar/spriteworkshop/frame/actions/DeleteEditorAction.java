/*
 * Deletes a set of shapes: redo removes them from the frame and from the selection, and undo adds
 * them back to the frame and selects them again.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class DeleteEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> line;

	public DeleteEditorAction(final ListView<ColoredShape> line) {
		// Holds a new list built from the argument rather than the caller's view itself.
		this.line = new ArrayList<>(line);
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape l : this.line) {
			spriteFrame.add(l);
		}
		// Shapes are restored to the frame before they are selected again.
		frameSelectionListener.addSelection(this.line);
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape l : this.line) {
			spriteFrame.remove(l);
		}
		frameSelectionListener.removeSelection(this.line);
	}

}
