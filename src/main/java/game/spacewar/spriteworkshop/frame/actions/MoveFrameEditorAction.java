package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Shape;
import com.normerel.spacewar.util.Vector2;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

/**
 * Shifts every selected shape by a fixed offset on redo and shifts them back on undo. The shapes
 * are held in a new list built at construction, and the offset is stored once, so each undo and
 * redo moves the shapes by the same amount.
 */
public class MoveFrameEditorAction implements FrameEditorAction {
	private final ListView<? extends Shape> selection;
	private final Vector2 offset;

	public MoveFrameEditorAction(final ListView<? extends Shape> selection, final Vector2 offset) {
		this.selection = new ArrayList<>(selection);
		this.offset = offset;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			// Undo relies on offset.inverse() cancelling the offset; positions are adjusted from
			// where the shapes are now, not set to saved values.
			shape.translate(this.offset.inverse());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			shape.translate(this.offset);
		}
	}

}
