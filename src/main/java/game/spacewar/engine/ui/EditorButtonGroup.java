/*
 * Keeps editor buttons in the order they were added and draws them in that order. As a libGDX
 * input processor it fires every button that a touch lands on, so overlapping buttons all fire.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

import game.spacewar.engine.renderers.PWGraphics;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of buttons that takes the clicks: a click fires every button it hits.
 */
public class EditorButtonGroup extends InputAdapter {
	private final List<EditorButton> buttons = new ArrayList<>();

	public void add(final EditorButton button) {
		this.buttons.add(button);
	}

	public int size() {
		return this.buttons.size();
	}

	public List<EditorButton> getButtons() {
		// Returns the live list itself, so changes made through it change this group.
		return this.buttons;
	}

	public void render(final PWGraphics g) {
		for (final EditorButton button : this.buttons) {
			button.render(g);
		}
	}

	/**
	 * @return whether a button was hit; screen y runs down, button bounds up
	 */
	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
		final int y = Gdx.graphics.getHeight() - screenY;
		boolean hit = false;
		// Loops over a copy, so an action that adds or removes buttons in this group cannot
		// disturb the loop.
		for (final EditorButton editorButton : new ArrayList<>(this.buttons)) {
			if (editorButton.hitTest(screenX, y)) {
				editorButton.fireActionPerformed();
				hit = true;
			}
		}
		return hit;
	}
}
