/*
 * Main menu panel: a column of six buttons, one of them hidden, laid out with GroupLayout, with a
 * version line and two credit lines drawn in the bottom-right corner. A single ActionListener
 * matches the event source against the button array. Depending on the button, it swaps the frame's
 * content pane to another screen, launches the libGDX map editor or exits. The editor, LAN and
 * online screens are built once and reused, while single player gets a fresh panel on every click.
 */
package game.spacewar;

import com.normerel.spacewar.bigserver.client.GatewayFileServerConfig;
import com.normerel.spacewar.bigserver.client.SessionManager;

import game.spacewar.engine.PWMapEditor;
import game.spacewar.menus.MenuPanel;
import game.spacewar.menus.PlayOnlinePanel;
import game.spacewar.planet.PlanetEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * 
 * Main menu, first thing shown to user
 */
@SuppressWarnings("serial")
public class MainPanel extends MenuPanel implements ActionListener{
	/**
	 * The index order fixes each button's meaning: 0 single player, 1 online, 2 LAN, 3 planet
	 * editor, 4 map editor, 5 exit. Both the layout and actionPerformed rely on it.
	 */
	JButton buttons[] = new JButton[6];
	MainFrame frame;
	boolean fullscreen;
	
	TCPPanel tcpPanel;
	PlayOnlinePanel playOnlinePanel;
	PlanetEditor planetEditor;
	
