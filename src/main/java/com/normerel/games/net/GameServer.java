/*
 * Server side of the line-based connection: launch accepts sockets on a background thread and
 * wraps each in an SClient, which reads the client's name line, reports the join and runs its own
 * thread forwarding each line with its sender to the listener. The clients list is shared by these
 * threads and guarded by clientsLock, and broadcasts iterate under that lock. Client IDs are list
 * positions, so they shift when an earlier client leaves. kill stops accepting, closes the server
 * socket and closes every client.
 */
package com.normerel.games.net;

import game.spacewar.engine.net.NetworkInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class GameServer implements NetworkInterface {
	ServerSocket socket;
	private final int port;

	/**
	 * Cleared by kill so the accept loop in launch ends.
	 */
	boolean active = true;
	GameServerListener listener;

	public GameServer(final int port) {
		this.port = port;
	}

	public void setListener(final GameServerListener list) {
		this.listener = list;
	}

	public class SClient implements Runnable, ServerClient {
		private String name;
		Socket socket;
		BufferedReader in;
		PrintWriter out;
		String hostname;
		/**
		 * errorCount counts reader passes that ended by end of stream or by an exception.
		 */
		int port, errorCount = 0;
		boolean wantsConnectionToClose = false;

		SClient(final Socket socket) {
			this.socket = socket;
			this.hostname = socket.getInetAddress().getHostAddress();
			this.port = socket.getPort();
			try {
				this.in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				this.out = new PrintWriter(socket.getOutputStream(), true);
				// The first line is taken as the name, matching what GameClient sends first; this
				// read blocks the accept thread until that line arrives.
				this.name = this.in.readLine();
				if (GameServer.this.listener != null) {
					// The join is reported before launch adds the client to the list, so getID
					// returns -1 inside onClientJoin.
					GameServer.this.listener.onClientJoin(this);
				}
				new Thread(this).start();
			} catch (final IOException e) {
				// No reader thread is started, but launch still adds this client to the list.
				this.name = "Disconnected";
				System.err.println("SClient socket could not be used:");
				e.printStackTrace();
				notifyClosed();
			}
		}

		@Override
		public void run() {

			do {
				if (this.in == null) {
					try {
						this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
						this.out = new PrintWriter(this.socket.getOutputStream(), true);
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (!this.socket.isConnected()) {
					try {
						this.socket = new Socket(this.hostname, this.port);
					} catch (final UnknownHostException e) {
						System.err.println("Client error on reconnection:");
						e.printStackTrace();
						GameServer.this.listener.notifyError(e);
					} catch (final IOException e) {
						System.err.println("Client error on reconnection:");
						e.printStackTrace();
						GameServer.this.listener.notifyError(e);
					}
				}
				try {
					String input = null;
					while ((input = this.in.readLine()) != null) {
						if (GameServer.this.listener != null) {
							GameServer.this.listener.messageReceived(input, this);
						}
					}
				} catch (final IOException e) {
					System.err.println("SClient closed or broke:");
					e.printStackTrace();
					GameServer.this.listener.notifyError(e);
				}
				// Each pass counts once; on the fifth pass the count 5 exceeds 4, notifyClosed
				// sets wantsConnectionToClose and the loop ends.
				this.errorCount++;
				if (this.errorCount > 4) {
					notifyClosed();
				}
			} while (!this.wantsConnectionToClose);
			// The listener hears of the exit first, then the client leaves the shared list under
			// the lock.
			if (GameServer.this.listener != null) {
				GameServer.this.listener.onClientExit(this);
			}
			synchronized (GameServer.this.clientsLock) {
				GameServer.this.clients.remove(this);
			}
		}

		@Override
		public int getID() {
			// Position in the shared list, or -1 when absent.
			return GameServer.this.clients.indexOf(this);
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public void sendMessage(final String message) {
			this.out.println(message);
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
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			if (this.out != null) {
				this.out.close();
			}
			this.wantsConnectionToClose = true;
		}
	}

	List<SClient> clients = new ArrayList<>();
	Object clientsLock = new Object();

	public void sendMessage(final String what) {
		synchronized (this.clientsLock) {
			for (final SClient client : this.clients) {
				client.sendMessage(what);
			}
		}
	}

	/**
	 * Exclusion compares by identity, not equals.
	 */
	public void sendMessageExcluding(final String what, final ServerClient clientToExclude) {
		synchronized (this.clientsLock) {
			for (final SClient client : this.clients) {
				if (client != clientToExclude) {
					client.sendMessage(what);
				}
			}
		}
	}

	public void sendMessage(final String what, final ServerClient who) {
		who.sendMessage(what);
	}

	/**
	 * who is a list index; ArrayList.get throws IndexOutOfBoundsException when it is out of range.
	 */
	public void sendMessage(final String what, final int who) {
		getClient(who).sendMessage(what);
	}

	public SClient getClient(final int id) {
		synchronized (this.clientsLock) {
			return this.clients.get(id);
		}
	}

	public void launch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GameServer.this.socket = new ServerSocket(GameServer.this.port);
				} catch (final IOException e) {
					System.err.println("GameServer failed to open socket:");
					e.printStackTrace();
				}
				// Exceptions from accept are ignored; because kill clears active before closing
				// the socket, the accept that then fails is followed by the loop seeing active
				// false and ending.
				while (GameServer.this.active) {
					Socket clientSocket;
					try {
						clientSocket = GameServer.this.socket.accept();
						final SClient client = new SClient(clientSocket);
						synchronized (GameServer.this.clientsLock) {
							GameServer.this.clients.add(client);
						}
					} catch (final IOException e) {
					}
				}
			}
		}).start();
	}

	public void kill() {
		this.active = false;
		try {
			this.socket.close();
			synchronized (this.clientsLock) {
				for (final SClient client : this.clients) {
					client.notifyClosed();
				}
			}
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Mode getMode() {
		return Mode.SERVER;
	}

	@Override
	public boolean isPseudoServer() {
		return false;
	}

	@Override
	public void send(final String message) {
		// Broadcasts to every client in the list.
		this.sendMessage(message);
	}

	@Override
	public void close() {
		this.kill();
	}
}
