/*
 * Builds the lobby screen where players fill 15 slots, pick planets, teams and colors, set shared
 * game options, chat, and start or leave a game. User edits do not change the displayed state
 * directly. Option controls and slot menus send each change to a GamePanelEditListener, and the
 * slot menus snap back to the model's value until the change comes back. Changes come back through
 * ModelChangeListener, which is subscribed to the edit notifier and applies them on the Swing
 * event thread with the slot's listening flag off, so they are not echoed as new edits. The
 * changeListenersEnabled flag does the same job for the option controls when setGameOptions loads
 * values.
 */
package game.spacewar;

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
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditNotifier;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.mapgeneration.MapGeneratorType;
import game.spacewar.engine.game.mapgeneration.MapSize;
import game.spacewar.engine.net.MessageListener;
import game.spacewar.engine.net.PWN;
import game.spacewar.menus.ChatBox;
import game.spacewar.menus.MainOnlinePanel;
import game.spacewar.menus.MenuPanel;
import game.spacewar.menus.PanelManager;
import game.spacewar.planet.Planet;
import game.spacewar.util.LowerCaseItComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class GameLobbyView extends MenuPanel implements ActionListener {
	private static final Team TEAM_OBSERVER = new Team();
	public static File basicWorld;
	PanelManager parent;
	JButton startGame = new JButton("Start Game");
	JButton returnToMenu = new JButton("Leave Game");
	SlotsPanel slotsPanel;
	JSpinner startingMats;
	JSpinner startingPower;
	JSpinner startingIridium;
	JSpinner startingOre;
	JSpinner matsPerTurn;
	JSpinner powPerTurn;
	JSpinner randomSeed;
	JCheckBox lockTeams;
	JComboBox<MapGeneratorType> generatorType;
	JComboBox<MapSize> mapSize;
	/**
	 * Shared by every spinner. Any change rebuilds the whole GameOptions from all controls, so one
	 * edit sends every option, not just the one that changed.
	 */
	private final ChangeListener gameOptionsChangeListener;
	/**
	 * Does the same as the change listener, but for the combo boxes and the lock-teams checkbox,
	 * which fire action events instead of change events.
	 */
	private final ActionListener gameOptionsActionListener;

	AWTSpriteManager spriteManager;
	private final GamePanelEditListener editListener;
	private final GameStartListener gameStartListener;
	private final GameLobby model;
	private final SessionManager sessionManager;
	private final MainOnlinePanel mainPanelHome;
	private final ModelChangeListener modelChangeListener;
	private final ChatBox chatBox;
	/**
	 * Cleared by setGameOptions while it writes values into the controls, so both listeners above
	 * ignore the events those writes fire.
	 */
	private boolean changeListenersEnabled = true;

	/**
	 * Appends one chat line: the name and colon in the chat box's yellow style, the text in white,
	 * and a newline so the next message starts on its own line.
	 */
	public void chatMessage(final String username, final String message) {
		this.chatBox.printStyled(username, this.chatBox.getYellowStyle());
		this.chatBox.printStyled(": ", this.chatBox.getYellowStyle());
		this.chatBox.printStyled(message, this.chatBox.getWhiteStyle());
		this.chatBox.printStyled("\n", this.chatBox.getWhiteStyle());
	}

	/**
	 * Prints a server notice in green, followed by a newline.
	 */
	public void serverMessage(final String message) {
		this.chatBox.printStyled(message, this.chatBox.getGreenStyle());
		this.chatBox.printStyled("\n", this.chatBox.getWhiteStyle());
	}

	/**
	 * Builds the slots, option controls, chat and buttons, lays them out, then attaches listeners
	 * and pulls the current slot state from the model.
	 */
	public GameLobbyView(final PanelManager mf, final GameLobby model,
			final GamePanelEditListener editListener,
			final GamePanelEditNotifier modelChangeNotifier,
			final GameStartListener gameStartListener,
			final SessionManager sessionManager,
			final MainOnlinePanel mainPanelHome,
			final MessageListener chatMessageListener) {
		this.chatBox = new ChatBox();
		this.model = model;
		this.editListener = editListener;
		this.gameStartListener = gameStartListener;
		this.sessionManager = sessionManager;
		this.mainPanelHome = mainPanelHome;
		this.modelChangeListener = new ModelChangeListener();
		this.spriteManager = new AWTSpriteManager();
		this.parent = mf;

		setBackground(Color.black);
		// SlotsPanel is an inner class whose constructor reads spriteManager, editListener and
		// model from this view, so those fields must be assigned before this line.
		final JScrollPane innerPanel = new JScrollPane(
				this.slotsPanel = new SlotsPanel());

		add(innerPanel);

		// Subscribes before the slots are filled, so model changes reported from now on reach the
		// slot widgets.
		modelChangeNotifier.subscribe(this.modelChangeListener);

		final JLabel matsLabel = new JLabel("Starting Materials:");
		matsLabel.setForeground(Color.white);
		matsLabel.setMaximumSize(new Dimension(200, 50));
		final JLabel oreLabel = new JLabel("Starting Ore:");
		oreLabel.setForeground(Color.white);
		oreLabel.setMaximumSize(new Dimension(200, 50));
		// Every integer spinner allows 0 to 20000000 in steps of 1 and holds Integer values, which
		// createGameOptions unboxes with an int cast.
		this.startingOre = new JSpinner(
				new SpinnerNumberModel(0, 0, 20000000, 1));
		this.startingOre.setMaximumSize(new Dimension(300, 50));
		final JLabel iridiumLabel = new JLabel("Starting Iridium:");
		iridiumLabel.setForeground(Color.white);
		iridiumLabel.setMaximumSize(new Dimension(200, 50));
		this.startingIridium = new JSpinner(
				new SpinnerNumberModel(0, 0, 20000000, 1));
		this.startingIridium.setMaximumSize(new Dimension(300, 50));
		final JLabel mapTypeLabel = new JLabel("Map Type:");
		mapTypeLabel.setForeground(Color.white);
		mapTypeLabel.setMaximumSize(new Dimension(200, 50));
		this.generatorType = new JComboBox<>(MapGeneratorType.values());
		this.generatorType.setRenderer(new LowerCaseItComboBoxRenderer());
		this.generatorType.setMaximumSize(new Dimension(300, 50));
		final JLabel mapSizeLabel = new JLabel("Map Size:");
		mapSizeLabel.setForeground(Color.white);
		mapSizeLabel.setMaximumSize(new Dimension(200, 50));
		this.mapSize = new JComboBox<>(MapSize.values());
		this.mapSize.setRenderer(new LowerCaseItComboBoxRenderer());
		this.mapSize.setMaximumSize(new Dimension(300, 50));
		// This default is set before gameOptionsActionListener is attached near the end of the
		// constructor, so it does not send an edit.
		this.mapSize.setSelectedItem(MapSize.LARGE);
		this.startingMats = new JSpinner(
				new SpinnerNumberModel(20, 0, 20000000, 1));
		this.startingMats.setMaximumSize(new Dimension(300, 50));
		this.gameOptionsChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// Each change rebuilds the full option set; it is skipped while setGameOptions is
				// copying values in.
				if (GameLobbyView.this.changeListenersEnabled) {
					editListener
							.setGameOptions(GameLobbyView.this
									.createGameOptions());
				}
			}
		};
		this.gameOptionsActionListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (GameLobbyView.this.changeListenersEnabled) {
					editListener
							.setGameOptions(GameLobbyView.this
									.createGameOptions());
				}
			}
		};
		final JLabel powerLabel = new JLabel("Starting Power:");
		powerLabel.setForeground(Color.white);
		powerLabel.setMaximumSize(new Dimension(200, 50));
		this.startingPower = new JSpinner(
				new SpinnerNumberModel(0, 0, 20000000, 1));
		this.startingPower.setMaximumSize(new Dimension(300, 50));
		final JLabel mats2Label = new JLabel("Base Material Income");
		mats2Label.setForeground(Color.white);
		mats2Label.setMaximumSize(new Dimension(200, 50));
		this.matsPerTurn = new JSpinner(
				new SpinnerNumberModel(1, 0, 20000000, 1));
		this.matsPerTurn.setMaximumSize(new Dimension(300, 50));
		final JLabel power2Label = new JLabel("Base Power Income:");
		power2Label.setForeground(Color.white);
		power2Label.setMaximumSize(new Dimension(200, 50));
		this.powPerTurn = new JSpinner(
				new SpinnerNumberModel(0, 0, 20000000, 1));
		this.powPerTurn.setMaximumSize(new Dimension(300, 50));
		final JLabel seedLabel = new JLabel("Map Seed:");
		seedLabel.setForeground(Color.white);
		seedLabel.setMaximumSize(new Dimension(200, 50));
		// The seed spinner uses a Double model from 0 to Long.MAX_VALUE, so its value must be read
		// as a Number rather than cast to int like the other spinners.
		this.randomSeed = new JSpinner(new SpinnerNumberModel(0D, 0D,
				Long.MAX_VALUE, 0));
		this.randomSeed.setMaximumSize(new Dimension(300, 50));
		final JLabel gameNameLabel = new JLabel("Game Name:");
		gameNameLabel.setForeground(Color.white);
		final JLabel gameTitle = new JLabel(model.getName());
		gameTitle.setForeground(Color.white);
		gameTitle.setMaximumSize(new Dimension(200, 50));
		gameNameLabel.setMaximumSize(new Dimension(200, 50));
		this.lockTeams = new JCheckBox("", false);
		final JLabel lockTeamsLabel = new JLabel("Lock Teams:");
		lockTeamsLabel.setForeground(Color.white);
		lockTeams.setForeground(Color.white);
		this.lockTeams.setMaximumSize(new Dimension(200, 50));
		lockTeamsLabel.setMaximumSize(new Dimension(200, 50));
		final JScrollPane chatBoxScroll = new JScrollPane(
				this.chatBox.getTextPane(),
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.chatBox.getTextField().setForeground(Color.white);
		this.startGame.setPreferredSize(new Dimension(300, 50));
		this.returnToMenu.setPreferredSize(new Dimension(300, 50));
		this.startGame.setMinimumSize(new Dimension(300, 50));
		this.returnToMenu.setMinimumSize(new Dimension(300, 50));

		// Vertically the layout is: a 64-pixel margin; a row with the slot list beside the option
		// rows; a row with the chat pane and its input field beside the Start and Leave buttons;
		// then another 64-pixel margin.
		final GroupLayout layout = new GroupLayout(this);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGap(64)
				.addGroup(
						layout.createParallelGroup()
								.addGroup(layout.createSequentialGroup().addComponent(innerPanel))
								.addGroup(
										layout.createSequentialGroup()
												.addGroup(
														layout.createParallelGroup()
																.addComponent(gameNameLabel)
																.addComponent(
																		gameTitle))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(matsLabel)
																.addComponent(
																		this.startingMats))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(mats2Label)
																.addComponent(
																		this.matsPerTurn))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(powerLabel)
																.addComponent(
																		this.startingPower))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(power2Label)
																.addComponent(
																		this.powPerTurn))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(oreLabel)
																.addComponent(
																		this.startingOre))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(iridiumLabel)
																.addComponent(
																		this.startingIridium))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(mapTypeLabel)
																.addComponent(
																		this.generatorType))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(seedLabel)
																.addComponent(
																		this.randomSeed))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(mapSizeLabel)
																.addComponent(
																		this.mapSize))
												.addGroup(
														layout.createParallelGroup()
																.addComponent(lockTeamsLabel)
																.addComponent(
																		this.lockTeams))))
								.addGroup(
										layout.createParallelGroup()
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		chatBoxScroll)
																.addComponent(
																		this.chatBox.getTextField()))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		this.startGame)
																.addComponent(
																		this.returnToMenu))).addGap(64));
		// Horizontally the layout is: a 64-pixel margin; a column with the slot list, chat pane
		// and chat field; a column with the label-and-control option rows and both buttons; then a
		// 64-pixel margin. GroupLayout needs each component in both the vertical and horizontal
		// groups.
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addGap(64)
				.addGroup(
						layout.createParallelGroup().addComponent(innerPanel)
								.addComponent(chatBoxScroll)
								.addComponent(this.chatBox.getTextField()))
				.addGroup(
						layout.createParallelGroup()
								.addGroup(
										layout.createSequentialGroup().addComponent(gameNameLabel)
												.addComponent(gameTitle))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(matsLabel)
												.addComponent(this.startingMats))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(mats2Label)
												.addComponent(this.matsPerTurn))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(powerLabel)
												.addComponent(this.startingPower))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(power2Label)
												.addComponent(this.powPerTurn))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(oreLabel)
												.addComponent(this.startingOre))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(iridiumLabel)
												.addComponent(this.startingIridium))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(mapTypeLabel)
												.addComponent(this.generatorType))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(seedLabel)
												.addComponent(this.randomSeed))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(mapSizeLabel)
												.addComponent(this.mapSize))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(lockTeamsLabel)
												.addComponent(this.lockTeams))
								.addComponent(this.startGame)
								.addComponent(this.returnToMenu)).addGap(64));
		setLayout(layout);
		// Listeners are attached only after every control has its starting value, so building the
		// view sends no edits.
		this.returnToMenu.addActionListener(this);
		this.startGame.addActionListener(this);
		this.startingMats.addChangeListener(this.gameOptionsChangeListener);
		this.startingPower.addChangeListener(this.gameOptionsChangeListener);
		this.startingOre.addChangeListener(this.gameOptionsChangeListener);
		this.startingIridium.addChangeListener(this.gameOptionsChangeListener);
		this.matsPerTurn.addChangeListener(this.gameOptionsChangeListener);
		this.powPerTurn.addChangeListener(this.gameOptionsChangeListener);
		this.randomSeed.addChangeListener(this.gameOptionsChangeListener);
		this.generatorType.addActionListener(this.gameOptionsActionListener);
		this.mapSize.addActionListener(this.gameOptionsActionListener);
		this.lockTeams.addActionListener(this.gameOptionsActionListener);

		// Feeds each model slot through modelChangeListener so the slot widgets take the model's
		// player, planet, team and color. These updates are queued with invokeLater, so they are
		// applied after the current event-thread task finishes.
		this.slotsPanel.updateFrom(model, this.modelChangeListener);
		this.chatBox.setMessageListener(chatMessageListener);
	}

	/**
	 * Enables the option controls and Start. It then removes and re-adds each listener, so a
	 * listener already attached by the constructor stays attached once rather than twice.
	 */
	public void setupPseudoServer() {
		this.generatorType.setEnabled(true);
		this.startGame.setEnabled(true);
		this.startingMats.setEnabled(true);
		this.startingPower.setEnabled(true);
		this.startingOre.setEnabled(true);
		this.startingIridium.setEnabled(true);
		this.matsPerTurn.setEnabled(true);
		this.powPerTurn.setEnabled(true);
		this.lockTeams.setEnabled(true);
		this.startGame.removeActionListener(this);
		this.startGame.addActionListener(this);
		this.startingMats.removeChangeListener(this.gameOptionsChangeListener);
		this.startingMats.addChangeListener(this.gameOptionsChangeListener);
		this.startingPower.removeChangeListener(this.gameOptionsChangeListener);
		this.startingPower.addChangeListener(this.gameOptionsChangeListener);
		this.startingOre.removeChangeListener(this.gameOptionsChangeListener);
		this.startingOre.addChangeListener(this.gameOptionsChangeListener);
		this.startingIridium.removeChangeListener(this.gameOptionsChangeListener);
		this.startingIridium.addChangeListener(this.gameOptionsChangeListener);
		this.matsPerTurn.removeChangeListener(this.gameOptionsChangeListener);
		this.matsPerTurn.addChangeListener(this.gameOptionsChangeListener);
		this.powPerTurn.removeChangeListener(this.gameOptionsChangeListener);
		this.powPerTurn.addChangeListener(this.gameOptionsChangeListener);
		this.generatorType.removeActionListener(this.gameOptionsActionListener);
		this.generatorType.addActionListener(this.gameOptionsActionListener);
	}

	/**
	 * Toggles every option control and the Start button together; the Leave button and the slot
	 * menus are left as they are.
	 */
	public void setGameControlsEnabled(final boolean enabled) {
		this.generatorType.setEnabled(enabled);
		this.startGame.setEnabled(enabled);
		this.startingMats.setEnabled(enabled);
		this.startingPower.setEnabled(enabled);
		this.startingOre.setEnabled(enabled);
		this.startingIridium.setEnabled(enabled);
		this.matsPerTurn.setEnabled(enabled);
		this.powPerTurn.setEnabled(enabled);
		this.mapSize.setEnabled(enabled);
		this.randomSeed.setEnabled(enabled);
		this.lockTeams.setEnabled(enabled);
	}

	/**
	 * Queued to the event thread. Every slot except the one at index is locked and has its name
	 * menu disabled, leaving only that slot's controls open to change.
	 */
	public void lockAllSlotsExcept(final int index) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (final PlayerSlot other : GameLobbyView.this.slotsPanel.playerSlots) {
					if (other.index != index) {
						other.setLockedFull(true);
					}
				}
			}
		});
	}

	/**
	 * Hides the PanelManager window that holds this view.
	 */
	public void makeFrameParentInvisible() {
		this.parent.setVisible(false);
	}

	/**
	 * Start hands control to gameStartListener. Leave closes the shared PWN.client connection, if
	 * there is one, and sets it to null, so later code sees no client rather than a closed one; it
	 * then switches to a new online main panel.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.startGame) {
			this.gameStartListener.startGame();
		} else if (e.getSource() == this.returnToMenu) {
			if (PWN.client != null) {
				PWN.client.close();
				PWN.client = null;
			}
			this.parent.enterMenu(new MainOnlinePanel(this.parent,
					this.sessionManager, null));
		}
	}

	/**
	 * One lobby row: a player-type menu, a planet button, a team menu and a color menu, tied to
	 * one model slot by its index. Menu changes are sent to the edit listener and the menu is set
	 * back to the model's value. The new value appears only when the model change returns through
	 * ModelChangeListener.
	 */
	public static class PlayerSlot extends JPanel implements ActionListener {
		JComboBox<GameLobbyPlayer> nameMenu;
		JButton planetButton;
		JComboBox<GameLobbyTeam> teamMenu;
		JComboBox<GameLobbyColor> colorMenu;
		List<PlayerSlot> slots;
		Planet planet;

		/**
		 * Turns any lobby player into menu text: human entries give their name, the others a fixed
		 * word. One instance is shared by the renderer, which visits and then reads getString at
		 * once on the event thread.
		 */
		private final class PlayerToStringVisitor implements
				GameLobbyPlayerVisitor {
			private String string;

			@Override
			public void accept(
					final GameLobbyPlayerNetworkHuman gameLobbyPlayerNetworkHuman) {
				this.string = gameLobbyPlayerNetworkHuman.getName();
			}

			@Override
			public void accept(
					final GameLobbyPlayerHuman gameLobbyPlayerHuman) {
				this.string = gameLobbyPlayerHuman.getName();
			}

			@Override
			public void accept(
					final GameLobbyPlayerComputer gameLobbyPlayerComputer) {
				this.string = "Computer";
			}

			@Override
			public void accept(
					final GameLobbyPlayerClosed gameLobbyPlayerClosed) {
				this.string = "Closed";
			}

			@Override
			public void accept(final GameLobbyPlayerOpen gameLobbyPlayerOpen) {
				this.string = "Open";
			}

			public String getString() {
				return this.string;
			}
		}

		/**
		 * Set by setLocked and setLockedFull; while true, the planet, team and color controls stay
		 * disabled whatever the player type.
		 */
		boolean locked = false;
		/**
		 * Position of this slot, 0 to 14. It is the slot number in every edit sent, and
		 * ModelChangeListener uses it to find the slot.
		 */
		private final int index;
		private final AWTSpriteManager spriteManager;
		private final PlayerToStringVisitor playerToStringVisitor = new PlayerToStringVisitor();
		private final GamePanelEditListener listener;
		private final GameLobbyPlayerSlot modelSlot;
		/**
		 * Shared chooser from SlotsPanel, so every slot opens it in the same directory.
		 */
		private JFileChooser jfc;

		public PlayerSlot(final AWTSpriteManager spriteManager,
				final List<PlayerSlot> slots, final int index,
				final GamePanelEditListener listener,
				final GameLobbyPlayerSlot model, final JFileChooser jfc) {
			this.spriteManager = spriteManager;
			this.slots = slots;
			this.index = index;
			this.listener = listener;
			this.modelSlot = model;
			// Other code depends on this fixed order: 0 Open, 1 Closed, 2 Computer, 3 Human.
			// Indexes 2 and up count as playing, and ModelChangeListener selects by these indexes
			// and may append a network human at index 4.
			final DefaultComboBoxModel<GameLobbyPlayer> nameModel = new DefaultComboBoxModel<>();
			nameModel.addElement(new GameLobbyPlayerOpen());
			nameModel.addElement(new GameLobbyPlayerClosed());
			nameModel.addElement(new GameLobbyPlayerComputer());
			nameModel.addElement(new GameLobbyPlayerHuman("Human"));
			this.nameMenu = new JComboBox<>(nameModel);
			// Renders each entry through the shared visitor, so Open, Closed and Computer show
			// fixed words and humans show their names.
			this.nameMenu.setRenderer(new BasicComboBoxRenderer() {
				@Override
				public Component getListCellRendererComponent(
						@SuppressWarnings("rawtypes") final JList list,
						final Object value, final int index,
						final boolean isSelected, final boolean cellHasFocus) {
					((GameLobbyPlayer) value).visit(PlayerSlot.this.playerToStringVisitor);
					return super
							.getListCellRendererComponent(list,
									PlayerSlot.this.playerToStringVisitor
											.getString(), index, isSelected,
									cellHasFocus);
				}
			});
			this.nameMenu.addActionListener(this);
			this.add(this.nameMenu);
			this.planetButton = new JButton("Planet");
			this.planetButton.setMinimumSize(new Dimension(200, 32));
			this.planetButton.setHorizontalAlignment(SwingConstants.LEFT);
			this.planetButton.addActionListener(this);
			this.add(this.planetButton);
			final DefaultComboBoxModel<GameLobbyTeam> teamModel = new DefaultComboBoxModel<>();
			for (final GameLobbyTeam t : GameLobbyTeam.values()) {
				teamModel.addElement(t);
			}
			this.teamMenu = new JComboBox<>(teamModel);
			// Selected before the action listener is attached, so taking the model's team does not
			// send an edit.
			this.teamMenu.setSelectedItem(this.modelSlot.getTeam());
			this.teamMenu.setRenderer(new TeamCellRenderer());
			this.teamMenu.addActionListener(this);
			this.add(this.teamMenu);
			// The color model gets its starting selection from the model before the combo exists,
			// so setPlanet below can read a non-null color.
			final ColorBoxModel colorModel = new ColorBoxModel(slots, this);
			for (final GameLobbyColor c : GameLobbyColor.values()) {
				colorModel.addElement(c);
			}
			colorModel.setSelectedItem(this.modelSlot.getColor());
			this.colorMenu = new JComboBox<>(colorModel);
			this.colorMenu.setRenderer(new ColorCellRenderer());
			this.colorMenu.addActionListener(this);
			this.add(this.colorMenu);
			// Rebuilds the planet from the model slot's planet XML and sprite list. colorMenu must
			// already exist here because setPlanet reads it.
			this.planet = Planet.loadFrom(model.getPlanet().getPlanet(),
					Arrays.asList(model.getPlanet().getSprites()));
			setPlanet(this.planet);
			final GroupLayout layout = new GroupLayout(this);
			layout.setVerticalGroup(layout.createParallelGroup()
					.addComponent(this.nameMenu)
					.addComponent(this.planetButton)
					.addComponent(this.teamMenu).addComponent(this.colorMenu));
			layout.setHorizontalGroup(layout.createSequentialGroup()
					.addComponent(this.nameMenu)
					.addComponent(this.planetButton)
					.addComponent(this.teamMenu).addComponent(this.colorMenu));
			setLayout(layout);
			this.setPreferredSize(new Dimension(800, 32));
			// DefaultComboBoxModel selects the first element added, Open, so these controls start
			// disabled until the slot holds a Computer or a human.
			final boolean stuffEnabled = this.nameMenu.getSelectedIndex() >= 2;
			this.planetButton.setEnabled(stuffEnabled);
			this.teamMenu.setEnabled(stuffEnabled);
			this.colorMenu.setEnabled(stuffEnabled);

			this.jfc = jfc;
		}

		/**
		 * Replays this slot's model state through the given listener, which queues the four widget
		 * updates for the event thread.
		 */
		public void updateFrom(final GameLobbyPlayerSlot slot,
				final ModelChangeListener modelChangeListener) {
			modelChangeListener.setPlayerType(this.index, slot.getPlayer());
			modelChangeListener.setPlanet(this.index, slot.getPlanet());
			modelChangeListener.setTeam(this.index, slot.getTeam());
			modelChangeListener.setColor(this.index, slot.getColor());
		}

		/**
		 * True for Computer, Human or an appended network human (indexes 2 to 4); Open and Closed
		 * are not playing.
		 */
		public boolean isPlaying() {
			return this.nameMenu.getSelectedIndex() >= 2;
		}

		public boolean isLocked() {
			return this.locked;
		}

		public void setLocked(final boolean flag) {
			this.locked = flag;
			refreshEnabled();
		}

		/**
		 * Works like setLocked but also disables the player-type menu, so the slot's occupant
		 * cannot be changed either.
		 */
		public void setLockedFull(final boolean flag) {
			this.locked = flag;
			this.nameMenu.setEnabled(false);
			refreshEnabled();
		}

		/**
		 * Planet, team and color are editable only when the slot is playing and not locked. For
		 * example, an unlocked Computer (index 2) enables them, while Closed (index 1) disables
		 * them.
		 */
		public void refreshEnabled() {
			final boolean stuffEnabled = this.nameMenu.getSelectedIndex() >= 2
					&& !this.locked;
			this.planetButton.setEnabled(stuffEnabled);
			this.teamMenu.setEnabled(stuffEnabled);
			this.colorMenu.setEnabled(stuffEnabled);
		}

		/**
		 * Shows the planet name and, once a color is selected, a 32-pixel command-center icon. Its
		 * palette pairs the planet's own color with the default player color at the slot color's
		 * ordinal.
		 */
		public void setPlanet(final Planet planet) {
			this.planet = planet;
			this.planetButton.setText(planet.getName());

			if (this.colorMenu.getSelectedItem() != null) {
				this.planetButton
						.setIcon(new ImageIcon(
								this.spriteManager.getBufferedImage(
										planet.getCommandCenterSpriteRef(),
										32,
										new ColorPalette(
												ConvertUtils.convert(planet
														.getColor()),
												ConvertUtils
														.fromGdx(Player.Util.DEFAULT_COLORS[getColor()
																.ordinal()])))));

			}

		}

		/**
		 * Cleared by ModelChangeListener while it applies model values, so the action events those
		 * writes fire are not sent back as edits.
		 */
		boolean listening = true;
		/**
		 * Cleared while a menu is set back to the model's value, so that write's action event is
		 * ignored completely.
		 */
		boolean listenersEnabled = true;
		boolean isMe = false;

		public void setListening(final boolean listening) {
			this.listening = listening;
		}

		public boolean isMe() {
			return this.isMe;
		}

		/**
		 * May be null before a color is selected; setPlanet checks for that before indexing the
		 * default colors.
		 */
		public GameLobbyColor getColor() {
			return (GameLobbyColor) this.colorMenu.getSelectedItem();
		}

		/**
		 * Every branch is skipped while listenersEnabled is false.
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			if (this.listenersEnabled) {
				if (e.getSource() == this.planetButton) {
					// A chosen file is loaded and sent as planet and sprite XML. The button is not
					// updated here; it changes only when ModelChangeListener.setPlanet delivers
					// the result.
					final int x = this.jfc.showOpenDialog(this);
					if (x == JFileChooser.APPROVE_OPTION
							&& this.jfc.getSelectedFile() != null) {
						final Planet planet = Planet.loadFrom(
								this.jfc.getSelectedFile(), false);
						if (this.listening) {
							this.listener
									.setPlanet(
											this.index,
											new GameLobbyPlanet(planet
													.toXMLString(), planet
													.spritesToXMLStrings()));
						}
					}
				} else if (e.getSource() == this.colorMenu) {
					// Redraws the planet icon with the newly picked color before the menu is set
					// back to the model's color, so the icon keeps the picked color until the
					// model update arrives.
					setPlanet(this.planet);
					final GameLobbyColor newChoice = (GameLobbyColor) this.colorMenu
							.getSelectedItem();
					// Setting the model color back fires another action event; this flag makes the
					// method ignore it.
					this.listenersEnabled = false;
					this.colorMenu.setSelectedItem(this.modelSlot.getColor());
					this.listenersEnabled = true;
					if (this.listening) {
						this.listener.setColor(this.index, newChoice);
					}
				} else if (e.getSource() == this.nameMenu) {
					// Runs before the menu is set back, so the enabled state follows the new
					// choice.
					refreshEnabled();
					final GameLobbyPlayer newChoice = (GameLobbyPlayer) this.nameMenu
							.getSelectedItem();
					// show the model's value again; the choice is only sent as an edit
					this.listenersEnabled = false;
					this.nameMenu.setSelectedItem(this.modelSlot.getPlayer());
					this.listenersEnabled = true;
					if (this.listening) {
						this.listener.setPlayerType(this.index, newChoice);
					}
				} else if (e.getSource() == this.teamMenu) {
					// Uses the same send-and-set-back pattern as the color and player menus,
					// without a redraw.
					final GameLobbyTeam newChoice = (GameLobbyTeam) this.teamMenu
							.getSelectedItem();
					this.listenersEnabled = false;
					this.teamMenu.setSelectedItem(this.modelSlot.getTeam());
					this.listenersEnabled = true;
					if (this.listening) {
						this.listener.setTeam(this.index, newChoice);
					}
				}
			}
		}

	}

	/**
	 * Builds and stacks the 15 slot rows and matches them to the model's slots by position.
	 */
	public class SlotsPanel extends JPanel {
		ArrayList<Team> teams;
		List<PlayerSlot> playerSlots;

		public SlotsPanel() {
			final int nPlayers = 15;
			this.teams = new ArrayList<>();
			for (int i = 0; i < 15; i++) {
				this.teams.add(new Team());
			}
			// One file chooser shared by every slot. It is filtered to pw-planet files and opens
			// in the planets directory, relative to the working directory.
			final JFileChooser jfc = new JFileChooser();
			jfc.setFileFilter(new FileNameExtensionFilter(
					"Planetary War Planets \"-.pw-planet\"", "pw-planet"));
			jfc.setCurrentDirectory(new File("planets/"));
			jfc.setDialogTitle("Choose Planet Name");
			this.playerSlots = new ArrayList<>();
			// Each slot gets model slot i and the same playerSlots list, which is still being
			// filled while the earlier slots are built.
			for (int i = 0; i < 15; i++) {
				this.playerSlots.add(new PlayerSlot(
						GameLobbyView.this.spriteManager, this.playerSlots, i,
						GameLobbyView.this.editListener,
						GameLobbyView.this.model.getSlot(i), jfc));
			}
			final GroupLayout layout = new GroupLayout(this);
			final GroupLayout.Group vert = layout.createSequentialGroup();
			final GroupLayout.Group horiz = layout.createParallelGroup();
			// A sequential vertical group and a parallel horizontal group place the rows one above
			// another at full width.
			for (final PlayerSlot slot : this.playerSlots) {
				vert.addComponent(slot);
				horiz.addComponent(slot);
			}
			layout.setVerticalGroup(vert);
			layout.setHorizontalGroup(horiz);
			setLayout(layout);
		}

		/**
		 * Pairs the model's slots with rows in iteration order. The model must yield no more than
		 * 15 slots, or get(index) throws IndexOutOfBoundsException.
		 */
		public void updateFrom(final GameLobby model,
				final ModelChangeListener modelChangeListener) {
			int index = 0;
			for (final Iterator<GameLobbyPlayerSlot> iterator = model.iterator(); iterator
					.hasNext();) {
				final GameLobbyPlayerSlot slot = iterator.next();

				this.playerSlots.get(index).updateFrom(slot,
						modelChangeListener);
				index++;
			}
		}

		/**
		 * Returns the first Open or Closed slot, or null when all 15 are playing.
		 */
		public PlayerSlot getNext() {
			for (final PlayerSlot slot : this.playerSlots) {
				if (!slot.isPlaying()) {
					return slot;
				}
			}
			return null;
		}

		public List<PlayerSlot> getSlots() {
			return this.playerSlots;
		}

		public PlayerSlot getSlot(final int i) {
			return this.playerSlots.get(i);
		}
	}

	/**
	 * Shows a team constant's name with the first letter uppercase, the rest lowercase, and a
	 * space before the first digit.
	 */
	static class TeamCellRenderer extends BasicComboBoxRenderer {
		private static final long serialVersionUID = 1L;

		public TeamCellRenderer() {
			super();
		}

		@Override
		public Component getListCellRendererComponent(
				@SuppressWarnings("rawtypes") final JList list,
				final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			final GameLobbyTeam team = (GameLobbyTeam) value;
			final String text = team.name();
			final StringBuffer nameBuffer = new StringBuffer();

			boolean firstNumber = true;
			for (int i = 0; i < text.length(); i++) {
				final char charAt = text.charAt(i);
				// Only the first digit gets a space, so a constant named TEAM12 shows as Team 12,
				// not Team 1 2.
				if (Character.isDigit(charAt) && firstNumber) {
					nameBuffer.append(' ');
					firstNumber = false;
				}
				// Uppercase is applied by position, so a name starting with a digit gets a leading
				// space and no capital letter.
				if (i == 0) {
					nameBuffer.append(Character.toUpperCase(charAt));
				} else {
					nameBuffer.append(Character.toLowerCase(charAt));
				}
			}
			return super.getListCellRendererComponent(list,
					nameBuffer.toString(), index, isSelected, cellHasFocus);
		}
	}

	/**
	 * A solid square of ICON_SIZE pixels in one color, used for the swatches in the color menu.
	 */
	static class ColorIcon implements Icon {
		public static int ICON_SIZE = 32;
		Color color;

		public ColorIcon(final Color c) {
			this.color = c;
		}

		@Override
		public int getIconHeight() {
			return ICON_SIZE;
		}

		@Override
		public int getIconWidth() {
			return ICON_SIZE;
		}

		@Override
		public void paintIcon(final Component c, final Graphics g,
				final int x, final int y) {
			g.setColor(this.color);
			g.fillRect(x, y, ICON_SIZE, ICON_SIZE);
		}

	}

	/**
	 * Shows only a color swatch with empty text. The slot color's ordinal picks an entry from
	 * Player.Util.DEFAULT_COLORS, which ConvertUtils turns into an AWT Color.
	 */
	static class ColorCellRenderer extends BasicComboBoxRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(
				@SuppressWarnings("rawtypes") final JList list,
				final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			setIcon(new ColorIcon(ConvertUtils.convert(ConvertUtils
					.fromGdx(Player.Util.DEFAULT_COLORS[((GameLobbyColor) value)
							.ordinal()]))));
			return super.getListCellRendererComponent(list, "", index,
					isSelected, cellHasFocus);
		}
	}

	/**
	 * Combo model for slot colors that also keeps the slot list and the owning slot; items and
	 * selection behave as in DefaultComboBoxModel.
	 */
	static class ColorBoxModel extends DefaultComboBoxModel<GameLobbyColor> {
		List<PlayerSlot> slots;
		PlayerSlot parent;

		public ColorBoxModel(final List<PlayerSlot> slots,
				final PlayerSlot parent) {
			this.slots = slots;
			this.parent = parent;
		}

	}

	/**
	 * Applies model changes to the slot widgets. Every method queues its work with invokeLater, so
	 * it runs on the event thread whatever thread the notifier calls from.
	 */
	private final class ModelChangeListener implements GamePanelEditListener {
		@Override
		public void setPlayerType(final int index, final GameLobbyPlayer player) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					final PlayerSlot playerSlot = GameLobbyView.this.slotsPanel.playerSlots
							.get(index);
					playerSlot.setListening(false);
					// Only one network human entry is kept: index 4 is removed before the new
					// player is applied, so an earlier network name does not linger.
					if (playerSlot.nameMenu.getModel().getSize() > 4) {
						((DefaultComboBoxModel<?>) playerSlot.nameMenu
								.getModel()).removeElementAt(4);
					}
					// Selects by the fixed menu order. For example, a network human is appended at
					// index 4 and selected, and a later Computer update removes that entry and
					// selects index 2.
					player.visit(new GameLobbyPlayerVisitor() {
						@Override
						public void accept(
								final GameLobbyPlayerNetworkHuman gameLobbyPlayerNetworkHuman) {
							((DefaultComboBoxModel<GameLobbyPlayer>) playerSlot.nameMenu
									.getModel())
									.addElement(gameLobbyPlayerNetworkHuman);
							playerSlot.nameMenu
									.setSelectedItem(gameLobbyPlayerNetworkHuman);
						}

						@Override
						public void accept(
								final GameLobbyPlayerHuman gameLobbyPlayerHuman) {
							playerSlot.nameMenu.setSelectedIndex(3);
						}

						@Override
						public void accept(
								final GameLobbyPlayerComputer gameLobbyPlayerComputer) {
							playerSlot.nameMenu.setSelectedIndex(2);
						}

						@Override
						public void accept(
								final GameLobbyPlayerClosed gameLobbyPlayerClosed) {
							playerSlot.nameMenu.setSelectedIndex(1);
						}

						@Override
						public void accept(
								final GameLobbyPlayerOpen gameLobbyPlayerOpen) {
							playerSlot.nameMenu.setSelectedIndex(0);
						}
					});
					playerSlot.setListening(true);
				}
			});
		}

		@Override
		public void setPlanet(final int index, final GameLobbyPlanet planet) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Listening is cleared while the planet is replaced; the planet is rebuilt
					// from XML the same way as in the PlayerSlot constructor.
					GameLobbyView.this.slotsPanel.getSlot(index)
							.setListening(false);
					GameLobbyView.this.slotsPanel.getSlot(index)
							.setPlanet(
									Planet.loadFrom(planet.getPlanet(), Arrays
											.asList(planet.getSprites())));
					GameLobbyView.this.slotsPanel.getSlot(index).setListening(
							true);
				}
			});
		}

		@Override
		public void setTeam(final int index, final GameLobbyTeam team) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					GameLobbyView.this.slotsPanel.getSlot(index)
							.setListening(false);
					// setSelectedItem may fire the team menu's action event; with listening off,
					// that event is not sent as an edit.
					GameLobbyView.this.slotsPanel.getSlot(index).teamMenu
							.setSelectedItem(team);
					GameLobbyView.this.slotsPanel.getSlot(index).setListening(
							true);
				}
			});
		}

		@Override
		public void setColor(final int index, final GameLobbyColor color) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					GameLobbyView.this.slotsPanel.getSlot(index)
							.setListening(false);
					// Selecting the color can fire the menu's action, which redraws the planet
					// icon in the new color; with listening off, it is not sent as an edit.
					GameLobbyView.this.slotsPanel.getSlot(index).colorMenu
							.setSelectedItem(color);
					GameLobbyView.this.slotsPanel.getSlot(index).setListening(
							true);
				}
			});
		}

		@Override
		public void setGameOptions(final GameOptions opts) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Runs the outer setGameOptions on the event thread, where it suppresses the
					// option listeners while writing.
					GameLobbyView.this.setGameOptions(opts);
				}
			});
		}
	}

	/**
	 * Reads every control into a new GameOptions. The integer spinners hold Integer values that
	 * the int casts unbox, while the seed spinner's Double is converted with longValue.
	 */
	private GameOptions createGameOptions() {
		final GameOptions opts = new GameOptions();
		opts.setStartingMaterialPoints((int) this.startingMats.getValue());
		opts.setStartingPower((int) this.startingPower.getValue());
		opts.setStartingOre((int) this.startingOre.getValue());
		opts.setStartingIridium((int) this.startingIridium.getValue());
		opts.setMpPerTurn((int) this.matsPerTurn.getValue());
		opts.setEcPerTurn((int) this.powPerTurn.getValue());
		opts.setMapGeneratorType((MapGeneratorType) this.generatorType
				.getSelectedItem());
		opts.setRandomSeed(((Number) this.randomSeed.getValue()).longValue());
		opts.setMapSize((MapSize) this.mapSize.getSelectedItem());
		opts.setLockTeams(this.lockTeams.isSelected());
		return opts;
	}

	/**
	 * Writes all options into the controls with changeListenersEnabled off. Each setValue or
	 * setSelectedItem fires a listener that would otherwise send the whole option set back as a
	 * new edit. Call this on the event thread, as ModelChangeListener does.
	 */
	public void setGameOptions(final GameOptions opts) {
		this.changeListenersEnabled = false;
		this.startingMats.setValue(opts.getStartingMaterialPoints());
		this.startingPower.setValue(opts.getStartingPower());
		this.startingOre.setValue(opts.getStartingOre());
		this.startingIridium.setValue(opts.getStartingIridium());
		this.matsPerTurn.setValue(opts.getMaterialsPerTurn());
		this.powPerTurn.setValue(opts.getPowerPerTurn());
		this.generatorType.setSelectedItem(opts.getMapGeneratorType());
		this.randomSeed.setValue(opts.getRandomSeed());
		this.mapSize.setSelectedItem(opts.getMapSize());
		this.lockTeams.setSelected(opts.isLockTeams());
		this.changeListenersEnabled = true;
	}

	public SlotsPanel getSlotsPanel() {
		return this.slotsPanel;
	}
}
