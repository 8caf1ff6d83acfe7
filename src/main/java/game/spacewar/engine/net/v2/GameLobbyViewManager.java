/*
 * Connects a server's lobby messages to the local lobby view and then starts the networked game.
 * The server's callbacks arrive here: assignPlayerIndex records who this client is, lobby builds
 * the view once, the set* edits pass through the edit notifier, and startGame and enterGame launch
 * play. The fields lobby, isHost and assignedClientId are shared with the inner visitor, which
 * turns lobby slots into players. startGame needs a lobby already received, and enterGame needs
 * the gameSetup that startGame builds. onConnect starts the exchange by asking the server to
 * replay its lobby and setup state.
 */
package game.spacewar.engine.net.v2;

import com.badlogic.gdx.graphics.Color;
import com.normerel.spacewar.bigserver.client.SessionManager;
import com.normerel.spacewar.bigserver.gamelobby.GameLobby;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyColor;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayer;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerClosed;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerComputer;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerHuman;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerNetworkHuman;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerOpen;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerSlot;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlayerVisitor;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyTeam;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditNotifier;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.LobbyReplayListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ClientToServerActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;

import game.spacewar.GameLobbyView;
import game.spacewar.GameStartListener;
import game.spacewar.MainFrame;
import game.spacewar.PWGDXUtils;
import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.NetPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.net.MessageListener;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.menus.MainOnlinePanel;
import game.spacewar.menus.PanelManager;
import game.spacewar.planet.Planet;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameLobbyViewManager implements GamePanelEditListener, LobbyReplayListener, ServerToClientSetupListener {
	
	/**
	 * A single visitor reused for every slot: call reset, then visit, then getPlayer. Closed and
	 * open slots yield null, so they add no player.
	 */
	private final class PlayerInstantiator implements GameLobbyPlayerVisitor {
		private Planet planet;
		private Player player;
		private int index;

		public PlayerInstantiator reset(final Planet planet, final int index) {
			this.planet = planet;
			this.index = index;
			this.player = null;
			return this;
		}

		@Override
		public void accept(final GameLobbyPlayerNetworkHuman playerType) {
			final int clientId = playerType.getPlayerId();
			// A matching client id means the slot belongs to this client, so it is driven locally;
			// any other id becomes a NetPlayer tagged with that id.
			if (clientId == assignedClientId) {
				this.player = new LocalPlayer(playerType.getName(), this.planet);
			} else {
				this.player = new NetPlayer(playerType.getName(), this.planet, clientId);
			}
		}

		@Override
		public void accept(final GameLobbyPlayerHuman playerType) {
			this.player = new NetPlayer(playerType.getName(), this.planet, null);
		}

		@Override
		public void accept(final GameLobbyPlayerComputer playerType) {
			if (isHost) {
				// The name comes from the zero-based slot index, so a computer in the fourth slot
				// is named "Player 3".
				this.player = new AIPlayer("Player " + this.index, this.planet);
			} else {
				// Only the host runs the AI; other clients mirror it as a network player.
				this.player = new NetPlayer("Player " + this.index, this.planet, null);
			}
		}

		@Override
		public void accept(final GameLobbyPlayerClosed playerType) {
			this.player = null;
		}

		@Override
		public void accept(final GameLobbyPlayerOpen playerType) {
			this.player = null;
		}

		public Player getPlayer() {
			return this.player;
		}
	}

	private final PanelManager panelManager;
	/**
	 * Stays null until assignPlayerIndex runs, and setIndexLocked ignores lock events while it is
	 * null.
	 */
	private Integer assignedPlayerIndex = null;
	private GameLobbyView lobbyView;
	private Rectangle bounds;
	private final GamePanelEditNotifier inboundEditNotifier;
	private final NetworkInterface client;
	private final GamePanelEditActionSender outboundEditListener;
	private final ClientToServerActionSender outboundSetupListener;
	private GameLobby lobby;
	/**
	 * Defaults to true, so a lobby that arrives before assignPlayerIndex is shown with host
	 * controls and no locked slots.
	 */
	private boolean isHost = true;
	private final PlayerInstantiator playerInstantiator = new PlayerInstantiator();
	private PWGameContainer gameSetup;
	private final SessionManager sessionManager;
	private final MainOnlinePanel mainPanel;
	private int assignedClientId;
	private final GameCreationListener gameCreationListener;

	public GameLobbyViewManager(final PanelManager panelManager, final NetworkInterface client,
			final SessionManager sessionManager, final MainOnlinePanel mainPanel,
			final GameCreationListener gameCreationListener) {
		this.client = client;
		this.sessionManager = sessionManager;
		this.mainPanel = mainPanel;
		this.gameCreationListener = gameCreationListener;
		this.inboundEditNotifier = new GamePanelEditNotifier();
		this.panelManager = panelManager;
		this.outboundEditListener = new GamePanelEditActionSender(client);
		this.outboundSetupListener = new ClientToServerActionSender(client);
	}

	@Override
	public void assignPlayerIndex(final int clientId, final int index, final boolean isHost) {
		this.assignedClientId = clientId;
		this.assignedPlayerIndex = index;
		this.isHost = isHost;
	}

	@Override
	public void mapBounds(final Rectangle bounds) {
		this.bounds = bounds;
	}

	@Override
	public void startGame() {
		final List<Player> players = new ArrayList<>();
		final List<Player> spectators = new ArrayList<>();
		final com.normerel.collections.List<Team> teams = new com.normerel.collections.ArrayList<>();
		// Fifteen playing teams are created, then the spectator team at index 15. Because
		// createPlayer picks a team by GameLobbyTeam ordinal, a slot whose team ordinal is 15 ends
		// up among the spectators.
		for (int i = 0; i < 15; i++) {
			teams.add(new Team());
		}
		final Team spectator = new Team();
		teams.add(spectator);
		int slotIndex = 0;
		// slotIndex counts every slot, empty ones included, so computer player names match slot
		// positions.
		for (final GameLobbyPlayerSlot slot : this.lobby) {
			final Player player = createPlayer(slot, slotIndex++, teams);
			if (player != null) {
				if (player.getTeam() == spectator) {
					spectators.add(player);
				} else {
					players.add(player);
				}
			}
		}
		this.gameSetup = PWGDXUtils.createGameSetup(players, this.lobby.getGameOptions(), spectators);
		this.panelManager.setVisible(false);
		// startGame returns right away. The loop below then blocks this thread, checking every 100
		// ms until the game state reports it is loaded. An interrupt is printed and the loop keeps
		// waiting.
		PWGDXUtils.startGame("Planetary War", this.gameSetup.getStateHandler(), MainFrame.fullscreen);
		// Game loading
		while (this.gameSetup == null || this.gameSetup.getPWGameState() == null
				|| !this.gameSetup.getPWGameState().isLoaded()) {
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Bounds are applied only if mapBounds arrived earlier; otherwise the world keeps the
		// bounds it loaded with.
		if (this.bounds != null) {
			this.gameSetup.getPWGameState().getWorld().setBounds(this.bounds);
		}
		this.gameSetup.getPWGameState().updatePlayerPoints();

		// The server hears that this client has loaded only after the bounds and player points are
		// set.
		this.outboundSetupListener.loaded();
	}

	/**
	 * Loads the slot's planet and picks the color from DEFAULT_COLORS and the team from the list,
	 * both by enum ordinal. It returns null for closed and open slots, and in that case the loaded
	 * planet is discarded.
	 */
	private Player createPlayer(final GameLobbyPlayerSlot slot, final int slotIndex,
			final com.normerel.collections.List<Team> teams) {
		final GameLobbyPlanet planetData = slot.getPlanet();
		final Planet planet = Planet.loadFrom(planetData.getPlanet(), Arrays.asList(planetData.getSprites()));
		final int colorIndex = slot.getColor().ordinal();
		final Color color = Player.Util.DEFAULT_COLORS[colorIndex];
		final Team team = teams.get(slot.getTeam().ordinal());

		// reset clears the previous player first, so a closed slot cannot return the player built
		// for the slot before it.
		slot.getPlayer().visit(this.playerInstantiator.reset(planet, slotIndex));
		final Player player = this.playerInstantiator.getPlayer();
		if (player != null) {
			player.setColor(color);
			player.putInTeam(team);
			return player;
		}
		return null;
	}

	/**
	 * Requires startGame to have built gameSetup. The creation listener gets the game state before
	 * the screen switches to it.
	 */
	@Override
	public void enterGame() {
		this.gameCreationListener.onCreate(this.gameSetup.getPWGameState());
		this.gameSetup.getStateHandler().setScreen(this.gameSetup.getStateHandler().getPwGameState());
		// Replaces the global PWN.client with a wrapper that reports CLIENT mode and forwards send
		// and close to this manager's client. isPseudoServer reads isHost at each call.
		PWN.client = new NetworkInterface() {
			@Override
			public Mode getMode() {
				return Mode.CLIENT;
			}

			@Override
			public boolean isPseudoServer() {
				return isHost;
			}

			@Override
			public void send(final String message) {
				GameLobbyViewManager.this.client.send(message);
			}

			@Override
			public void close() {
				GameLobbyViewManager.this.client.close();
			}
		};
	}

	@Override
	public void lobby(final GameLobby lobby) {
		// The view is built once. Later lobby snapshots are ignored, so the view, the edits and
		// startGame share one model, and the view keeps its original lock state.
		if (this.lobbyView == null) {
			this.lobby = lobby;
			// Inbound edits reach the lobby model through this subscription. It comes before the
			// view's own, so the model holds an edit before the view shows it.
			this.inboundEditNotifier.subscribe(lobby);
			// The start button only asks the server to start, and chat is also sent to the server.
			// The actual start arrives later through startGame.
			this.lobbyView = new GameLobbyView(this.panelManager, lobby, this.outboundEditListener,
					this.inboundEditNotifier, new GameStartListener() {
						@Override
						public void startGame() {
							outboundSetupListener.requestStartGame();
						}
					}, this.sessionManager, this.mainPanel, new MessageListener() {
						@Override
						public void send(final String message) {
							outboundSetupListener.chat(message);
						}
					});
			// A non-host may edit only its own slot and has no game controls. This relies on
			// assignPlayerIndex having set assignedPlayerIndex first.
			if (!this.isHost) {
				this.lobbyView.lockAllSlotsExcept(this.assignedPlayerIndex);
				this.lobbyView.setGameControlsEnabled(false);
			}
			this.panelManager.enterMenu(this.lobbyView);
		}
	}

	@Override
	public void setPlayerType(final int index, final GameLobbyPlayer playerType) {
		// The edit goes to the notifier, which updates the subscribed lobby model first and the
		// view after it.
		this.inboundEditNotifier.setPlayerType(index, playerType);
	}

	@Override
	public void setPlanet(final int index, final GameLobbyPlanet planet) {
		this.inboundEditNotifier.setPlanet(index, planet);
	}

	@Override
	public void setTeam(final int index, final GameLobbyTeam team) {
		this.inboundEditNotifier.setTeam(index, team);
	}

	@Override
	public void setColor(final int index, final GameLobbyColor color) {
		this.inboundEditNotifier.setColor(index, color);
	}

	@Override
	public void setGameOptions(final GameOptions options) {
		this.inboundEditNotifier.setGameOptions(options);
	}

	@Override
	public void setIndexLocked(final int index, final boolean locked) {
		// The server never changes the lock on this client's own slot. Lock events that come
		// before the view is built or before the index is assigned are dropped.
		if ((this.lobbyView != null) && (this.assignedPlayerIndex != null) && (index != this.assignedPlayerIndex)) {
			this.lobbyView.getSlotsPanel().getSlot(index).setLocked(locked);
		}
	}

	@Override
	public void chatMessage(final String username, final String message) {
		// Chat that arrives before the lobby view exists is dropped.
		if (this.lobbyView != null) {
			this.lobbyView.chatMessage(username, message);
		}
	}

	@Override
	public void serverMessage(final String message) {
		if (this.lobbyView != null) {
			this.lobbyView.serverMessage(message);
		}
	}

	public void onConnect() {
		// requests replay of lobby and setup state
		this.outboundSetupListener.requestReplay();
	}
}
