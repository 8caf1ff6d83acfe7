/*
 * Works as the reverse of deletion: redo adds the stored shapes to the frame and selects them, and
 * undo removes them from both the frame and the selection. One constructor wraps a single shape in
 * a one-element list; the other builds a new list from the given shapes.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.collections.Lists;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class DrawEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> shapes;

	public DrawEditorAction(final ColoredShape line) {
		this.shapes = Lists.newList(line);
	}

	public DrawEditorAction(final ListView<ColoredShape> shapes) {
		this.shapes = new ArrayList<>(shapes);
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape l : shapes) {
			spriteFrame.remove(l);
		}
		// The selection is updated only after every shape has left the frame.
		frameSelectionListener.removeSelection(this.shapes);
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final ColoredShape shape : shapes) {
			spriteFrame.add(shape);
		}
		frameSelectionListener.addSelection(this.shapes);
	}

}
