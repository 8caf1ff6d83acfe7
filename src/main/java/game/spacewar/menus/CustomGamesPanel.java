/*
 * Screen for browsing online custom games: a timer asks the session manager for the game list
 * every three seconds and refills the list model. Joining by name or creating a game resolves a
 * game id through sessionManager. joinGame() then stops polling, closes the home panel's
 * connections and wires a NetworkNotifier, a GameLobbyViewManager and a PWNetworkLobbyClient to a
 * server connection from connectClient. Incoming messages pass through
 * MultiStateGameClientListener, which hands them to the lobby client until onCreate supplies a
 * game state. After that they go to that game's network client listener.
 */
package game.spacewar.menus;

import com.normerel.collections.CollectionView;
import com.normerel.games.net.GameClientListener;
import com.normerel.spacewar.bigserver.client.FailableWebActionListener;
import com.normerel.spacewar.bigserver.client.SessionManager;
import com.normerel.spacewar.bigserver.client.UberPWServerGameClient;
import com.normerel.spacewar.bigserver.client.info.OnlineGame;
import com.normerel.spacewar.bigserver.gamelobby.server.PWNetworkLobbyClient;
import com.normerel.util.FallibleCallback;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.NetworkNotifier;
import game.spacewar.engine.net.PWN;
import game.spacewar.engine.net.v2.GameCreationListener;
import game.spacewar.engine.net.v2.GameLobbyViewManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

public final class CustomGamesPanel extends WebPanel
{
	private final JLabel availableGamesLabel;
	private final JLabel gameNameLabel;
	private final JLabel customGameCreationLabel;
	private JButton joinGameButton;
	private JButton loadGameButton;
	private JButton createGameButton;
	private JButton backButton;
	private final SessionManager sessionManager;
	private final PanelManager panelManager;
	private final MainOnlinePanel home;
	private final JTextField gameNameField;
	private final JList<OnlineGame> gamesList;
	private final Timer refreshTimer;
	private final DefaultListModel<OnlineGame> gamesListModel;