	String creditsString;
	String creditsStringLine2;
	/**
	 * Encoded text for the credit lines; the constructor turns each int into one character.
	 */
	int[] creditsData = new int[]
	                 { 1959, 1921, 1933, 1925, 1984, 1923, 1938, 1925, 1921, 1940, 1925, 1924, 1984, 1922, 1945, 1984, 1957, 1938, 1929, 1923, 1984, 1972, 1928, 1925, 1932, 1932, 1925, 1938 };
	int[] creditsDataLine2 = new int[]
    		{ 1961, 1934, 1997, 1927, 1921, 1933, 1925, 1984, 1973, 1961, 1984, 1921, 1939, 1939, 1925, 1940, 1939, 1984, 1922, 1945, 1984, 1971, 1936, 1925, 1932, 1932, 1922, 1935, 1941, 1934, 1924 };

	
	public MainPanel(MainFrame frame, boolean fullscreen){
		super();
		this.frame = frame;
		this.fullscreen = fullscreen;
		
		// Fullscreen uses the whole screen size; windowed uses 800x600 as both the preferred and
		// the minimum size.
		if(fullscreen){
			setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		}else{
			setPreferredSize(new Dimension(800, 600));
			setMinimumSize(new Dimension(800, 600));
		}
		setBackground(Color.black);
		
		buttons[0] = new SButton("Single Player");
		buttons[0].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[0].addActionListener(this);
		buttons[0].setPreferredSize(new Dimension(450, 35));
		
		buttons[1] = new SButton("Play Online");
		buttons[1].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[1].setPreferredSize(new Dimension(450, 35));
		buttons[1].addActionListener(this);
		
		buttons[2] = new SButton("TCP/IP LAN");
		buttons[2].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[2].setPreferredSize(new Dimension(450, 35));
		buttons[2].addActionListener(this);
		
		buttons[3] = new SButton("Planet Editor");
		buttons[3].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[3].addActionListener(this);
		buttons[3].setPreferredSize(new Dimension(450, 35));
		
		buttons[4] = new SButton("Map Editor");
		buttons[4].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[4].addActionListener(this);
		buttons[4].setPreferredSize(new Dimension(450, 35));
		buttons[4].setVisible(false);
		
		buttons[5] = new SButton("Exit Game");
		buttons[5].setFont(new Font("BankGothic Md BT", Font.PLAIN, 30));
		buttons[5].addActionListener(this);
		buttons[5].setPreferredSize(new Dimension(450, 35));
		
		// Overrides the per-button sizes: width at least 450 with no minimum height, and preferred
		// size 450x35.
		for(JButton button : buttons) {
			button.setMinimumSize(new Dimension(450, 0));
			button.setPreferredSize(new Dimension(450, 35));
		}
		
		GroupLayout layout = new GroupLayout(this);
		// Builds the column with 150 px above, 15 px between buttons and 150 px below.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGap(150)
				.addComponent(buttons[0])
				.addGap(15)
				.addComponent(buttons[1])
				.addGap(15)
				.addComponent(buttons[2])
				.addGap(15)
				.addComponent(buttons[3])
				.addGap(15)
				.addComponent(buttons[4])
				.addGap(15)
				.addComponent(buttons[5])
				.addGap(150));
		// All buttons share one parallel group, with 30 px on each side.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGap(30)
				.addGroup(layout.createParallelGroup()
				.addComponent(buttons[0])
				.addComponent(buttons[1])
				.addComponent(buttons[2])
				.addComponent(buttons[3])
				.addComponent(buttons[4])
				.addComponent(buttons[5]))
				.addGap(30));
		setLayout(layout);
		
		StringBuffer creditsAttribution = new StringBuffer();
		
		for(int i : creditsData) {
			// Each int is XORed with the same key and cast to one char.
			creditsAttribution.append((char) (i ^ 2016));
		}
		creditsString = creditsAttribution.toString();
		// Cleared so that the second line does not start with the first line's characters.
		creditsAttribution.setLength(0);
		for(int i : creditsDataLine2) {
			creditsAttribution.append((char) (i ^ 2016));
		}
		creditsStringLine2 = creditsAttribution.toString();
	}

	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		String versionString = "Version 0.3.9i (Alpha)";
		g.setFont(new Font("Arial",Font.BOLD, 24));
		g.setColor(Color.white);
		// Each line is right-aligned by subtracting its text width from the panel width. The
		// baselines sit half, one and a half, and two and a half line heights above the bottom.
		// With a height of 600 and a line height of 28, they fall at 586, 558 and 530.
		g.drawString(versionString, (int)(getWidth() - g.getFontMetrics().getStringBounds(versionString, g).getWidth()), (int)getHeight() - g.getFontMetrics().getHeight()/2);
		g.drawString(creditsStringLine2, (int)(getWidth() - g.getFontMetrics().getStringBounds(creditsStringLine2, g).getWidth()), (int)getHeight() - g.getFontMetrics().getHeight()*3/2);
		g.drawString(creditsString, (int)(getWidth() - g.getFontMetrics().getStringBounds(creditsString, g).getWidth()), (int)getHeight() - g.getFontMetrics().getHeight()*5/2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The planet editor is created on first use and then reused. In fullscreen, the frame's
		// preferred size is set to the screen size before revalidating.
		if(e.getSource()==buttons[3]){
			
			if(planetEditor == null) {
				planetEditor = new PlanetEditor(frame);
			}
			frame.setContentPane(planetEditor);
			if(fullscreen){
				frame.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
			}
			frame.setJMenuBar(planetEditor.createMenuBar());
			frame.revalidate();
			// Only windowed mode repacks and recenters the frame to fit the new content.
			if(!fullscreen){
				frame.pack();
				frame.setLocationRelativeTo(null);
			}
			// Called only after the pane and menu bar are in place.
			planetEditor.doOnLoad();
		}else if(e.getSource()==buttons[4]){
			// The Swing frame is hidden and a separate libGDX application runs the map editor.
			frame.setVisible(false);
			PWGDXUtils.startGame("Planetary War Map Editor", new PWMapEditor(), fullscreen);
		}else if(e.getSource()==buttons[2]){
			if(tcpPanel == null) {
				tcpPanel = new TCPPanel(frame);
			}
			frame.setContentPane(tcpPanel);
			if(fullscreen){
				tcpPanel.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
			}
			frame.revalidate();
			frame.setLocationRelativeTo(null);
		}else if(e.getSource()==buttons[1]){
		
			if(playOnlinePanel == null) {
				// Any exception while building the config shows a dialog and leaves the panel
				// null, so the next click tries to load the config again.
				GatewayFileServerConfig config = null;
				try {
					config = new GatewayFileServerConfig();
				} catch(Exception exc) {
					JOptionPane.showMessageDialog(MainPanel.this, "ERROR: Unable to load Gateway Config, are you missing \"gateway.cfg\" file in Planetary War directory?");
				}
				if(config != null) {
					playOnlinePanel = new PlayOnlinePanel(frame, new SessionManager(301005, config), this);
				}
			}
			if(playOnlinePanel == null) {
				//config could not be loaded, stay on the main menu
				return;
			}
			frame.setContentPane(playOnlinePanel);
			if(fullscreen){
				playOnlinePanel.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
			}

			frame.revalidate();
			frame.setLocationRelativeTo(null);
		}else if(e.getSource()==buttons[5]){
			// Terminates the JVM immediately.
			System.exit(0);
		}else if(e.getSource()==buttons[0]){
			// Single player builds a new GamePanel on each click instead of caching one.
			GamePanel panel = new GamePanel(frame);
			if(fullscreen){
				frame.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
			}
			frame.setContentPane(panel);
			frame.revalidate();
			if(!fullscreen){
				frame.pack();
				frame.setLocationRelativeTo(null);
			}
		}
	}

}
