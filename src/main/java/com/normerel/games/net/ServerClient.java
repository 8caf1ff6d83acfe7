/*
 * One connected client as the server sees it: name, list ID and sending.
 */
package com.normerel.games.net;

public interface ServerClient {
	String getName();

	int getID();

	void sendMessage(final String message);
}
