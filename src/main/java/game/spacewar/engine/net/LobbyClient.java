/*
 * Runs the client side of the lobby protocol. The constructor sends PLAYER with the local name and
 * installs a PWN.client that forwards to the server connection. Before the game, messageReceived
 * parses space-separated commands into per-player records and display updates. It then follows the
 * host's start sequence: SEED and GAMEOPTIONS, STARTGAME on a separate thread, MAPBOUNDS and
 * ENDMAP followed by a LOADED reply, and finally ENTERGAME. After ENTERGAME every message goes to
 * the game's network manager. The latest constructed instance sits in a static field that send and
 * isPseudoServer use.
 */
package game.spacewar.engine.net;

import com.normerel.games.net.GameClient;
import com.normerel.games.net.GameClientListener;

import game.spacewar.GamePanel;
import game.spacewar.PWGDXUtils;
import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LobbyClient implements GameClientListener {

	/**
	 * Set by the constructor and cleared by the installed interface's close.
	 */
	private static boolean isClient;

	public static boolean isClient() {
		return isClient;
	}

	public static boolean isPseudoServer() {
		if (client == null) {
			return false;
		}
		return client.pseudoServer;
	}

	public static void send(final String what) {
		// Goes through the static instance, so it needs a constructed client that has not been
		// closed.
		client.gclient.sendMessage(what);
	}

	GamePanel display;
	PWGameContainer gameContainer;

	GameClient gclient;

	String name;
	boolean preGame = true;
	boolean durGame = false;
	int currentID = -1;

	class TempPlayer {
		List<String> sprites = new ArrayList<>();
		String planet;
		String name;
		int index;
		boolean gameLoaded = false;
	}

	/**
	 * Holds -9000 until an ACCEPT message supplies this client's id.
	 */
	int myClientID = -9000;

	/**
	 * Lobby players keyed by the id the server sends, kept in arrival order.
	 */
	Map<Integer, TempPlayer> players = new LinkedHashMap<>();

	List<String> surfaces = new ArrayList<>();
	String mapBounds;

	List<Team> teams = new ArrayList<>();

	boolean pseudoServer = false;

	private GameOptions opts;

	public LobbyClient(final GamePanel lobby, final GameClient gclient, final String name) {
		this.name = name;
		this.display = lobby;
		isClient = true;
		client = this;
		this.gclient = gclient;
		gclient.setListener(this);
		// Spaces in the name become NetConstants.SPACE so the name stays one token when messages
		// are split on spaces.
		gclient.sendMessage("PLAYER " + name.replace(" ", NetConstants.SPACE));
		PWN.client = new NetworkInterface() {

			@Override
			public void send(final String what) {
				LobbyClient.send(what);
			}

			@Override
			public boolean isPseudoServer() {
				return LobbyClient.isPseudoServer();
			}

			@Override
			public Mode getMode() {
				return Mode.CLIENT;
			}

			@Override
			public void close() {
				gclient.kill();
				client = null;
				isClient = false;
			}
		};
	}

	static LobbyClient client = null;

	public void shortWait() {
	}

	public void startGame() {
		this.display.makeFrameParentInvisible();
		final List<Player> gplayers = this.display.buildPlayersList();
		final PWGameContainer gameSetup = PWGDXUtils.createGameSetup(gplayers, this.opts,
				this.display.buildSpectatorList());
		// Runs on its own thread from the STARTGAME handler; assigning gameContainer is what the
		// ENDMAP handler waits for.
		gameContainer = gameSetup;
		PWGDXUtils.startGame("Planetary War", gameSetup.getStateHandler(), PWGameContainer.fullscreen);
	}

	@Override
	public void messageReceived(final String message) {
		if (preGame) {
			final String[] m = message.split(" ");
			if (message.startsWith("PLAYER")) {
				// PLAYER carries the name at token 1 and the id at token 2; an unreadable id drops
				// the message.
				final Integer id = parseIntArgument(m, 2);
				if (id == null) {
					return;
				}
				currentID = id;
				TempPlayer tmp;
				this.players.put(currentID, tmp = new TempPlayer());
				tmp.name = m[1].replace(NetConstants.SPACE, " ");
				tmp.index = currentID;
			}
			else if (message.startsWith("LOBBY_PLAYER")) {
				final Integer id = parseIntArgument(m, 1);
				if ((id == null) || (m.length < 3)) {
					return;
				}
				currentID = id;
				boolean hasName = false;
				// A numeric third token updates the slot with a number, and anything else is taken
				// as a name; a player first seen through a number is named Unknown.
				try {
					this.display.updatePlayer(currentID, Integer.parseInt(m[2]));
				}
				catch (final NumberFormatException exc) {
					this.display.updatePlayer(currentID, m[2].replace(NetConstants.SPACE, " "));
					hasName = true;
				}
				if (this.players.get(currentID) == null) {
					TempPlayer tmp;
					this.players.put(currentID, tmp = new TempPlayer());
					if (hasName) {
						tmp.name = m[2].replace(NetConstants.SPACE, " ");
					}
					else {
						tmp.name = "Unknown";
					}
					tmp.index = currentID;
				}
			}
			else if (message.startsWith("PLANET")) {
				final Integer id = parseIntArgument(m, 1);
				if ((id == null) || (m.length < 3) || (this.players.get(id) == null)) {
					return;
				}
				currentID = id;
				// The planet is everything from the first occurrence of the third token, so it may
				// contain spaces: for PLANET 2 Red Giant the planet is Red Giant.
				this.players.get(currentID).planet = message.substring(message.indexOf(m[2]));
				this.display.updatePlanet(this.players.get(currentID).index, this.players.get(currentID).planet,
						this.players.get(currentID).sprites);
			}
			else if (message.startsWith("WELCOME")) {
				final Integer index = parseIntArgument(m, 1);
				if (index != null) {
					this.display.setIsMe(index, this.name);
				}
			}
			else if (message.startsWith("COLOR")) {
				final Integer id = parseIntArgument(m, 1);
				final Integer color = parseIntArgument(m, 2);
				if ((id == null) || (color == null) || (this.players.get(id) == null)) {
					return;
				}
				currentID = id;
				this.display.updateColor(this.players.get(currentID).index, color);
			}
			else if (message.startsWith("SEED")) {
				if (m.length < 2) {
					return;
				}
				try {
					final long seed = Long.parseLong(m[1]);
					PWGameState.setRandomSeed(seed);
				}
				catch (final NumberFormatException exc) {
					exc.printStackTrace();
				}
			}
			else if (message.startsWith("GAMEOPTIONS")) {
				if (m.length < 2) {
					return;
				}
				// The options XML arrives on one line because the host replaced its line breaks
				// with spaces before sending.
				this.opts = GameOptions.fromXML(message.substring(message.indexOf(m[1])));
				this.display.updateGameOptions(this.opts);
			}
			else if (message.startsWith("TEAM")) {
				final Integer id = parseIntArgument(m, 1);
				final Integer team = parseIntArgument(m, 2);
				if ((id == null) || (team == null) || (this.players.get(id) == null)) {
					return;
				}
				currentID = id;
				this.display.updateTeam(this.players.get(currentID).index, team);
			}
			else if (message.startsWith("SPRITE")) {
				final Integer id = parseIntArgument(m, 1);
				if ((id == null) || (m.length < 3) || (this.players.get(id) == null)) {
					return;
				}
				currentID = id;
				this.players.get(currentID).sprites.add(message.substring(message.indexOf(m[2])));
			}
			else if (message.startsWith("SPRITSCLEAR")) {
				final Integer id = parseIntArgument(m, 1);
				if ((id == null) || (this.players.get(id) == null)) {
					return;
				}
				currentID = id;
				this.players.get(currentID).sprites.clear();
			}
			else if (message.equals("BE_PSEUDO_SERVER")) {
				this.pseudoServer = true;
				this.display.setupPseudoServer();
			}
			else if (!message.startsWith("END") || message.startsWith("ENDM")) {
				if (message.startsWith("STARTGAME")) {
					// The game is started on a new thread so this handler returns without waiting
					// for the game setup.
					new Thread(new Runnable() {
						@Override
						public void run() {
							LobbyClient.this.startGame();
						}
					}).start();
				}
				else if (message.startsWith("MAPBOUNDS")) {
					this.mapBounds = message.substring(message.indexOf(" ") + 1);
				}
				else if (message.startsWith("SURFACE")) {
					this.surfaces.add(message.substring(message.indexOf(" ") + 1));
				}
				else if (message.startsWith("ENDMAP")) {
					// Polls every 100 ms until the game started by STARTGAME has a loaded state,
					// because bounds and surfaces can only be applied to its world.
					while ((this.gameContainer == null) || (this.gameContainer.getPWGameState() == null)
							|| !this.gameContainer.getPWGameState().isLoaded()) {
						try {
							Thread.sleep(100);
						}
						catch (final InterruptedException e) {
							e.printStackTrace();
						}
					}
					this.gameContainer.getPWGameState().getWorld().setBounds(this.mapBounds);
					this.gameContainer.getPWGameState().getWorld().addSurfacesFromStrings(this.surfaces);
					this.gameContainer.getPWGameState().updatePlayerPoints();
					// LOADED tells the host this client is ready; the host sends ENTERGAME only
					// after every client has reported it.
					this.gclient.sendMessage("LOADED");
				}
				else if (message.startsWith("ENTERGAME")) {
					// Clearing preGame before switching screens routes every later message to the
					// game's network manager.
					this.preGame = false;
					this.gameContainer.getStateHandler()
							.setScreen(this.gameContainer.getStateHandler().getPwGameState());
					this.durGame = true;
				}
				else if (message.startsWith("ACCEPT")) {
					final Integer id = parseIntArgument(m, 1);
					if (id != null) {
						this.myClientID = id;
					}
				}
			}
		}
		else if (durGame) {
			this.gameContainer.getPWGameState().getGameNetworkManager().getClientListener().messageReceived(message);
		}
	}

	/**
	 * Returns the token at index as an Integer, or null when the index is past the end or the
	 * token is not a whole number.
	 */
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
	public void notifyError(final Exception what) {
		what.printStackTrace();
	}

}