	public CustomGamesPanel(final PanelManager panelManager,
			final SessionManager sessionManager, final MainOnlinePanel home)
	{
		// Three columns with a push gap before the last, so the Back button sits at the right, and
		// six rows with a push gap after the second.
		super(new MigLayout("fill", "[][]push[]", "[][]push[][][][]"));
		// The Swing Timer fires on the event thread; with no initial delay and repeats on, it
		// fetches at once and then every 3000 ms until joinGame stops it.
		refreshTimer = new Timer(3000, new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				sessionManager.listGames(new FallibleCallback<CollectionView<OnlineGame>>()
				{

					@Override
					public void success(final CollectionView<OnlineGame> games)
					{
						// The model is cleared and rebuilt on each success; clearing also empties
						// the selection, which the selection listener guards against.
						CustomGamesPanel.this.gamesListModel.clear();
						for (final OnlineGame game : games)
						{
							CustomGamesPanel.this.gamesListModel.addElement(game);
						}
					}

					// Failures are ignored, so the list keeps its last contents until a later
					// refresh succeeds.
					@Override
					public void failure(final String message)
					{
					}
				});
			}
		});
		refreshTimer.setInitialDelay(0);
		refreshTimer.setRepeats(true);
		refreshTimer.start();
		this.panelManager = panelManager;
		this.sessionManager = sessionManager;
		this.home = home;
		setLogoImage(null);
		CC constraints;

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.spanX(2);
		constraints.alignX("center");
		constraints.wrap();
		final JLabel customGamesLabel = createLabel("Planetary War Custom Games");
		add(customGamesLabel, constraints);
		customGamesLabel.setFont(new Font("Arial", Font.BOLD, 45));

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.wrap();
		add(availableGamesLabel = createLabel("Available Games:"), constraints);
		
		gamesListModel = new DefaultListModel<>();
		gamesList = createJList(gamesListModel);
		constraints = new CC();
		constraints.spanX(2);
		constraints.height("100%");
		constraints.width("100%");
		constraints.growX();
		constraints.growY();
		constraints.wrap();
		add(new JScrollPane(gamesList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.growX();
		constraints.wrap();
		add(gameNameLabel = createLabel("Game Name:"), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.growX();
		add(gameNameField = createTextField(), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.wrap();
		add(joinGameButton = createButton("Join Game"), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.growX();
		constraints.spanX(2);
		constraints.wrap();
		customGameCreationLabel = createLabel("Planetary War Custom Game Creation:");

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.wrap();
		add(customGameCreationLabel, constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		add(loadGameButton = createButton("Load Game"), constraints);
		loadGameButton.setEnabled(false);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		add(createGameButton = createButton("Create Game"), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		// Column 2, row 5 is the right-hand column of the last row, past both push gaps, so the
		// button sits in the bottom-right corner.
		constraints.setCellX(2);
		constraints.setCellY(5);
		constraints.spanX(2);
		constraints.wrap();
		add(backButton = createButton("Back"), constraints);

		gamesList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				// The selection can become empty, for example when a refresh clears the model, so
				// the name field is only overwritten for a real selection.
				if (gamesList.getSelectedValue() != null)
				{
					gameNameField.setText(
							gamesList.getSelectedValue().getName());
				}
			}
		});
		joinGameButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final String name = gameNameField.getText();
				// Disabled while findGame is pending to avoid repeated lookups; only the failure
				// path enables it again.
				joinGameButton.setEnabled(false);
				sessionManager.findGame(name, new FailableWebActionListener()
				{
					@Override
					public void success(String gameId)
					{
						joinGame(gameId, name);
					}

					@Override
					public void failed(String message)
					{
						JOptionPane.showMessageDialog(CustomGamesPanel.this, message);
						joinGameButton.setEnabled(true);
					}
				});
			}
		});
		createGameButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final String name = JOptionPane.showInputDialog("Enter game name:");
				// A cancelled dialog returns null and nothing is sent; an empty name is still
				// passed to createGame.
				if (name != null)
				{
					sessionManager.createGame(name, new FailableWebActionListener()
					{
						@Override
						public void success(String gameId)
						{
							joinGame(gameId, name);
						}

						@Override
						public void failed(String message)
						{
							JOptionPane.showMessageDialog(CustomGamesPanel.this, message);
						}
					});
				}
			}
		});
		backButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				panelManager.enterMenu(home);
			}
		});
	}

	private void joinGame(final String gameId, final String gameName)
	{
		// Polling stops first so the timer no longer refreshes this panel once the lobby view
		// takes over.
		refreshTimer.stop();
		home.disposeConnections();
		
		final NetworkNotifier client = new NetworkNotifier();
		final MultiStateGameClientListener multiStateGameClientListener = new MultiStateGameClientListener();
		final GameLobbyViewManager viewManager = new GameLobbyViewManager(panelManager, client, sessionManager, home,
				multiStateGameClientListener);
		// The same viewManager fills all three constructor arguments of the lobby client.
		final PWNetworkLobbyClient listener = new PWNetworkLobbyClient(viewManager, viewManager, viewManager);
		// Must be set before connectClient, because in PREGAME every incoming message goes to
		// preGameListener, and a null listener would throw.
		multiStateGameClientListener.setPreGameListener(listener);

		final UberPWServerGameClient uberClient = sessionManager.connectClient(gameId,
				multiStateGameClientListener);
		// The interface is stored in the static PWN.client, which gives other code a handle to
		// this connection: send forwards raw text to the server client, and close kills it.
		client.subscribe(PWN.client = new NetworkInterface()
		{
			@Override
			public void send(String message)
			{
				uberClient.sendMessage(message);
			}

			@Override
			public boolean isPseudoServer()
			{
				return false;
			}

			@Override
			public NetworkInterface.Mode getMode()
			{
				return NetworkInterface.Mode.CLIENT;
			}

			@Override
			public void close()
			{
				uberClient.kill();
			}
		});
		// Runs last, after the client interface is subscribed and stored in PWN.client.
		viewManager.onConnect();
	}

	/**
	 * Routes connection events by phase: to the pre-game lobby listener first, then to the created
	 * game's own client listener.
	 */
	private static final class MultiStateGameClientListener implements GameClientListener, GameCreationListener
	{
		private GameClientListener preGameListener;
		/**
		 * Starts in PREGAME and changes only through onCreate; no code returns it to PREGAME.
		 */
		private State state = State.PREGAME;
		private PWGameState game;
		
		public MultiStateGameClientListener()
		{
			
		}
		
		public void setPreGameListener(final GameClientListener preGameListener)
		{
			this.preGameListener = preGameListener;
		}
		@Override
		public void messageReceived(final String message)
		{
			switch (state)
			{
			case PREGAME:
				preGameListener.messageReceived(message);
				break;
			case INGAME:
				// INGAME is reached only through onCreate, which sets game, so game is non-null on
				// this path.
				game.getGameNetworkManager().getClientListener().messageReceived(message);
				break;
			}
		}

		@Override
		public void notifyError(final Exception what)
		{
			switch (state)
			{
			case PREGAME:
				preGameListener.notifyError(what);
				break;
			case INGAME:
				// Once in game, errors are only printed and are not passed on to any listener.
				what.printStackTrace();
				break;
			}
		}

		@Override
		public void onCreate(final PWGameState gameState)
		{
			// game is assigned before state becomes INGAME, so the INGAME branch always finds it
			// set.
			game = gameState;
			state = State.INGAME;
		}

		private enum State
		{
			PREGAME, INGAME
		}
	}
}
