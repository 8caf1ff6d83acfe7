/*
 * Records one change to the editor's selection so that it can be replayed and reversed through the
 * selection listener; the frame argument is never used. The action type decides the operation. ADD
 * and DESELECT add or remove the given shapes, while SELECT replaces the whole selection. That is
 * why the selection held before the change is kept for undo.
 */
package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.spriteworkshop.frame.EditorSelectionActionType;
import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

public class SelectFrameEditorAction implements FrameEditorAction {
	private final ListView<ColoredShape> shapes;
	private final EditorSelectionActionType actionType;
	private final ListView<ColoredShape> previousSelection;

	public SelectFrameEditorAction(final ListView<ColoredShape> shapes, final EditorSelectionActionType actionType,
			final ListView<ColoredShape> previousSelection) {
		this.shapes = shapes;
		this.actionType = actionType;
		// Only SELECT's undo reads this list, to restore what was selected before the replacement.
		this.previousSelection = new ArrayList<>(previousSelection);
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		switch (this.actionType) {
		case ADD:
			// ADD and DESELECT are each other's reverse, so undo swaps addSelection and
			// removeSelection.
			frameSelectionListener.removeSelection(this.shapes);
			break;
		case DESELECT:
			frameSelectionListener.addSelection(this.shapes);
			break;
		case SELECT:
			// Clearing first drops the shapes that SELECT picked, so only the earlier selection
			// comes back.
			frameSelectionListener.clear();
			frameSelectionListener.addSelection(this.previousSelection);
			break;
		default:
			// Reached for any action type without a case here, so adding a type means adding a
			// case to both methods.
			throw new IllegalStateException("no such case");
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		switch (this.actionType) {
		case ADD:
			frameSelectionListener.addSelection(this.shapes);
			break;
		case DESELECT:
			frameSelectionListener.removeSelection(this.shapes);
			break;
		case SELECT:
			// Clearing before adding makes the given shapes the whole selection, not an addition
			// to it.
			frameSelectionListener.clear();
			frameSelectionListener.addSelection(this.shapes);
			break;
		default:
			throw new IllegalStateException("no such case");
		}
	}

}
