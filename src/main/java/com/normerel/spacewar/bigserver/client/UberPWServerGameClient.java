/*
 * Socket client for one game. The constructor connects to the game port and performs a two-line
 * handshake: it sends the session token and then the game id, and each must be answered by an OK
 * line. It then starts a thread running the read loop, which forwards each received line to the
 * listener until the stream ends or fails. sendMessage writes lines from any thread. notifyClosed
 * marks the shutdown as deliberate before closing, so the loop does not report the errors that
 * shutdown causes.
 */
package com.normerel.spacewar.bigserver.client;

import com.normerel.games.net.GameClientListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class UberPWServerGameClient implements Runnable {
	Socket socket;
	BufferedReader in;
	PrintWriter out;
	GameClientListener listener;
	String hostname;
	int port;
	/**
	 * Set by notifyClosed, and stops the loop from reporting errors during a requested shutdown.
	 */
	boolean deliberatelyClosed = false;

	public UberPWServerGameClient(final UberPWServerConfiguration serverConfig, final String gameId,
			final String sessionToken, final GameClientListener listener) throws UnknownHostException, IOException {
		this.listener = listener;
		this.socket = new Socket(serverConfig.getHostname(), serverConfig.getGamePort());
		this.hostname = serverConfig.getHostname();
		this.port = serverConfig.getGamePort();
		this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
		// Auto-flush is on, so each println is sent immediately.
		this.out = new PrintWriter(this.socket.getOutputStream(), true);
		this.out.println(sessionToken);
		this.out.println(gameId);
		// The server answers the token first and then the game id. Any reply other than OK aborts
		// construction before the thread starts.
		final String sessionStatus = this.in.readLine();
		if (!sessionStatus.equals("OK")) {
			throw new IOException("Your session has expired.");
		}
		final String gameStatus = this.in.readLine();
		if (!gameStatus.equals("OK")) {
			throw new IOException("The chosen game does not exist.");
		}

		// Started last, so the reader thread never competes with the handshake reads.
		new Thread(this).start();
	}

	public void setListener(final GameClientListener list) {
		this.listener = list;
	}

	@Override
	public void run() {
		while (true) {
			// notifyClosed sets in to null, which ends the loop on its next pass.
			if (this.in == null) {
				break;
			}

			if (!this.socket.isConnected()) {
				try {
					this.socket = new Socket(this.hostname, this.port);
				}
				catch (final UnknownHostException e1) {
					System.err.println("Client error on reconnection:");
					e1.printStackTrace();
					this.listener.notifyError(e1);
				}
				catch (final IOException e1) {
					System.err.println("Client error on reconnection:");
					e1.printStackTrace();
					this.listener.notifyError(e1);
				}

			}
			try {
				if (!this.in.ready()) {
					try {
						this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
					}
					catch (final IOException e2) {
						e2.printStackTrace();
						this.listener.notifyError(e2);
					}
				}
			}
			catch (final IOException e1) {
				e1.printStackTrace();
				this.listener.notifyError(e1);
			}

			String input = null;
			try {
				// Blocks until a line arrives. Null means the server ended the stream, after which
				// the socket is closed.
				while ((input = this.in.readLine()) != null) {
					if (this.listener != null) {
						this.listener.messageReceived(input);
					}
				}
				this.socket.close();
			}
			catch (final IOException e) {
				if (!this.deliberatelyClosed) {
					System.err.println("SClient closed or broke:");
					e.printStackTrace();
					this.listener.notifyError(e);
				}
			}
			// A closed socket always ends the thread, but it is reported only if the close was not
			// requested.
			if (this.socket.isClosed()) {
				if (!this.deliberatelyClosed) {
					this.listener
							.notifyError(new RuntimeException(
									"Your network connection was closed forcibly by the game's code"));
				}
				break;
			}
		}
	}

	/**
	 * Guards out so concurrent callers write whole lines one at a time.
	 */
	Object IOlock = new Object();

	public void sendMessage(final String what) {
		synchronized (this.IOlock) {
			this.out.println(what);
		}
	}

	public void notifyClosed() {
		this.deliberatelyClosed = true;
		// Closing the socket makes a blocked readLine in the reader thread fail, and
		// deliberatelyClosed keeps that failure from being reported.
		if (this.socket != null) {
			try {
				this.socket.close();
			}
			catch (final IOException e) {
				e.printStackTrace();
			}
		}
		if (this.in != null) {
			try {
				this.in.close();
				this.in = null;
			}
			catch (final IOException e) {
				e.printStackTrace();
			}
		}
		if (this.out != null) {
			this.out.close();
			this.out = null;
		}
	}

	/**
	 * Identical to notifyClosed.
	 */
	public void kill() {
		notifyClosed();
	}
}
