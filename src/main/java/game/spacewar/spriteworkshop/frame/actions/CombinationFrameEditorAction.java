/*
 * Treats a list of frame actions as one step. Redo applies each child in list order, and undo
 * walks the list backwards, so each child is reversed while the frame is in the state that child's
 * redo left it.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class CombinationFrameEditorAction implements FrameEditorAction {
	private final ListView<FrameEditorAction> actions;

	public CombinationFrameEditorAction(final ListView<FrameEditorAction> actions) {
		this.actions = actions;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		// Children are undone in reverse list order, the opposite of the order that redo uses.
		for (int i = this.actions.size() - 1; i >= 0; i--) {
			this.actions.get(i).undo(spriteFrame, frameSelectionListener);
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		// Each later child sees the frame as the earlier children left it.
		for (final FrameEditorAction action : this.actions) {
			action.redo(spriteFrame, frameSelectionListener);
		}
	}
}
