/*
 * Callback pair receiving a server reply body on success or on failure.
 */
package com.normerel.spacewar.bigserver.client;

public interface FailableWebActionListener {
	void success(String response);

	void failed(String response);
}
