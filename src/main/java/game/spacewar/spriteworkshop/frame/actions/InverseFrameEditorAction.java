/*
 * Wraps another frame action and runs it backwards: its redo is the wrapped action's undo, and its
 * undo is the wrapped action's redo. Wrapping an action twice gives back the action's own
 * behaviour.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class InverseFrameEditorAction implements FrameEditorAction {
	private final FrameEditorAction action;

	public InverseFrameEditorAction(final FrameEditorAction action) {
		this.action = action;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		this.action.redo(spriteFrame, frameSelectionListener);
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		this.action.undo(spriteFrame, frameSelectionListener);
	}

}
