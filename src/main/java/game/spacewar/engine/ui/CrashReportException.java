/*
 * A NullPointerException subtype that only carries the given message.
 */
package game.spacewar.engine.ui;

public class CrashReportException extends NullPointerException {
	public CrashReportException(String what) {
		super(what);
	}
}
