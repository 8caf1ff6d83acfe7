/*
 * Exposes a sprite's frames, keyed by GameSpriteFrameTag, as a MapView.
 */
package com.normerel.spacewar.sprites;

import com.normerel.collections.MapView;

public interface GameSpriteView {
	MapView<GameSpriteFrameTag, GameSpriteFrame> getNameToFrame();
}
