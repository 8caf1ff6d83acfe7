/*
 * A stand-in for the online game server, which is not part of this project: it lets the game's
 * Play Online client run on one machine. It keeps accounts and sessions for as long as it runs,
 * relays chat in its chat rooms, lists, creates and finds games, and runs each game room as the
 * client expects: it replays the lobby, assigns each client its slot and whether it hosts, applies
 * and passes on lobby edits and chat, starts the game when the host asks, enters it when every
 * client has loaded it, and from then on relays every line to all clients of the room. A client
 * that leaves frees its slot in the lobby, or is dropped from the game.
 *
 * It listens on this machine only, on the ports that gateway.cfg names (port: HTTP, gamePort:
 * the line-based game port). Start it from the repository root, after the build, with
 *   java -cp target/classes:$(cat target/cp.txt) stubs/OnlineServerStub.java
 */

import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.spacewar.bigserver.client.info.OnlineGame;
import com.normerel.spacewar.bigserver.gamelobby.GameLobby;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerNetworkHuman;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerOpen;
import com.normerel.spacewar.bigserver.gamelobby.listener.LobbyActionVisitor;
import com.normerel.spacewar.bigserver.gamelobby.listener.SendableLobbyAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.LobbyEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.LobbyReplayActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.LobbyReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ClientToServerSetupListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientToServerSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerToClientSetupAction;
import com.normerel.util.CollectionConverter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.planet.Planet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class OnlineServerStub {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final XStream xstream = new XStream();
	private final GameLobbyPlanet defaultPlanet;
	private int nextRoomId = 1;

	public static void main(final String[] args) throws Exception {
		final Properties gateway = new Properties();
		try (FileInputStream in = new FileInputStream("gateway.cfg")) {
			gateway.load(in);
		}
		final InetAddress host = InetAddress.getByName(gateway.getProperty("hostname"));
		new OnlineServerStub().start(host, Integer.parseInt(gateway.getProperty("port")),
				Integer.parseInt(gateway.getProperty("gamePort")));
	}

	private OnlineServerStub() {
		this.xstream.allowTypesByWildcard(new String[] { "com.normerel.**", "game.spacewar.**" });
		this.xstream.registerConverter(new CollectionConverter(this.xstream.getMapper()));
		final Planet planet = Planet.loadFrom(new File("planets/Marayven.pw-planet"), false);
		this.defaultPlanet = new GameLobbyPlanet(planet.toXMLString(), planet.spritesToXMLStrings());
		this.rooms.put("CHAT-0", new Room("CHAT-0", "Public Chat", null));
	}

	private void start(final InetAddress host, final int port, final int gamePort) throws IOException {
		final HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		http.start();
		final ServerSocket games = new ServerSocket(gamePort, 50, host);
		System.out.println("Online server stand-in on " + host + ", HTTP " + port + ", games " + gamePort);
		while (true) {
			final Socket socket = games.accept();
			new Thread(() -> connect(socket)).start();
		}
	}

	// -- HTTP --

	private void handle(final HttpExchange exchange) throws IOException {
		final Map<String, String> form = new HashMap<>();
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (final String pair : body.split("&")) {
			final int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		final String path = exchange.getRequestURI().getPath();
		String answer;
		int status = 200;
		synchronized (this) {
			final String user = this.sessions.get(exchange.getRequestHeaders().getFirst("pwgame-authtoken"));
			final String name = form.get("gamename");
			if (path.equals("/signup")) {
				if ((form.get("username") == null) || form.get("username").isEmpty()) {
					status = 400;
					answer = "The account name is empty.";
				} else if (this.passwords.containsKey(form.get("username"))) {
					status = 409;
					answer = "That account name is taken.";
				} else {
					this.passwords.put(form.get("username"), form.get("password"));
					answer = newSession(form.get("username"));
				}
			} else if (path.equals("/login") || path.equals("/passwordReset")) {
				if (!form.get("password").equals(this.passwords.get(form.get("username")))) {
					status = 403;
					answer = "Wrong account name or password.";
				} else {
					if (path.equals("/passwordReset")) {
						this.passwords.put(form.get("username"), form.get("newPassword"));
						answer = "Your password was changed.";
					} else {
						answer = newSession(form.get("username"));
					}
				}
			} else if (user == null) {
				status = 403;
				answer = "Your session has expired.";
			} else if (path.equals("/chat/list") || path.equals("/game/list")) {
				final List<OnlineGame> list = new ArrayList<>();
				for (final Room room : this.rooms.values()) {
					if (path.startsWith("/chat") ? (room.lobby == null) : room.isOpenGame()) {
						list.add(new OnlineGame(room.id, room.name));
					}
				}
				answer = this.xstream.toXML(list);
			} else if (path.equals("/chat/create") || path.equals("/game/create")) {
				final boolean game = path.startsWith("/game");
				final Room room = new Room((game ? "GAME-" : "CHAT-") + this.nextRoomId++, name,
						game ? new GameLobby(name, 15, new GameOptions(), this.defaultPlanet) : null);
				this.rooms.put(room.id, room);
				answer = room.id;
			} else if (path.equals("/game/find")) {
				answer = null;
				for (final Room room : this.rooms.values()) {
					if (room.isOpenGame() && room.name.equals(name)) {
						answer = room.id;
					}
				}
				if (answer == null) {
					status = 404;
					answer = "No game is called " + name + ".";
				}
			} else {
				status = 404;
				answer = "Unknown request.";
			}
		}
		final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String newSession(final String user) {
		final String token = UUID.randomUUID().toString();
		this.sessions.put(token, user);
		return token;
	}

	// -- the game port --

	private void connect(final Socket socket) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
			final String user;
			final Room room;
			synchronized (this) {
				user = this.sessions.get(in.readLine());
				room = this.rooms.get(in.readLine());
			}
			out.println(user == null ? "EXPIRED" : "OK");
			out.println(room == null ? "NO GAME" : "OK");
			if ((user == null) || (room == null)) {
				return;
			}
			final Client client = room.join(user, out);
			try {
				String line;
				while ((line = in.readLine()) != null) {
					room.received(client, line);
				}
			} finally {
				room.leave(client);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A client of a room: its user, the id the room gives it, the line it writes to and its lobby slot.
	 */
	private static final class Client {
		final String user;
		final int id;
		final PrintWriter out;
		boolean loaded;
		int index = -1;

		Client(final String user, final int id, final PrintWriter out) {
			this.user = user;
			this.id = id;
			this.out = out;
		}
	}

	/**
	 * A chat room (no lobby) or a game room.
	 */
	private final class Room {
		final String id;
		final String name;
		final GameLobby lobby;
		final java.util.List<Client> clients = new java.util.ArrayList<>();
		int nextClientId = 1;
		boolean started;
		boolean inGame;

		Room(final String id, final String name, final GameLobby lobby) {
			this.id = id;
			this.name = name;
			this.lobby = lobby;
		}

		synchronized Client join(final String user, final PrintWriter out) {
			final Client client = new Client(user, this.nextClientId++, out);
			this.clients.add(client);
			if (this.lobby == null) {
				sendAll(user + " joined " + this.name + ".", null);
			}
			return client;
		}

		/**
		 * Before the game the client's slot opens again; in the game the others drop its player.
		 */
		synchronized void leave(final Client client) {
			this.clients.remove(client);
			if (this.inGame) {
				sendAll("dropped:" + client.id, null);
			} else if (client.index >= 0) {
				final GameLobbyPlayerOpen open = new GameLobbyPlayerOpen();
				this.lobby.setPlayerType(client.index, open);
				new GamePanelEditActionSender(line -> sendAll(line, null)).setPlayerType(client.index, open);
			}
		}

		/**
		 * A game room that is still in its lobby and has somebody in it.
		 */
		synchronized boolean isOpenGame() {
			return (this.lobby != null) && !this.started && !this.clients.isEmpty();
		}

		synchronized void sendAll(final String line, final Client except) {
			for (final Client client : this.clients) {
				if (client != except) {
					client.out.println(line);
				}
			}
		}

		synchronized void received(final Client from, final String line) {
			if (this.lobby == null) {
				sendAll(from.user + ": " + line, null);
			} else if (this.inGame) {
				sendAll(line, null);
			} else {
				((SendableLobbyAction) OnlineServerStub.this.xstream.fromXML(line)).visit(new LobbyActionVisitor() {
					@Override
					public void accept(final LobbyEditAction editAction) {
						editAction.execute(Room.this.lobby);
						sendAll(line, null);
					}

					@Override
					public void accept(final LobbyReplayAction replayAction) {
					}

					@Override
					public void accept(final ServerToClientSetupAction serverToClientSetupAction) {
					}

					@Override
					public void accept(final ClientToServerSetupAction clientToServerSetupAction) {
						clientToServerSetupAction.execute(new Setup(from));
					}
				});
			}
		}

		/**
		 * What one client asks of the room before the game.
		 */
		private final class Setup implements ClientToServerSetupListener {
			private final Client client;

			Setup(final Client client) {
				this.client = client;
			}

			/**
			 * The first open slot becomes the client's; the first client hosts.
			 */
			@Override
			public void requestReplay() {
				final int index = Room.this.lobby.getNextOpenSlot();
				this.client.index = index;
				final GameLobbyPlayerNetworkHuman player = new GameLobbyPlayerNetworkHuman(this.client.user, this.client.id);
				Room.this.lobby.setPlayerType(index, player);
				new GamePanelEditActionSender(line -> sendAll(line, this.client)).setPlayerType(index, player);
				new ServerToClientActionSender(this.client.out::println).assignPlayerIndex(this.client.id, index,
						Room.this.clients.get(0) == this.client);
				new LobbyReplayActionSender(this.client.out::println).lobby(Room.this.lobby);
			}

			@Override
			public void chat(final String message) {
				new ServerToClientActionSender(line -> sendAll(line, null)).chatMessage(this.client.user, message);
			}

			@Override
			public void requestStartGame() {
				if (Room.this.clients.get(0) == this.client) {
					Room.this.started = true;
					new ServerToClientActionSender(line -> sendAll(line, null)).startGame();
				}
			}

			@Override
			public void loaded() {
				this.client.loaded = true;
				for (final Client other : Room.this.clients) {
					if (!other.loaded) {
						return;
					}
				}
				Room.this.inGame = true;
				new ServerToClientActionSender(line -> sendAll(line, null)).enterGame();
			}
		}
	}
}
