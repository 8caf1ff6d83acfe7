/*
 * A mutable integer rectangle with public fields. Its union, add, returns a new rectangle, and its
 * center is computed in doubles.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;
import com.normerel.spacewar.util.Vector2Impl;

/**
 * An integer rectangle in sprite space.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The far edges are outside: x + width and y + height are not contained.
	 */
	public boolean contains(final int px, final int py) {
		// For (0, 0, 2, 2), the point (1, 1) is inside and (2, 1) is not; a rectangle with zero
		// width or height contains nothing.
		return (px >= this.x) && (py >= this.y) && (px < (this.x + this.width)) && (py < (this.y + this.height));
	}

	/**
	 * @return a new rectangle, the smallest that holds both; neither is changed
	 */
	public Rectangle add(final Rectangle other) {
		final int minX = Math.min(this.x, other.x);
		final int minY = Math.min(this.y, other.y);
		// Far edges are compared, not widths: (0, 0, 2, 2) with (5, 1, 0, 0) gives (0, 0, 5, 2).
		final int maxX = Math.max(this.x + this.width, other.x + other.width);
		final int maxY = Math.max(this.y + this.height, other.y + other.height);
		return new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	public Vector2 getCenter() {
		// Halves are kept, so (0, 0, 3, 3) has its center at (1.5, 1.5).
		return new Vector2Impl(this.x + (this.width / 2.0), this.y + (this.height / 2.0));
	}
}
