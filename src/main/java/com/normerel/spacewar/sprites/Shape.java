package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

/**
 * A shape in the sprite.
 *
 *
 */
public interface Shape {
	
	/**
	 * Test if you clicked on the shape
	 * @param point The point you are testing on.
	 * @param zoomScale The current zoom scale of the editor. You need this so users can point precisely at huge zoom amounts
	 * @return Null if you didn't click the shape, otherwise the shape you clicked. You have to return a shape, since points are also shapes.
	 */
	Shape hitTest(SpritePoint point, double zoomScale);

	/**
	 * Offset the shape.
	 * @param offset The offset.
	 */
	void translate(Vector2 offset);

	/**
	 * Scales the shape!
	 * @param center The center point -- keep this in the same place when scaling.
	 * @param scaleX The x scale.
	 * @param scaleY The y scale.
	 */
	void scale(Vector2 center, float scaleX, float scaleY);
	
	/**
	 * Rotates the shape!
	 * @param center The center point -- keep this in the same place when rotating.
	 * @param radians The amount of radians a point should rotate around the center point
	 */
	void rotate(Vector2 center, float radians);

	/**
	 * Draws the shape. You don't have to do this manually -- pass your SpriteShapeRenderer
	 * to draw.
	 * @param ssr The shape renderer. You have to implement SpriteShapeRenderer.draw(<? extends Shape>) in
	 * order for this to work.
	 */
	void draw(SpriteShapeRenderer ssr);

	/**
	 * Returns a copy of this shape.
	 * @return A copy of this shape.
	 */
	Shape copy();
}
