/*
 * Declares an element that the pointer can hit, whose tooltip and uber tip texts may depend on the
 * pointer position passed in.
 */
package game.spacewar.engine.ui;

/**
 * An interface element that can be hit by the pointer and shows a tooltip and a longer uber tip.
 */
public interface UIElement extends PWElement {
	boolean hitTest(float x, float y);

	String getTooltip(float x, float y);

	String getUberTip(float x, float y);
}
