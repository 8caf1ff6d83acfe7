package com.normerel.spacewar.bigserver.client;

/**
 * Connection settings: host name, HTTP API port and game socket port.
 */
public interface UberPWServerConfiguration {
	String getHostname();

	int getGamePort();

	int getPort();
}
