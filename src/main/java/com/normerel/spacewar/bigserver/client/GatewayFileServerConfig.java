/*
 * Reads the server connection settings once, at construction, from a properties file named
 * gateway.cfg in the working directory, and returns them through read-only getters.
 */
package com.normerel.spacewar.bigserver.client;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class GatewayFileServerConfig implements UberPWServerConfiguration {
	private final String hostname;
	private final int gamePort;
	private final int port;

	/**
	 * A missing file, a missing port key or a non-numeric port makes construction fail with an
	 * unchecked exception, while a missing hostname key leaves hostname null.
	 */
	public GatewayFileServerConfig() {
		final Properties properties = new Properties();
		try {
			properties.load(new FileInputStream("gateway.cfg"));
			this.hostname = properties.getProperty("hostname");
			// gamePort is used for game socket connections and port for the HTTP API.
			this.gamePort = Integer.parseInt(properties.getProperty("gamePort"));
			this.port = Integer.parseInt(properties.getProperty("port"));
		}
		catch (final FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getHostname() {
		return this.hostname;
	}

	@Override
	public int getGamePort() {
		return this.gamePort;
	}

	@Override
	public int getPort() {
		return this.port;
	}

}
