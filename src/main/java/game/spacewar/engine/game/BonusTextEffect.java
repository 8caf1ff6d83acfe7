/*
 * Floating text effect that rises from a point and disappears when its countdown ends. postrender
 * does both the countdown and the drawing, and update reports whether any frames remain.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWUI;

import java.awt.Point;

public class BonusTextEffect implements SpecialEffect {
	private int duration;
	private final String text;
	private final Color color;
	private final Point point;
	private final int startingDuration;
	public BonusTextEffect(int duration, String text, Color color, Point point) {
		this.startingDuration = duration;
		this.duration = duration;
		this.text = text;
		this.color = color;
		this.point = point;
	}

	@Override
	public boolean update() {
		return duration > 0;
	}
	
	@Override
	public void prerender(PWGraphics graphics, float delta) {

	}

	@Override
	public void postrender(PWGraphics graphics, float delta) {
		this.duration--;
		// The shared font's color is set again on every draw.
		PWUI.ht48.setColor(color);
		
		graphics.getSpriteBatch().begin();
		// The text rises 2 pixels per drawn frame: with a starting duration of 30, the first draw
		// is 2 above the point and the last is 60 above.
		PWUI.ht48.draw(graphics.getSpriteBatch(), text, point.x - PWUI.ht48.getLineHeight(), point.y + (startingDuration - duration) * 2);
		graphics.getSpriteBatch().end();
	}

}
