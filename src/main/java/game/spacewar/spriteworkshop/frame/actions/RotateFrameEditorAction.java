package game.spacewar.spriteworkshop.frame.actions;

import com.normerel.collections.ArrayList;
import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Shape;
import com.normerel.spacewar.util.Vector2;

import game.spacewar.spriteworkshop.frame.FrameEditorAction;
import game.spacewar.spriteworkshop.frame.FrameSelectionListener;

/**
 * Rotates the selected shapes about a fixed pivot on redo, and back again on undo. The pivot is
 * kept in the field named scaleCenter. The angle is stored as a double and narrowed to float on
 * each call.
 */
public class RotateFrameEditorAction implements FrameEditorAction {
	private final Vector2 scaleCenter;
	private final ArrayList<? extends Shape> selection;
	private final double angle;

	public RotateFrameEditorAction(final ListView<? extends Shape> selection, final Vector2 scaleCenter,
			final double angle) {
		this.angle = angle;
		this.selection = new ArrayList<>(selection);
		this.scaleCenter = scaleCenter;
	}

	@Override
	public void undo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			// Undo rotates by the negated angle about the same pivot: an angle of 0.5 is applied
			// as 0.5 on redo and -0.5 on undo, so the two cancel apart from float rounding.
			shape.rotate(this.scaleCenter, (float) -this.angle);
		}
	}

	@Override
	public void redo(final GameSpriteFrame spriteFrame, final FrameSelectionListener frameSelectionListener) {
		for (final Shape shape : this.selection) {
			shape.rotate(this.scaleCenter, (float) this.angle);
		}
	}

}
