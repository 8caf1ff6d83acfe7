/*
 * A libGDX screen that draws stored text lines with its own batch and font.
 */
package game.spacewar.engine;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The screen the game switches to after a crash: the exception's text, line by line from the top.
 */
public class PWCrashedState extends ScreenAdapter {
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final BitmapFont font = new BitmapFont();
	/**
	 * Empty until setExceptionText is called, so rendering before then draws nothing.
	 */
	private String[] exceptionText = new String[0];

	public void setExceptionText(final String[] exceptionText) {
		this.exceptionText = exceptionText;
	}

	@Override
	public void render(final float delta) {
		this.spriteBatch.begin();
		this.font.setColor(Color.WHITE);
		// Drawing starts 10 pixels below the top and steps down one line height per line; lines
		// past the bottom are never scrolled into view.
		float y = Gdx.graphics.getHeight() - 10;
		for (final String line : this.exceptionText) {
			this.font.draw(this.spriteBatch, line.replace('\t', ' '), 10, y);
			y -= this.font.getLineHeight();
		}
		this.spriteBatch.end();
	}
}
