/*
 * Visitor with one draw overload per sprite shape type, which each shape calls from its own draw.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Color;

public interface SpriteShapeRenderer {
	void draw(SpritePolyline line);

	void draw(SpriteLine line);

	void draw(SpriteOval oval);

	void draw(SpritePolygon poly);

	void draw(SpriteRectangle rect);

	void draw(SpritePoint point);

	void setColor(Color color);
}
