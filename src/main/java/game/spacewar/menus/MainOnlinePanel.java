/*
 * Builds the online lobby screen: a read-only chat history, an input line, and buttons that open
 * the custom games panel, pick or create a chat channel, and leave online play. At most one
 * chatroom client is held in currentChatroomClient. joinChannel kills the old client, connects a
 * new one through the session manager with the shared listener, and points the chat box's send
 * path at it. Incoming lines come in through that listener and are printed with colour styles. The
 * Exit button or disposeConnections tear the client down.
 */
package game.spacewar.menus;

import com.normerel.collections.CollectionView;
import com.normerel.games.net.GameClientListener;
import com.normerel.spacewar.bigserver.client.FailableWebActionListener;
import com.normerel.spacewar.bigserver.client.SessionManager;
import com.normerel.spacewar.bigserver.client.UberPWServerGameClient;
import com.normerel.spacewar.bigserver.client.info.OnlineGame;
import com.normerel.util.FallibleCallback;

import game.spacewar.MainPanel;
import game.spacewar.engine.net.MessageListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.StyledDocument;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

public final class MainOnlinePanel extends WebPanel {

	private final JLabel currentChannelLabel;
	private JButton channelButton;
	private JButton createChannelButton;
	private JButton customGamesButton;
	private JButton exitButton;
	private final SessionManager sessionManager;
	private final PanelManager panelManager;
	private final MainPanel home;
	private final ChatBox chatBox;
	private final CustomGamesPanel customGamesPanel;
	/**
	 * Null until the constructor joins the public channel, and null again after Exit or
	 * disposeConnections; each new connection goes through joinChannel, so the old client is
	 * killed first.
	 */
	private UberPWServerGameClient currentChatroomClient;
	private StyledDocument styledDocument;

	/**
	 * Binds the chat box's outgoing text to the one chatroom client captured at construction,
	 * which is why joinChannel creates a fresh instance for every connection.
	 */
	private static final class MessageListenerImplementation implements MessageListener {
		private final UberPWServerGameClient currentChatroomClient;

		public MessageListenerImplementation(final UberPWServerGameClient currentChatroomClient) {
			this.currentChatroomClient = currentChatroomClient;
		}

		@Override
		public void send(final String message) {
			this.currentChatroomClient.sendMessage(message);
		}
	}

	public MainOnlinePanel(final PanelManager panelManager, final SessionManager sessionManager, final MainPanel home) {
		// The push gaps in the column and row specs take the leftover space, which holds the later
		// cells at the right edge and the last row at the bottom.
		super(new MigLayout("fill", "[][]push[]", "[][]push[]"));
		this.panelManager = panelManager;
		this.sessionManager = sessionManager;
		this.home = home;
		// Built once here and reused on every Custom Games click, with this panel passed in as its
		// parent.
		this.customGamesPanel = new CustomGamesPanel(panelManager, sessionManager, this);
		// Clears the logo that WebPanel's constructor loaded, so MenuPanel.paintComponent skips
		// drawing it on this screen.
		setLogoImage(null);
		this.chatBox = new ChatBox();

		CC constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		// Cell column 3 puts this button at the right of the first row, and wrap ends that row.
		constraints.setCellX(3);
		constraints.wrap();
		this.customGamesButton = createButton("Custom Games");
		add(this.customGamesButton, constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		this.channelButton = createButton("Channel");
		// The same constraints object is reused, so both channel buttons get identical gaps and
		// sit in the second row beside the channel label.
		add(this.channelButton, constraints);
		this.createChannelButton = createButton("Create Channel");
		add(this.createChannelButton, constraints);

		this.currentChannelLabel = createLabel("Channel: ");
		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.wrap();
		add(this.currentChannelLabel, constraints);


		// Received lines are appended by the listener, and user text comes in only through the
		// chat box's text field.
		this.chatBox.getTextPane().setEditable(false);

		constraints = new CC();
		constraints.gapX("60", "60");
		constraints.spanX(4);
		// Spanning four columns and growing both ways lets the chat history fill the space that
		// the push gaps leave.
		constraints.height("100%");
		constraints.growX();
		constraints.growY();
		constraints.wrap();
		add(new JScrollPane(this.chatBox.getTextPane(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), constraints);


		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.growX();
		constraints.spanX(3);
		add(this.chatBox.getTextField(), constraints);

		constraints = new CC();
		constraints.gapX("10", "10");
		constraints.gapY("10", "10");
		constraints.width("300");
		this.exitButton = createButton("Exit Online Play");
		add(this.exitButton, constraints);


		this.customGamesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				panelManager.enterMenu(MainOnlinePanel.this.customGamesPanel);
			}
		});

