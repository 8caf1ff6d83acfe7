/*
 * Callback that Button.hitTest invokes, passing the button that was hit.
 */
package game.spacewar.engine;

interface ButtonListener {
	void onClick(Button button);
}
