/*
 * Shows a modal popup: it dims the whole screen, draws a bordered box with a centred title, then
 * draws its buttons, starting with OK and Cancel. onClick hit-tests every button in the list and
 * fires each one that is hit. The submenu listens to its own OK and Cancel buttons and reports the
 * choice to the parent PWUI through exitFromSubmenu with true or false. Subclasses implement
 * onEnter and may append buttons; appended buttons are drawn and clicked but not positioned here.
 * After bounds change, refreshBounds or setTitle must be called, because the title position is
 * cached.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.PWSounds;
import game.spacewar.engine.renderers.PWGraphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a submenu popup window with OK and Cancel buttons.
 */
public abstract class PWUISubmenu implements PWElement, ActionListener {
	/**
	 * The constructor keeps this object rather than a copy; refreshBounds reads it again when
	 * relaying out.
	 */
	Rectangle bounds;
	PWUI parent;
	EditorButton okButton, cancelButton;
	String title = "";
	float titleX = 0.0F;
	/**
	 * Black at 30% alpha, used to dim the full screen behind the popup.
	 */
	Color darkenBack = new Color(0.0F, 0.0F, 0.0F, 0.3F);
	
	/**
	 * List order is both drawing order and hit-test order; OK and Cancel are always the first two
	 * entries.
	 */
	protected final List<EditorButton> buttons;

	public PWUISubmenu(final Rectangle bounds, final PWUI parent) {
		this.bounds = bounds;
		this.parent = parent;
		
		final Texture image = PWImages.blankButton;
		// Centres two buttons, each as wide as the blankButton texture. For example, bounds x 100
		// and width 400 with a 128-wide texture give x = 100 + (400 - 256) / 2 = 172. y sits one
		// texture height plus 8 from the bounds' y.
		final float x = bounds.getX() + (bounds.getWidth() - (PWImages.blankButton.getWidth() * 2)) / 2.0F;
		final float y = bounds.getY() + PWImages.blankButton.getHeight() + 8.0f;
		
		// Button rectangles are fixed at 128 by 32 whatever the texture size, and the (int) casts
		// drop the fractional part of x and y.
		this.okButton = new EditorButton(new Rectangle((int) x, (int) y, 128.0F, 32.0F), image, "OK");
		// Cancel starts exactly one texture width to the right of OK, with no gap.
		this.cancelButton = new EditorButton(new Rectangle((int) x + PWImages.blankButton.getWidth(), (int) y, 128.0F,
				32.0F), image, "Cancel");
		
		// Both buttons report to actionPerformed below, which tells them apart by identity.
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		
		this.buttons = new ArrayList<EditorButton>();
		
		buttons.add(okButton);
		buttons.add(cancelButton);
	}
	
	/**
	 * Appends after OK and Cancel, without a listener and without layout; the button is drawn
	 * where its own bounds place it.
	 */
	public void addButton(final EditorButton editorButton){
		buttons.add(editorButton);
		
	}
	
	/**
	 * Unlike the constructor, this layout leaves an 8-pixel gap and sets y to one texture height
	 * minus 8. Example: x 100, width 400 and a 128-wide texture give OK at 100 + (400 - 264) / 2 =
	 * 168 and Cancel at 168 + 136 = 304. Only OK and Cancel move; appended buttons keep their
	 * positions.
	 */
	public void refreshBounds(){
		final float x = this.bounds.getX() + (this.bounds.getWidth() - (PWImages.blankButton.getWidth() * 2 + 8)) / 2.0F;
		final float y = this.bounds.getY() +  PWImages.blankButton.getHeight() - 8;
		this.okButton.getBounds().setX(x);
		this.okButton.getBounds().setY(y);
		this.cancelButton.getBounds().setX(x + PWImages.blankButton.getWidth() + 8);
		this.cancelButton.getBounds().setY(y);
		
		final BitmapFont fnt = this.parent.game.getDefaultFont();
		this.titleX = this.bounds.getX() + (this.bounds.getWidth() - this.parent.game.getGraphics().getTextWidth(fnt, this.title)) / 2.0F;
		
	}
	

	/**
	 * Centres the title with the default font's measured width. Example: bounds x 100, width 400
	 * and text width 120 give titleX = 240.
	 */
	public void setTitle(final String what) {
		this.title = what;
		final BitmapFont fnt = this.parent.game.getDefaultFont();
		this.titleX = this.bounds.getX() + (this.bounds.getWidth() - this.parent.game.getGraphics().getTextWidth(fnt, this.title)) / 2.0F;
	}

	public String getTitle() {
		return this.title;
	}

	@Override
	public void init() {

	}

	public abstract void onEnter();

	/**
	 * Every button whose hitTest passes plays the sound and fires, so overlapping buttons all fire
	 * on one click.
	 */
	public void onClick(final float x, final float y) {
		for (final EditorButton button : buttons){
			if (button.hitTest(x, y)) {
				PWSounds.play(PWSounds.BLOOP2);
				button.fireActionPerformed();
			}
		}
	}

	public void touchDragged(final int screenX, final int screenY, final int pointer){
		
	}
	
	public void touchUp(final int screenX, final int screenY, final int pointer, final int button){
		
	}
	
	
	/**
	 * The filled pass draws the full-screen dim and then the black box, and the line pass draws
	 * the two borders, so the title and buttons drawn last sit on top. Blending is enabled first
	 * so the 0.3 alpha dim takes effect.
	 */
	@Override
	public void render(final PWGraphics g) {
		g.getFont().setColor(Color.WHITE);

		/* obscure the entire game window */
		g.resetTransform();
		g.getShapeRenderer().setColor(this.darkenBack);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
		g.getShapeRenderer().rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		g.getShapeRenderer().setColor(Color.BLACK);
		g.getShapeRenderer().rect(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
		g.getShapeRenderer().end();
		g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
		g.getShapeRenderer().setColor(Color.GRAY);
		g.getShapeRenderer().rect(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
		g.getShapeRenderer().setColor(Color.DARK_GRAY);
		g.getShapeRenderer().rect(this.bounds.getX() + 1, this.bounds.getY() + 1, this.bounds.getWidth() - 2, this.bounds.getHeight() - 2);
		g.getShapeRenderer().end();
		g.getSpriteBatch().setColor(Color.WHITE);
		// Places the title baseline 12 pixels plus one font line height below the top edge of the
		// bounds.
		g.drawString(this.title, this.titleX, this.bounds.getY() + this.bounds.getHeight() - 12 - g.getFont().getLineHeight());
		for(final EditorButton button : buttons){
			button.render(g);
		
		}
		// Turns blending back off so later drawing is unaffected by the state set above.
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * Any other event source is ignored, so appended buttons need their own listeners to have any
	 * effect.
	 */
	@Override
	  public void actionPerformed(final ActionEvent e) {
	    final Object src = e.getSource();
	    if (src == this.okButton) {
	      this.parent.exitFromSubmenu(this, true);
	    } else if (src == this.cancelButton) {
		      this.parent.exitFromSubmenu(this, false);
		    }
	
	  }
	
	@Override
	public void update(final float delta) {
		
	}
}
