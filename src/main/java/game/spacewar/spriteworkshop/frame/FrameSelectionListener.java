/*
 * Lets an action change the editor's selection by adding, removing or clearing shapes.
 */
package game.spacewar.spriteworkshop.frame;

import com.normerel.collections.ListView;
import com.normerel.spacewar.sprites.ColoredShape;

public interface FrameSelectionListener {
	void addSelection(ListView<ColoredShape> selection);

	void removeSelection(ListView<ColoredShape> selection);

	void clear();
}
