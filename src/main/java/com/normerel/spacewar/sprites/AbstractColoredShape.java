/*
 * Base for colored shapes: it stores a mutable color index set at construction, and subclasses
 * must return an AbstractColoredShape from copy.
 */
package com.normerel.spacewar.sprites;

public abstract class AbstractColoredShape implements ColoredShape {

	private int colorIndex = 0;
	
	public AbstractColoredShape(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	@Override
	public void setColorIndex(int c) {
		this.colorIndex = c;
	}

	@Override
	public int getColorIndex() {
		return this.colorIndex;
	}

	@Override
	public abstract AbstractColoredShape copy();
	
}
