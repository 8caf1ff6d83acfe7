/*
 * Client side of a line-based text connection: the constructor connects, sends the player name as
 * the first line and starts a reader thread. That thread passes each received line to the listener
 * and reports I/O errors to it, while sendMessage writes lines under a lock. notifyClosed shuts
 * the socket and streams and marks the close as deliberate, so the read failure it causes is not
 * reported.
 */
package com.normerel.games.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class GameClient implements Runnable {
	Socket socket;
	BufferedReader in;
	PrintWriter out;
	GameClientListener listener;
	String hostname;
	int port;
	boolean deliberatelyClosed = false;

	public GameClient(final String hostname, final int port, final String playerName) throws UnknownHostException, IOException {
		this.socket = new Socket(hostname, port);
		this.hostname = hostname;
		this.port = port;
		this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
		// Autoflush sends each println over the socket at once.
		this.out = new PrintWriter(this.socket.getOutputStream(), true);
		this.out.println(playerName);
		// The thread starts before setListener can be called, so lines received while no listener
		// is set are dropped.
		new Thread(this).start();
	}

	public void setListener(final GameClientListener list) {
		this.listener = list;
	}

	Object IOlock = new Object();

	@Override
	public void run() {
		// Runs until notifyClosed nulls the reader or the stream ends; a closed socket also ends the loop below.
		while (this.in != null) {
			if (!this.socket.isConnected()) {
				try {
					this.socket = new Socket(this.hostname, this.port);
				} catch (final UnknownHostException e) {
					System.err.println("Client error on reconnection:");
					e.printStackTrace();
					this.listener.notifyError(e);
				} catch (final IOException e) {
					System.err.println("Client error on reconnection:");
					e.printStackTrace();
					this.listener.notifyError(e);
				}
			}
			try {
				// With nothing buffered, the reader is rebuilt over the socket's current input
				// stream.
				if (!this.in.ready()) {
					try {
						this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
					} catch (final IOException e) {
						e.printStackTrace();
						this.listener.notifyError(e);
					}
				}
			} catch (final IOException e1) {
				e1.printStackTrace();
				this.listener.notifyError(e1);
			}
			try {
				String input = null;
				while ((input = this.in.readLine()) != null) {
					if (this.listener != null) {
						this.listener.messageReceived(input);
					}
				}
				// readLine returning null means end of stream, which ends the thread.
				break;
			} catch (final IOException e) {
				if (!this.deliberatelyClosed) {
					System.err.println("SClient closed or broke:");
					e.printStackTrace();
					this.listener.notifyError(e);
				}
			}
			// After a read failure, a closed socket stops the loop; an open one goes round again.
			if (this.socket.isClosed()) {
				this.listener.notifyError(new RuntimeException("Your network connection was closed forcibly by the game's code"));
				break;
			}
		}
	}

	public void sendMessage(final String what) {
		// Serializes writes from concurrent callers.
		synchronized (this.IOlock) {
			this.out.println(what);
		}
	}

	public void notifyClosed() {
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		if (this.in != null) {
			try {
				this.in.close();
				this.in = null;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		if (this.out != null) {
			this.out.close();
			this.out = null;
		}
		this.deliberatelyClosed = true;
	}

	public void kill() {
		notifyClosed();
	}
}
