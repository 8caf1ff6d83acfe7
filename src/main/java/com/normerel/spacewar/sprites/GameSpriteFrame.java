/*
 * Keeps a frame's shapes in one list whose index 0 is the top layer. Edits go straight to that
 * list, through add, remove, flipLayers or the list that getObjs returns. getBounds measures every
 * shape, and draw asks the palette for each shape's color before painting it.
 */
package com.normerel.spacewar.sprites;

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;

/**
 * A named list of shapes. The first shape is the top layer: add puts a shape on top, and draw
 * paints from the last shape to the first.
 */
public class GameSpriteFrame {
	private String name;
	private final ArrayList<ColoredShape> objs;

	public GameSpriteFrame(final String name) {
		this.objs = new ArrayList<>();
		this.name = name;
	}

	public GameSpriteFrame(final List<ColoredShape> objs) {
		// Copies the shapes in their given order, so later edits to objs do not change this frame.
		this.objs = new ArrayList<>(objs);
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * The live list, so callers edit the frame in place.
	 */
	public ArrayList<ColoredShape> getObjs() {
		return this.objs;
	}

	public void add(final ColoredShape shape) {
		this.objs.add(0, shape);
	}

	public void remove(final ColoredShape shape) {
		this.objs.remove(shape);
	}

	/**
	 * Reverses the layer order.
	 */
	public void flipLayers() {
		// Each step moves the item at i to the front: [a, b, c] becomes [b, a, c] and then [c, b,
		// a].
		for (int i = 1; i < this.objs.size(); i++) {
			this.objs.add(0, this.objs.remove(i));
		}
	}

	/**
	 * The union of the shapes' bounds, at least 1 wide and 1 high, so an empty frame still scales.
	 */
	public Rectangle getBounds() {
		Rectangle bounds = null;
		for (final ColoredShape shape : this.objs) {
			final Rectangle shapeBounds = ColoredShape.Util.getBounds(shape);
			bounds = bounds == null ? shapeBounds : bounds.add(shapeBounds);
		}
		if (bounds == null) {
			bounds = new Rectangle();
		}
		// A frame whose only shape is a single point has width 0 here, and this raises it to 1.
		bounds.width = Math.max(bounds.width, 1);
		bounds.height = Math.max(bounds.height, 1);
		return bounds;
	}

	public void draw(final ColorPalette palette, final SpriteShapeRenderer renderer) {
		// Walking from the end makes the top layer at index 0 paint last, so it covers the rest.
		for (int i = this.objs.size() - 1; i >= 0; i--) {
			final ColoredShape shape = this.objs.get(i);
			renderer.setColor(palette.getColor(shape.getColorIndex()));
			shape.draw(renderer);
		}
	}
}