		this.createChannelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A null result means the dialog was cancelled, so nothing is sent; an empty
				// string is still passed on.
				final String name = JOptionPane.showInputDialog("Enter channel name:");
				if (name != null) {
					sessionManager.createChatroom(name, new FailableWebActionListener() {

						@Override
						public void success(final String message) {
							// The success message text from createChatroom becomes the connection
							// id of the new room, and the typed name is used only for the label.
							joinChannel(message, name);
						}

						@Override
						public void failed(final String message) {
							JOptionPane.showMessageDialog(MainOnlinePanel.this, message);
						}
					});
				}
			}
		});

		this.exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Kills the chat connection before leaving; a null home falls back to
				// returnToMenu.
				if (MainOnlinePanel.this.currentChatroomClient != null) {
					MainOnlinePanel.this.currentChatroomClient.kill();
					MainOnlinePanel.this.currentChatroomClient = null;
				}
				if (home == null) {
					panelManager.returnToMenu();
				}
				else {
					panelManager.enterMenu(home);
				}
			}
		});

		this.channelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				sessionManager.listChatrooms(new FallibleCallback<CollectionView<OnlineGame>>() {

					@Override
					public void success(final CollectionView<OnlineGame> onlineChatrooms) {
						// Copies the view into an array because showOptionDialog takes the options
						// as an array and returns the index of the chosen entry in that same
						// array.
						final OnlineGame[] array = new OnlineGame[onlineChatrooms.size()];
						int index = 0;
						for (OnlineGame game : onlineChatrooms) {
							array[index++] = game;
						}
						// Returns the clicked entry's index, or a negative value when the dialog
						// is closed, hence the check below; the first room, if there is one, is
						// the initial choice.
						final int option = JOptionPane.showOptionDialog(MainOnlinePanel.this, "Choose a Channel",
								"Channel", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, array,
								array.length > 0 ? array[0] : null);
						if (option >= 0) {
							final OnlineGame choice = array[option];
							joinChannel(choice.getGameId(), choice.getName());
						}
					}

					@Override
					public void failure(final String message) {
						JOptionPane.showMessageDialog(MainOnlinePanel.this, message);
					}
				});
			}
		});

		// The listener field's initializer has already run by this point, even though it is
		// declared further down, so the public channel connects with a non-null listener.
		joinChannel("CHAT-0", "Public Chat");
	}

	/**
	 * The old client is killed before the new connection opens, and the chat box is rebound
	 * afterwards so that typed text reaches the new room.
	 */
	private void joinChannel(final String connId, final String name) {
		if (this.currentChatroomClient != null) {
			this.currentChatroomClient.kill();
			this.currentChatroomClient = null;
		}
		this.currentChatroomClient = this.sessionManager.connectClient(connId, this.listener);
		this.chatBox.setMessageListener(new MessageListenerImplementation(this.currentChatroomClient));
		this.currentChannelLabel.setText("Channel: " + name);
	}

	/**
	 * Unlike joinChannel, this also clears the chat box's sender; a second call does nothing
	 * because of the null check.
	 */
	public void disposeConnections() {
		if (this.currentChatroomClient != null) {
			this.currentChatroomClient.kill();
			this.currentChatroomClient = null;
			this.chatBox.setMessageListener(null);
		}
	}

	/**
	 * One listener is shared by every connection this panel opens; errors are only printed as
	 * stack traces, and each message ends with a newline in the white style.
	 */
	private final GameClientListener listener = new GameClientListener() {
		@Override
		public void notifyError(final Exception what) {
			what.printStackTrace();
		}

		@Override
		public void messageReceived(final String message) {
			// TODO: remove the assumption that if the string doesnt contain a colon then it is a server message and
			// replace with a more robust system
			if (message.contains(":")) {
				// Example: "pilot: hi" gives colonIndex 6, so "pilot:" prints in yellow and " hi"
				// in white; only the first colon splits, so later colons stay in the white part.
				final int colonIndex = message.indexOf(':') + 1;
				MainOnlinePanel.this.chatBox.printStyled(message.substring(0, colonIndex),
						MainOnlinePanel.this.chatBox.getYellowStyle());
				MainOnlinePanel.this.chatBox.printStyled(message.substring(colonIndex),
						MainOnlinePanel.this.chatBox.getWhiteStyle());
			}
			else {
				// Lines with no colon at all are printed whole in green.
				MainOnlinePanel.this.chatBox.printStyled(message, MainOnlinePanel.this.chatBox.getGreenStyle());
			}
			MainOnlinePanel.this.chatBox.printStyled("\n", MainOnlinePanel.this.chatBox.getWhiteStyle());
		}
	};
}
