/*
 * Draws the loading screen, with the last status line in the top-left corner and a large centred
 * banner. When the PWStateBasedGame's game state reports loaded and no network mode is active, it
 * switches to that state. In network mode it instead changes the status line to a waiting message.
 * init must run before the first render, since it creates the fonts, batch and layout that render
 * and dispose use.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;

public class PWLoadingState implements Screen {
	
	BitmapFont bigLetters;
	BitmapFont normalLetters;
	
	String lastLoaded = "loading...";
	private SpriteBatch spriteBatch;
	private GlyphLayout glyphLayout;

	private PWStateBasedGame pw;

	public void init(PWStateBasedGame pw) {
		this.pw = pw;
		this.bigLetters = new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond48.fnt"), Gdx.files.internal("fnt/FranklingGothicMedCond48.png"), false);
		this.normalLetters = new BitmapFont();
		this.spriteBatch = new SpriteBatch();
		// The banner is measured once here, so centring it in render needs no per-frame layout.
		this.glyphLayout = new GlyphLayout(this.bigLetters, "L  O  A  D  I  N  G");
	}

	@Override
	public void show() {
	}
	
	@Override
	public void render(float delta) {
		this.spriteBatch.begin();
		spriteBatch.setColor(Color.WHITE);
		this.normalLetters.draw(this.spriteBatch, this.lastLoaded, 0, Gdx.graphics.getHeight());
		final String loading = "L  O  A  D  I  N  G";
		// BitmapFont.draw places text by its top edge, so adding the height before halving centres
		// the banner vertically.
		this.bigLetters.draw(this.spriteBatch, loading, (Gdx.graphics.getWidth() - this.glyphLayout.width) / 2.0f, (Gdx.graphics.getHeight() + this.glyphLayout.height) / 2.0f);
		spriteBatch.end();
		
		// This check runs every frame; in network mode it only updates the status line and repeats
		// on the next frame.
		if (pw.getPwGameState().isLoaded()) {
			if (PWN.client.getMode() == NetworkInterface.Mode.NONE) {
				pw.setScreen(pw.getPwGameState());
			} else {
				this.lastLoaded = "Waiting for other players...";
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		this.normalLetters.dispose();
		this.bigLetters.dispose();
		this.spriteBatch.dispose();
	}
}
