/*
 * Runs the host side of the lobby protocol. The constructor launches the game server and installs
 * a PWN.client that broadcasts to every lobby player. Before the game, messageReceived records
 * each connection's name, planet, sprites, colour and team and mirrors them on the display.
 * startGame then sends the seed, the options and the map data, waits until every client reports
 * LOADED, and sends ENTERGAME. From then on, incoming messages go to the game's network manager,
 * and a client that leaves becomes a drop-player signal. The latest instance is held in a static
 * field that send uses.
 */
package game.spacewar.engine.net;

import com.normerel.games.net.GameServer;
import com.normerel.games.net.GameServerListener;
import com.normerel.games.net.ServerClient;

import game.spacewar.GamePanel;
import game.spacewar.PWGDXUtils;
import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.orderengine.network.signals.DropPlayerByPlayerIdNetworkSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LobbyServer implements GameServerListener {

	private static boolean isServer;

	public static boolean isServer() {
		return isServer;
	}

	public static void send(final String what) {
		server.sendMessage(what);
	}

	GamePanel display;

	GameServer gserver;

	boolean preGame = true;
	boolean durGame = false;

	class TempPlayer {
		List<String> sprites = new ArrayList<>();
		String planet;
		String name;
		int index;
		boolean gameLoaded = false;
	}

	/**
	 * Lobby players keyed by their connection; only connections that sent PLAYER are here, and
	 * broadcasts reach exactly these.
	 */
	Map<ServerClient, TempPlayer> players = new HashMap<>();

	Map<Player, ServerClient> playerClientIDs = new HashMap<>();

	public LobbyServer(final GamePanel lobby, final GameServer gserver) {
		this.display = lobby;
		isServer = true;
		server = this;
		this.gserver = gserver;
		gserver.setListener(this);
		gserver.launch();
		PWN.client = new NetworkInterface() {

			@Override
			public void send(final String what) {
				LobbyServer.send(what);
			}

			@Override
			public boolean isPseudoServer() {
				return false;
			}

			@Override
			public Mode getMode() {
				return Mode.SERVER;
			}

			@Override
			public void close() {
				gserver.kill();
				server = null;
				isServer = false;
			}
		};
	}

	static LobbyServer server = null;

	public static LobbyServer lastCreatedLobbyServer() {
		return server;
	}

	PWGameContainer gameContainer;

	public void startGame(final GameOptions opts) {
		final List<Player> gplayers = this.display.buildPlayersList();
		shortWait();
		shortWait();
		// The same seed is sent to clients and set locally before any game setup, so every side
		// starts from the same random sequence.
		final long randomSeed = new Random().nextLong();
		sendMessage("SEED " + randomSeed);
		PWGameState.setRandomSeed(randomSeed);
		// Line breaks become spaces so the options travel as one message; clients read the XML
		// from the second token on.
		sendMessage("GAMEOPTIONS " + opts.toString().replace('\n', ' '));
		sendMessage("STARTGAME");
		PWGDXUtils.startGame("Planetary War",
				(gameContainer = PWGDXUtils.createGameSetup(gplayers, opts, this.display.buildSpectatorList()))
						.getStateHandler(),
				PWGameContainer.fullscreen);
		// Polls every 100 ms until the local game state is loaded, because the map bounds come
		// from its world.
		while ((gameContainer == null) || (gameContainer.getPWGameState() == null)
				|| !gameContainer.getPWGameState().isLoaded()) {
			try {
				Thread.sleep(100);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		final String worldBounds = gameContainer.getPWGameState().getWorld().boundsAsReadable();
		// Bounds are sent without line breaks; ENDMAP then asks each client to apply them and
		// reply LOADED.
		sendMessage("MAPBOUNDS " + worldBounds.replaceAll("\n", ""));
		sendMessage("ENDMAP");
		// The container is marked loaded once every client has reported, here when none is left to
		// report or in the LOADED handler.
		markLoadedIfAllClientsAre();
		while (!gameContainer.isLoaded()) {
			try {
				Thread.sleep(100);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// preGame is cleared before ENTERGAME so messages that clients send after entering the
		// game reach the game's network manager.
		preGame = false;
		durGame = true;
		sendMessage("ENTERGAME");
		gameContainer.getStateHandler().setScreen(gameContainer.getPWGameState());
	}

	private void markLoadedIfAllClientsAre() {
		// Returns at the first client not yet loaded; with no clients the container is marked at
		// once, and nothing happens while gameContainer is still null.
		for (final TempPlayer tp : this.players.values()) {
			if (!tp.gameLoaded) {
				return;
			}
		}
		if (this.gameContainer != null) {
			this.gameContainer.setLoaded(true);
		}
	}

	public void sendMessage(final String what) {
		for (final ServerClient val : this.players.keySet()) {
			val.sendMessage(what);
		}
	}

	public void sendMessage(final Integer exludedID, final String what) {
		// Sends nothing; exludedID and what are unused
		for (final ServerClient client : this.players.keySet()) {
		}
	}

	public void shortWait() {
	}

	@Override
	public void onClientJoin(final ServerClient source) {
	}

	@Override
	public void messageReceived(final String message, final ServerClient clientID) {
		if (preGame) {
			final String[] m = message.split(" ");
			if ((m.length > 1) && m[0].equals("PLAYER")) {
				TempPlayer tmp;
				this.players.put(clientID, tmp = new TempPlayer());
				tmp.name = m[1].replace(NetConstants.SPACE, " ");
				// The new player's index is the position, in the display's slot list, of the slot
				// the slots panel returns from getNext, and the WELCOME reply tells that client
				// its index.
				tmp.index = this.display.getSlotsPanel().getSlots().indexOf(this.display.getSlotsPanel().getNext());

				this.gserver.sendMessage("WELCOME " + tmp.index, clientID);
				this.display.addPlayer(tmp.name, true);
				this.display.serveUpdate();
			}
			else if (message.startsWith("PLANET")) {
				final TempPlayer tp = this.players.get(clientID);
				if (tp != null) {
					// The sender is known from its connection, so no id is parsed and the planet
					// is all text after the first space.
					tp.planet = message.substring(message.indexOf(" ") + 1);
					this.display.updatePlanet(tp.index, tp.planet, tp.sprites);
				}

			}
			else if (message.startsWith("COLOR")) {
				final TempPlayer tp = this.players.get(clientID);
				// Colour and team values sit at token 1 because the connection already identifies
				// the player.
				final Integer color = parseIntArgument(m, 1);
				if ((tp != null) && (color != null)) {
					this.display.updateColor(tp.index, color);
				}

			}
			else if (message.startsWith("TEAM")) {
				final TempPlayer tp = this.players.get(clientID);
				final Integer team = parseIntArgument(m, 1);
				if ((tp != null) && (team != null)) {
					this.display.updateTeam(tp.index, team);
				}

			}
			else if (message.startsWith("SPRITE")) {
				final TempPlayer tp = this.players.get(clientID);
				if (tp != null) {
					tp.sprites.add(message.substring(message.indexOf(" ") + 1));
				}

			}
			else if (message.startsWith("SPRITSCLEAR")) {
				final TempPlayer tp = this.players.get(clientID);
				if (tp != null) {
					tp.sprites.clear();
				}

			}
			else if (message.startsWith("READY")) {
				final TempPlayer tp = this.players.get(clientID);
				// READY is answered with ACCEPT and the connection's own id, which the client
				// stores as its id.
				clientID.sendMessage("ACCEPT " + clientID.getID());
			}
			else if (message.startsWith("LOADED")) {
				final TempPlayer tp = this.players.get(clientID);
				if (tp == null) {
					return;
				}
				tp.gameLoaded = true;
				markLoadedIfAllClientsAre();
			}
		}
		else if (durGame) {
			this.gameContainer.getPWGameState().getGameNetworkManager().getClientListener().messageReceived(message);
		}
	}

	@Override
	public void notifyError(final Exception what) {
		what.printStackTrace();
	}

	private static Integer parseIntArgument(final String[] m, final int index) {
		if (index >= m.length) {
			return null;
		}
		try {
			return Integer.valueOf(m[index]);
		}
		catch (final NumberFormatException exc) {
			return null;
		}
	}

	@Override
	public void onClientExit(final ServerClient source) {
		if (this.players.get(source) == null) {
			return;
		}
		// During the game the record is kept, and one drop signal naming the player's index is
		// offered to both the incoming and the outgoing queue of the game's network manager;
		// before the game the slot and the record are removed.
		if (durGame) {
			final Player drop = this.gameContainer.getPWGameState().getPlayer(this.players.get(source).index);
			final DropPlayerByPlayerIdNetworkSignal signal = new DropPlayerByPlayerIdNetworkSignal(
					this.players.get(source).index, " was disconnected.");
			this.gameContainer.getPWGameState().getGameNetworkManager().getIncomingSignalQueue().offer(signal);
			this.gameContainer.getPWGameState().getGameNetworkManager().getOutgoingSignalQueue().offer(signal);
		}
		else {
			this.display.removePlayer(this.players.get(source).index);
			this.players.remove(source);
		}
	}

}
