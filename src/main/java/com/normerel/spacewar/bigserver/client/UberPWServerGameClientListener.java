package com.normerel.spacewar.bigserver.client;

/**
 * Callbacks for received text lines and errors from a game connection.
 */
public interface UberPWServerGameClientListener {

	void messageReceived(String message);

	void notifyError(Exception ex);

}
