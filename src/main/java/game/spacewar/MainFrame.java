/*
 * Swing top-level window for the game menus. main sets up libGDX file access, picks fullscreen or
 * windowed mode, creates the planet and sprite directories and installs the look and feel before
 * building the frame. The frame starts on MainPanel and, as the PanelManager, swaps content panes
 * and clears any menu bar that a screen installed.
 */
package game.spacewar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.jtattoo.plaf.noire.NoireLookAndFeel;

import game.spacewar.engine.PWGameContainer;
import game.spacewar.launcher.UserProfile;
import game.spacewar.menus.MenuPanel;
import game.spacewar.menus.PanelManager;

import java.awt.Image;
import java.io.File;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * 
 * Main frame, first thing shown to user
 */

@SuppressWarnings("serial")
public class MainFrame extends JFrame implements PanelManager {

	/**
	 * Read from the user profile when the class loads. main may override it, but only before a
	 * frame is built, because the panel field captures the value at that point.
	 */
	public static boolean fullscreen = !UserProfile.get().doWindowed();
	
	MainPanel panel = new MainPanel(this, fullscreen);
		
	/**
	 * @return the menu panel which is visible by default
	 */
	public MainPanel getPWMainMenu(){
		return panel;
	}
	
	@Override
	public void returnToMenu() {
		//restore default menu
		setContentPane(panel);
		// Removes the menu bar that the planet editor screen sets, so it does not remain on the
		// main menu.
		setJMenuBar(null);
		revalidate();
		setLocationRelativeTo(null);
	}

	@Override
	public void enterMenu(MenuPanel panel) {
		setContentPane(panel);
		setJMenuBar(null);
		revalidate();
		setLocationRelativeTo(null);
		// Runs after the swap, so the panel is already the content pane when it is notified.
		panel.onEnterMenu();
	}

	/**
	 * default constructor
	 */
	public MainFrame(){
		super(PlanetaryWar.PROGRAM_NAME);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setContentPane(panel);
		Image i = new ImageIcon(getClass().getResource("art/programIcon.png")).getImage();
		setIconImage(i);
		if(fullscreen){
			// Must come before pack, because Swing rejects changes to decoration once the frame is
			// displayable.
			setUndecorated(true);
		}
		pack();
	}
	
	public static void main(String[] args) {

		System.out.println("Look out! Corithus is watching you.");
		
		//LibGDX required config
		{
			Gdx.files = new LwjglFiles();
		}
		
		// Only the first argument is checked, and any other value keeps the profile setting;
		// PWGameContainer receives the same flag.
		if(args.length > 0 && args[0].equals("fullscreen")) {
			fullscreen = true;
			PWGameContainer.fullscreen = fullscreen;
		} else if(args.length > 0 && args[0].equals("windowed")) {
			fullscreen = false;
			PWGameContainer.fullscreen = fullscreen;
		}
			
		new File("planets/").mkdir();
		new File("sprites/").mkdir();

		// Installed before the frame exists, so its components are created under this look and
		// feel.
		setupLookAndFeel();
		MainFrame frame = new MainFrame();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private static void setupLookAndFeel() {
		Properties props = new Properties();
		props.put("windowDecoration", "false");
		props.put("logoString", " ");
		NoireLookAndFeel.setCurrentTheme(props);
		// Any failure is rethrown unchecked, which ends startup.
		try {
			UIManager.setLookAndFeel("com.jtattoo.plaf.noire.NoireLookAndFeel");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedLookAndFeelException e) {
			throw new RuntimeException(e);
		}
	}

}
