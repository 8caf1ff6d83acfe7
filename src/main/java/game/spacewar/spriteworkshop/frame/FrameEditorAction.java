/*
 * A reversible edit: redo applies it to the frame, undo reverses it, both may update the
 * selection.
 */
package game.spacewar.spriteworkshop.frame;

import com.normerel.spacewar.sprites.GameSpriteFrame;

public interface FrameEditorAction {
	void undo(GameSpriteFrame spriteFrame, FrameSelectionListener selectionListener);

	void redo(GameSpriteFrame spriteFrame, FrameSelectionListener selectionListener);
}
