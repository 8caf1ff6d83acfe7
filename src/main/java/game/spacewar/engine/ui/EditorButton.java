/*
 * Clickable UI rectangle drawn from a texture, which can be tinted and labelled. addActionListener
 * registers listeners, and fireActionPerformed calls them in order, each with a new event named
 * "click" whose source is the button. render leaves the untinted skin to the parent class and
 * draws a tinted skin itself, then draws any text centred over it.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class EditorButton extends UIObject {

	Color buttonColor;
	String text;
	
	List<ActionListener> listeners = new ArrayList<ActionListener>();
	public EditorButton(Rectangle buttonBounds, Texture buttonSkin) {
		super(buttonBounds, new TextureRegionDrawable(new TextureRegion(buttonSkin)));
	}
	
	public EditorButton(Rectangle buttonBounds, Texture buttonSkin, Color color) {
		super(buttonBounds, new TextureRegionDrawable(new TextureRegion(buttonSkin)));
		this.buttonColor = color;
	}
	public EditorButton(Rectangle buttonBounds, Texture buttonSkin, String text) {
		super(buttonBounds, new TextureRegionDrawable(new TextureRegion(buttonSkin)));
		this.text = text;
	}
	public void addActionListener(final ActionListener listener){
		listeners.add(listener);
	}
	public void fireActionPerformed(){
		for(final ActionListener listener : listeners){
			listener.actionPerformed(new ActionEvent(this, 0, "click"));
		}
	}
	@Override
	public void render(final PWGraphics g) {
		// Without a tint, the batch color is reset to white first so that a tint left by an
		// earlier draw does not carry into the parent's drawing.
		if(buttonColor == null){
			g.getSpriteBatch().setColor(Color.WHITE);
			super.render(g);
		}
		else {
			g.getSpriteBatch().begin();
			g.getSpriteBatch().setColor(this.buttonColor);
			this.texture.draw(g.getSpriteBatch(), this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
			g.getSpriteBatch().end();
		}
		if(text != null) {
			g.getSpriteBatch().begin();
			// x adds half the spare width. y adds half the spare height plus one line height,
			// because the font draws downward from the given y. Example: bounds at y=100, height
			// 40 and line height 20 give a top of 130, so the text spans 110 to 130 inside 100 to
			// 140.
			g.getFont().draw(g.getSpriteBatch(), this.text, this.bounds.getX() + ((this.bounds.getWidth() - g.getTextWidth(g.getFont(), this.text)) / 2), this.bounds.getY() + ((this.bounds.getHeight() - g.getFont().getLineHeight()) / 2) + g.getFont().getLineHeight());
			g.getSpriteBatch().end();
		}
	}
	public void setText(String text) {
		this.text = text;
	}
}
