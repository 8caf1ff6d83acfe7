package game.spacewar.engine.ui;

/**
 * unexpected issue with command or turn or something. could also be a known and understood failure
 * like lack of MP/EC.
 *
 */
public class ActivationException extends Exception {

	/**
	 * Checked, so callers must handle or declare a failed activation.
	 */
	public ActivationException(String msg) {
		super(msg);
	}
}
