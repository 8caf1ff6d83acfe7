/*
 * Read-only editor state that activities query: camera, display size, selection, frame, selection
 * mode and palette colour. Util converts between screen and sprite coordinates by passing the
 * view's display size to its camera, so results track the current pan, zoom and panel size; the
 * SpritePoint overload first wraps the sprite point's x and y in an AWT Point.
 */
package game.spacewar.spriteworkshop.frame;

import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.SpritePoint;

import java.awt.Dimension;
import java.awt.Point;

public interface FrameEditorView {
	SwingCamera getCamera();

	Dimension getDisplaySize();

	ListView<ColoredShape> getSelection();

	GameSpriteFrame getSpriteFrame();

	EditorSelectionActionType getSelectionType();

	int getCurrentColorIndex();

	ColorPalette getColorPalette();

	public static final class Util {
		public static Point unproject(final FrameEditorView editorView, final Point point) {
			return editorView.getCamera().unproject(editorView.getDisplaySize(), point);
		}

		public static Point project(final FrameEditorView editorView, final Point point) {
			return editorView.getCamera().project(editorView.getDisplaySize(), point);
		}

		public static Point project(final FrameEditorView editorView, final SpritePoint spritePoint) {
			return editorView.getCamera().project(editorView.getDisplaySize(),
					new Point(spritePoint.x, spritePoint.y));
		}

		private Util() {

		}
	}
}
