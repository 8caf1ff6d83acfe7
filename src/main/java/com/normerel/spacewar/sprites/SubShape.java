/*
 * Wraps one shape that sits in a container slot with an index. Drawing, hit testing, copying,
 * scaling and rotating go straight to the wrapped shape. Translate is instead handed to the
 * container's onChildTranslated, so the container can move linked parts as well. The container may
 * change the index later when it reorders its slots.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

public class SubShape<T extends Shape> implements Shape {
	private final SubShapeContainer<T> container;
	private final T shape;
	private int index;

	public SubShape(final SubShapeContainer<T> container, final T shape, final int index) {
		this.container = container;
		this.shape = shape;
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	@Override
	public void translate(final Vector2 offset) {
		this.container.onChildTranslated(this, offset);
	}

	@Override
	public Shape hitTest(final SpritePoint point, final double zoom) {
		return this.shape.hitTest(point, zoom);
	}

	@Override
	public Shape copy() {
		return this.shape.copy();
	}

	public T getShape() {
		return this.shape;
	}

	@Override
	public void draw(final SpriteShapeRenderer renderer) {
		this.shape.draw(renderer);
	}

	@Override
	public void scale(final Vector2 pivot, final float xScale, final float yScale) {
		this.shape.scale(pivot, xScale, yScale);
	}

	@Override
	public void rotate(final Vector2 pivot, final float rotate) {
		this.shape.rotate(pivot, rotate);
	}
}
