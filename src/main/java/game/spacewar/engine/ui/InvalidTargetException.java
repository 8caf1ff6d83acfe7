/*
 * Checked exception that carries only a message describing an invalid target.
 */
package game.spacewar.engine.ui;

public class InvalidTargetException extends Exception {

	public InvalidTargetException(String message) {
		super(message);
	}

}
