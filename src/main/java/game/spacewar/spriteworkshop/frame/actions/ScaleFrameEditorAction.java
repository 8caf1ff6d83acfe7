package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Shape;
import com.normerel.spacewar.util.Vector2;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

/**
 * Scales the selected shapes about a fixed centre on redo, using separate x and y factors, and by
 * the reciprocal factors on undo. Both factors are read from a Vector2 and narrowed to float on
 * each call.
 */
public class ScaleFrameEditorAction implements FrameEditorAction {
	private final Vector2 scaleCenter;
	private final Vector2 scaleAmount;
	private final ArrayList<? extends Shape> selection;

	public ScaleFrameEditorAction(final ListView<? extends Shape> selection, final Vector2 scaleCenter,
			final Vector2 scaleAmount) {
		this.selection = new ArrayList<>(selection);
		this.scaleCenter = scaleCenter;
		this.scaleAmount = scaleAmount;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			// Reciprocals reverse the scale: factors 2 and 0.5 are undone with 0.5 and 2. A zero
			// factor cannot be reversed this way, since 1F / 0F in float division gives infinity
			// rather than an error.
			shape.scale(this.scaleCenter, 1F / (float) this.scaleAmount.getX(),
					1F / (float) this.scaleAmount.getY());
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			shape.scale(this.scaleCenter, (float) this.scaleAmount.getX(), (float) this.scaleAmount.getY());
		}
	}

}
