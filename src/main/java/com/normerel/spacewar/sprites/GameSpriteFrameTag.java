/*
 * Names the frame kinds a sprite can hold, each with a capitalized display description from
 * getDescription.
 */
package com.normerel.spacewar.sprites;

public enum GameSpriteFrameTag {
	CONSTRUCTION("Construction"), STAND("Stand"), MOVE("Move"), ATTACK("Attack");

	private final String description;

	private GameSpriteFrameTag(final String description) {
		this.description = description;
	}

	public String getDescription() {
		return (this.description);
	}
}
