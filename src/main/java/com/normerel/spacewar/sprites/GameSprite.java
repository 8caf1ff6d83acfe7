/*
 * Holds a sprite's frames in a mutable map keyed by GameSpriteFrameTag; getNameToFrame returns
 * that same map, so callers fill or change frames through it.
 */
package com.normerel.spacewar.sprites;

import com.normerel.collections.HashMap;
import com.normerel.collections.Map;

public final class GameSprite implements GameSpriteView {
	private final Map<GameSpriteFrameTag, GameSpriteFrame> nameToFrame = new HashMap<GameSpriteFrameTag, GameSpriteFrame>();

	@Override
	public Map<GameSpriteFrameTag, GameSpriteFrame> getNameToFrame() {
		return this.nameToFrame;
	}
}
