/*
 * Only turns outline mode on; all drawing comes from AWTSpriteRenderer.
 */
package com.normerel.spacewar.sprites.renderers;

/**
 * Draws sprite shapes as white outlines on a Graphics2D.
 */
public class AWTSpriteOutlineRenderer extends AWTSpriteRenderer {
	public AWTSpriteOutlineRenderer() {
		super(true);
	}
}
