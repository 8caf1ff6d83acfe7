/*
 * Builds the Swing menu panel where a player hosts or joins a networked game over TCP. The
 * constructor resolves the local host name and address for display and pre-fills the player name
 * with the host name. It lays out every control with a GroupLayout under a top gap as tall as the
 * logo image. actionPerformed dispatches on the clicked button. Join builds a GameClient from the
 * address, port and name fields, and host builds a GameServer on the port; on success each swaps
 * the frame's content pane for a GamePanel and hands that panel to a lobby object, while back
 * restores the frame's main panel.
 */
package game.spacewar;

import com.normerel.games.net.GameClient;
import com.normerel.games.net.GameServer;

import game.spacewar.engine.net.LobbyClient;
import game.spacewar.engine.net.LobbyServer;
import game.spacewar.engine.net.Server;
import game.spacewar.menus.MenuPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TCPPanel extends MenuPanel implements ActionListener {

	/**
	 * Read only by the start-game branch, which does nothing while it is null.
	 */
	Server server = null;
	SButton joinGame;
	SButton hostGame;
	SButton startGame;
	SButton back;
	JLabel ipLabel;
	JTextField hostname;
	JTextField port;
	JTextField name;
	MainFrame parent;
	
	public TCPPanel(MainFrame mf) {
		parent = mf;
		setBackground(Color.black);
		InetAddress addr = null;
		try {
			// If the local name can't be resolved, the loopback address is used instead so the
			// labels below still have a name and address to show.
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			addr = InetAddress.getLoopbackAddress();
		}
		ipLabel = new JLabel("Hostname: ", JLabel.CENTER);
		ipLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
		ipLabel.setForeground(Color.white);
		final JLabel ipLabel2 = new JLabel(addr.getHostName(), JLabel.CENTER);
		ipLabel2.setFont(new Font("Tahoma", Font.PLAIN, 20));
		ipLabel2.setForeground(Color.white);
		
		final JLabel ipLabel3 = new JLabel(" IP Address: ", JLabel.CENTER);
		ipLabel3.setFont(new Font("Tahoma", Font.BOLD, 20));
		ipLabel3.setForeground(Color.white);
		final JLabel ipLabel4 = new JLabel(addr.getHostAddress(), JLabel.CENTER);
		ipLabel4.setFont(new Font("Tahoma", Font.PLAIN, 20));
		ipLabel4.setForeground(Color.white);

		final JLabel hostnameLabel = new JLabel("Enter Address:");
		hostnameLabel.setForeground(Color.white);
		
		final JLabel portLabel = new JLabel("Enter Port #:");
		portLabel.setForeground(Color.white);
		
		final JLabel nameLabel = new JLabel("Enter Player Name:");
		nameLabel.setForeground(Color.white);

		hostname = new JTextField();
		hostname.setMaximumSize(new Dimension(200,25));
		name = new JTextField();
		name.setMaximumSize(new Dimension(200,25));
		// The player name defaults to the local host name.
		name.setText(addr.getHostName());
		port = new JTextField();
		port.setMaximumSize(new Dimension(200,25));
		// The port row is hidden here, so the preset 1111 written below is the port that join and
		// host parse unless the field's text is changed.
		portLabel.setVisible(false);
		port.setVisible(false);
		port.setText("1111");

		joinGame = new SButton("Join Game");
		joinGame.setToolTipText("Uses the Hostname chosen above.");
		joinGame.addActionListener(this);

		hostGame = new SButton("Host Game");
		hostGame.setToolTipText("Uses the default Port # and hosts a game.");
		hostGame.addActionListener(this);
		
		startGame = new SButton("Start Game");
		startGame.setToolTipText("Click to begin the game once enough players have joined.");
		startGame.addActionListener(this);
		startGame.setVisible(false);
		back = new SButton("<- Back");
		back.setToolTipText("Click to return to main menu.");
		back.addActionListener(this);

		final GroupLayout layout = new GroupLayout(this);
		
		// Horizontally the four address labels share one row, and every other component is centred
		// in a single column.
		layout.setHorizontalGroup(layout
			.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addGroup(layout.createSequentialGroup()
				.addComponent(ipLabel)	
				.addComponent(ipLabel2)
				.addComponent(ipLabel3)	
				.addComponent(ipLabel4)
			)
			.addComponent(nameLabel)
			.addComponent(name)
			.addComponent(hostnameLabel)
			.addComponent(hostname)
			.addComponent(portLabel)
			.addComponent(port)
			.addComponent(joinGame)
			.addComponent(hostGame)
			.addComponent(startGame)
			.addComponent(back)
		);
		// Vertically the first gap equals the logo image's height, so the controls start below
		// that much empty space.
		layout.setVerticalGroup(layout
			.createSequentialGroup()
			.addGap(getLogoImage().getHeight(null))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(ipLabel)
				.addComponent(ipLabel2)
				.addComponent(ipLabel3)
				.addComponent(ipLabel4)
			)
			.addGap(30)
			.addComponent(nameLabel)
			.addComponent(name)
			.addGap(12)
			.addComponent(hostnameLabel)
			.addComponent(hostname)
			.addGap(12)
			.addComponent(portLabel)
			.addComponent(port)
			.addGap(12)
			.addComponent(joinGame)
			.addComponent(hostGame)
			.addComponent(startGame)
			.addGap(24)
			.addComponent(back)
		);
		setLayout(layout);
		add(ipLabel);
		add(hostnameLabel);
		add(hostname);
		add(portLabel);
		add(port);
		add(joinGame);
		add(hostGame);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == joinGame) {
			GameClient cli = null;
			try {
				// parseInt throws NumberFormatException on a non-numeric port; each caught failure
				// shows an error dialog and leaves cli null, which skips the screen switch below.
				cli = new GameClient(hostname.getText(), Integer.parseInt(port.getText()), name.getText());
			} catch (final NumberFormatException e1) {
				JOptionPane.showMessageDialog(this, "Number format exception: "+e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			} catch (final UnknownHostException e1) {
				JOptionPane.showMessageDialog(this, "Unknown host exception: "+e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			} catch (final IOException e1) {
				JOptionPane.showMessageDialog(this, "IO exception: "+e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			if(cli != null) {
				final GamePanel gpanel;
				// Unlike the host branch, the GamePanel here is built with an extra true argument.
				parent.setContentPane(gpanel = new GamePanel(parent, true));
				parent.revalidate();
				parent.repaint();
				
				// The LobbyClient receives the panel, the connected client and the player name; no
				// reference to it is kept here.
				new LobbyClient(gpanel, cli, name.getText());
			}
		} else if (e.getSource() == hostGame) {
			GameServer serva = null;
			try {
				// Only a bad port number is caught here, so any unchecked exception from the
				// GameServer constructor propagates out of the listener.
				serva = new GameServer(Integer.parseInt(port.getText()));
			} catch (final NumberFormatException e1) {
				JOptionPane.showMessageDialog(this, "Number format exception: "+e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			if(serva != null) {
				GamePanel gpanel;
				parent.setContentPane(gpanel = new GamePanel(parent));
				// The host registers its own name as a player before the lobby starts, which the
				// join branch does not do.
				gpanel.addPlayer(name.getText());
				parent.revalidate();
				parent.repaint();
				new LobbyServer(gpanel,serva);
			}
		} else if (e.getSource() == startGame) {
			if(server != null) {
				// Yes to the team question gives ffa false, while No or closing the dialog gives
				// true; addCpus is true only on an explicit Yes.
				final boolean ffa = !(JOptionPane.showConfirmDialog(this, "Team game?", "Choose Game Type", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
				final boolean addCpus = JOptionPane.showConfirmDialog(this, "Add computers?", "Choose Game Type", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				server.startGame(ffa,addCpus);
			}
		} else if (e.getSource() == back) {
			// The back tooltip calls parent.panel the main menu; pack resizes the frame to that
			// panel, and setLocationRelativeTo(null) centres the frame on screen.
			parent.setContentPane(parent.panel);
			parent.revalidate();
			parent.pack();
			parent.setLocationRelativeTo(null);
		} 
	}
}
