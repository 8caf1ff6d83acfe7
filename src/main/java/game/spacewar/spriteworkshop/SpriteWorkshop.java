/*
 * A Swing panel for editing a planet's sprite frames. The left list shows the planet's sprite
 * model, and selecting an entry makes it the current sprite, loads it into the editor panel and
 * shows its name on the rename button. Every menu item and the rename button route through
 * actionPerformed, which compares the event source against each one to create, import, pick from a
 * library folder, export as .pw-sprite or PNG, save, or change the player display color. The
 * current sprite and the current file are shared state: a new selection clears the file and sets
 * the sprite, and saving and exporting write whichever sprite is current.
 */
package game.spacewar.spriteworkshop;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;
import com.normerel.spacewar.sprites.renderers.AWTSpriteRenderer;
import com.normerel.spacewar.sprites.renderers.XStreamSpriteLoader;

import game.spacewar.planet.Planet;
import game.spacewar.spriteworkshop.v2.SpriteEditorPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SpriteWorkshop extends JPanel implements ActionListener, ListSelectionListener {
	/**
	 * Holds sprites read from the library folder, built on the first library request and kept
	 * afterwards. libraryFiles holds the file each entry came from, at the same index.
	 */
	List<GameSpriteFrame> library = null;
	private List<File> libraryFiles = null;
	JList<GameSpriteFrame> libSpriteList;
	JScrollPane libSpritesPane;
	SpriteEditorPanel spriteEditorPanel;
	JPanel namePanel = new JPanel();
	JButton setName;
	/**
	 * The sprite selected in spriteList, or null. Rename, save and PNG export act on it.
	 */
	GameSpriteFrame currentSprite;
	Planet planet;
	JList<GameSpriteFrame> spriteList;
	JMenuBar menu;
	JMenu file;
	JMenu colors;
	JMenuItem save, open, fromLib, saveAs, exportPNG, newButton;
	JMenuItem setPlanetColor;
	JMenuItem setPlayerColor;
	/**
	 * The last file chosen for saving or importing. It is null until one is picked and is reset on
	 * each selection, so the next Save asks for a path.
	 */
	File currentFile;
	/**
	 * One chooser is shared by save, export and import, so it keeps the last folder used; it
	 * starts in the relative sprites directory.
	 */
	JFileChooser fc = new JFileChooser(new File("sprites/"));
	private final ColorPalette colorPalette;
	private final AWTSpriteRenderer spriteRenderer;
	private final AWTSpriteManager spriteManager;

	/**
	 * Registers this panel as the listener of each item. The item fields stay null until this
	 * runs. Save gets a listener but is not placed in the File menu.
	 */
	public JMenuBar createMenuBar() {
		this.menu = new JMenuBar();
		this.file = new JMenu("File");
		this.file.setMnemonic(KeyEvent.VK_F);
		this.colors = new JMenu("Colors");
		this.colors.setMnemonic(KeyEvent.VK_C);

		this.newButton = new JMenuItem("New Sprite");
		this.newButton.setMnemonic(KeyEvent.VK_N);
		this.newButton.addActionListener(this);
		this.file.add(this.newButton);

		this.open = new JMenuItem("Import Sprite");
		this.open.setMnemonic(KeyEvent.VK_I);
		this.open.addActionListener(this);
		this.file.add(this.open);

		this.fromLib = new JMenuItem("Sprite Library...");
		this.fromLib.setMnemonic(KeyEvent.VK_L);
		this.fromLib.addActionListener(this);
		this.file.add(this.fromLib);

		this.save = new JMenuItem("Save");
		this.save.setMnemonic(KeyEvent.VK_S);
		this.save.addActionListener(this);

		this.saveAs = new JMenuItem("Export Current Sprite");
		this.saveAs.setMnemonic(KeyEvent.VK_E);
		this.saveAs.addActionListener(this);
		this.file.add(this.saveAs);

		this.exportPNG = new JMenuItem("Export PNG");
		this.exportPNG.setMnemonic(KeyEvent.VK_P);
		this.exportPNG.addActionListener(this);
		this.file.add(this.exportPNG);

		this.setPlayerColor = new JMenuItem("Set Player Color");
		this.setPlayerColor.setMnemonic(KeyEvent.VK_Y);
		this.setPlayerColor.addActionListener(this);
		this.colors.add(this.setPlayerColor);

		this.menu.add(this.file);
		this.menu.add(this.colors);
		return this.menu;
	}

	/**
	 * Lays out three columns: the planet's sprite list, the editor panel and the name panel, with
	 * the rename button fixed at 120 by 18 pixels. The list model is the planet's sprite model
	 * itself, so elements added to that model appear in the list.
	 */
	public SpriteWorkshop(final Planet planet, final AWTSpriteManager spriteManager,
			final ColorPalette colorPalette) {
		this.spriteManager = spriteManager;
		this.fc.setFileFilter(
				new FileNameExtensionFilter("Planetary War Sprites \"-.pw-sprite\"", "pw-sprite"));
		this.planet = planet;
		this.setPreferredSize(new Dimension(800, 600));
		this.namePanel.setBorder(BorderFactory.createTitledBorder("Name"));
		this.namePanel.add(this.setName = new JButton("Set name"));
		this.setName.addActionListener(this);
		this.setName.setPreferredSize(new Dimension(120, 18));
		this.setName.setMinimumSize(new Dimension(120, 18));
		this.setName.setMaximumSize(new Dimension(120, 18));
		final GroupLayout nLayout = new GroupLayout(this.namePanel);
		nLayout.setHorizontalGroup(nLayout.createSequentialGroup().addComponent(this.setName));
		nLayout.setVerticalGroup(nLayout.createSequentialGroup().addComponent(this.setName));
		this.namePanel.setLayout(nLayout);
		this.spriteRenderer = new AWTSpriteRenderer();
		this.colorPalette = colorPalette;
		this.spriteList = new JList<GameSpriteFrame>(this.planet.getSprites());
		final JScrollPane spritesPane = new JScrollPane(this.spriteList);
		this.spriteList.addListSelectionListener(this);
		this.spriteList.setCellRenderer(new SpriteRenderer(spriteManager, colorPalette));
		this.add(spritesPane);
		this.add(this.spriteEditorPanel = new SpriteEditorPanel(colorPalette, false));
		this.add(this.namePanel);
		final GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(spritesPane)
				.addComponent(this.spriteEditorPanel)
				.addGroup(layout.createParallelGroup().addComponent(this.namePanel)));
		layout.setVerticalGroup(layout.createParallelGroup().addComponent(spritesPane)
				.addComponent(this.spriteEditorPanel)
				.addGroup(layout.createSequentialGroup().addComponent(this.namePanel)));
		this.setLayout(layout);
	}

	public SpriteEditorPanel getViewPane() {
		return this.spriteEditorPanel;
	}

	/**
	 * Switches the list to another planet's sprite model. An empty planet first gets one sprite
	 * named Untitled.
	 */
	public void setPlanet(final Planet planet) {
		this.planet = planet;
		if (planet.getSprites().size() == 0) {
			planet.getSprites().addElement(new GameSpriteFrame("Untitled"));
		}
		this.spriteList.setModel(planet.getSprites());
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Renaming needs a selected sprite. A cancelled dialog returns null and changes nothing,
		// and a name the planet reports as already used is refused with a warning.
		if (e.getSource() == this.setName && this.currentSprite != null) {
			final String newName = JOptionPane.showInputDialog("Enter a new name:",
					this.currentSprite.getName());
			if (newName != null) {
				if (!this.planet.containsSpriteName(newName)) {
					final String oldName = this.currentSprite.getName();
					this.currentSprite.setName(newName);
					this.setName.setText(newName);
				}
				else {
					JOptionPane.showMessageDialog(this, "That name is already in use.", "Warning",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else if (e.getSource() == this.newButton) {
			String name = "Untitled";
			String finalName = "Untitled";
			int i = 0;
			// Takes the first free name in the sequence Untitled, Untitled1, Untitled2. For
			// example, if Untitled and Untitled1 exist, i reaches 2 and the new sprite is named
			// Untitled2.
			while (this.planet.containsSpriteName(finalName)) {
				i++;
				finalName = name + i;
			}
			this.planet.add(new GameSpriteFrame(finalName));
		}
		// Export, or a plain save that has no file yet: ask where to write the sprite
		else if (e.getSource() == this.saveAs || (this.currentFile == null
				&& e.getSource() == this.save)) {
			final int returnValue = this.fc.showSaveDialog(this);
			File temp = this.fc.getSelectedFile();
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				if (temp != null) {
					final String name = temp.getName();
					// Forces the .pw-sprite extension. A name with any other extension has
					// everything from its last dot replaced, so ship.txt becomes ship.pw-sprite,
					// and a name without a dot has the extension appended.
					if (name.lastIndexOf('.') != -1) {
						if (!name.substring(name.lastIndexOf('.'), name.length())
								.equals(".pw-sprite")) {
							temp = new File(
									temp.getAbsolutePath()
											.substring(0,
													temp.getAbsolutePath().lastIndexOf('.'))
											+ ".pw-sprite");
						}
					}
					else {
						temp = new File(temp.getAbsolutePath() + ".pw-sprite");
					}
				}
				else {
					JOptionPane.showMessageDialog(null,
							"You tried to save, but you somehow didn't select a file.");
				}
				// currentFile is set before the write, so a later Save reuses this path even if
				// the write fails.
				this.currentFile = temp;
				try {
					saveData(this.currentFile);
				}
				catch (final Exception exc) {
					exc.printStackTrace();
					JOptionPane.showMessageDialog(null,
							"The saved information could not be written.", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else {
			// Renders the current sprite at 256 pixels with the palette and writes it as a PNG to
			// the chosen path, which is forced to end in .png the same way sprite exports are.
			if (e.getSource() == this.exportPNG) {
				final int returnValue = this.fc.showSaveDialog(this);
				File temp = this.fc.getSelectedFile();
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					if (temp != null) {
						final String name = temp.getName();
						if (name.lastIndexOf('.') != -1) {
							if (!name.substring(name.lastIndexOf('.'), name.length())
									.equals(".png")) {
								temp = new File(
										temp.getAbsolutePath()
												.substring(0,
														temp.getAbsolutePath().lastIndexOf('.'))
												+ ".png");
							}
						}
						else {
							temp = new File(temp.getAbsolutePath() + ".png");
						}
					}
					else {
						JOptionPane.showMessageDialog(null,
								"You tried to save, but you somehow didn't select a file.");
					}
					this.currentFile = temp;
					try {
						saveData(this.currentFile);
						ImageIO.write(
								this.spriteManager.getBufferedImage(
										this.currentSprite, 256, this.colorPalette),
								"PNG",
								new File(
										this.currentFile
												.getPath().substring(0,
														this.currentFile.getPath().lastIndexOf("."))
												+ ".png"));
					}
					catch (final Exception exc) {
						exc.printStackTrace();
						JOptionPane.showMessageDialog(null,
								"The saved information could not be written.", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			else {
				// Reached only when currentFile is already set, because a Save with no file is
				// handled by the export branch above.
				if (e.getSource() == this.save) {
					try {
						saveData(this.currentFile);
					}
					catch (final Exception exc) {
						exc.printStackTrace();
						JOptionPane.showMessageDialog(null,
								"The saved information could not be written.", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					// Import adds the loaded sprite to the planet and remembers the file, but does
					// not select the new sprite.
					if (e.getSource() == this.open) {
						final int returnValue = this.fc.showOpenDialog(this);
						final File temp = this.fc.getSelectedFile();
						if (returnValue == JFileChooser.APPROVE_OPTION && temp != null) {
							this.currentFile = temp;
							openData(this.currentFile);
						}
					}
					else {
						if (e.getSource() == this.fromLib) {
							// The folder is scanned only once, so later requests reuse the cached
							// lists and do not see sprites added to the folder afterwards. A
							// missing folder makes listFiles return null and leaves the library
							// empty.
							if (this.library == null) {
								final File dir = new File("sprites/SpriteLibrary");
								this.library = new ArrayList<GameSpriteFrame>();
								this.libraryFiles = new ArrayList<File>();
								final File[] spriteFiles = dir.listFiles();
								if (spriteFiles != null) {
									for (final File spriteFile : spriteFiles) {
										if (spriteFile.getName().toLowerCase().endsWith(".pw-sprite")) {
											final GameSpriteFrame daSprite = XStreamSpriteLoader.loadFrom(spriteFile);
											this.library.add(daSprite);
											this.libraryFiles.add(spriteFile);
										}
									}
								}
							}
							// A new model, list and scroll pane are built for each dialog, so no
							// earlier selection carries over.
							final DefaultListModel<GameSpriteFrame> spritesDLM = new DefaultListModel<GameSpriteFrame>();
							for (final GameSpriteFrame spr : this.library) {
								spritesDLM.addElement(spr);
							}
							this.libSpriteList = new JList<GameSpriteFrame>(spritesDLM);
							this.libSpritesPane = new JScrollPane(this.libSpriteList);
							this.libSpriteList
									.setCellRenderer(new SpriteRenderer(this.spriteManager, this.colorPalette));
							final int x = JOptionPane.showConfirmDialog(null, this.libSpritesPane,
									"Sprite Library", JOptionPane.OK_CANCEL_OPTION);
							// 0 is the OK option. The chosen entry is loaded again from its file
							// instead of being taken from the cached list. The index matches
							// because library and libraryFiles were filled together.
							if (x == 0 && this.libSpriteList.getSelectedValue() != null) {
								this.planet.add(XStreamSpriteLoader.loadFrom(
										this.libraryFiles.get(this.libSpriteList.getSelectedIndex())));
							}
						}
						else {
							if (e.getSource() == this.setPlayerColor) {
								// The chooser opens on the palette's current player color,
								// converted to an AWT Color through ConvertUtils. Cancelling
								// returns null and keeps the color, and the editor's color button
								// icons are refreshed either way.
								final Color newColor = JColorChooser.showDialog(this, "Set Player Color Display",
										ConvertUtils.convert(
												this.colorPalette.getColor(ColorPalette.ColorType.PLAYER)));
								if (newColor != null) {
									this.colorPalette.setPlayerColor(ConvertUtils.convert(newColor));
								}
								this.spriteEditorPanel.refreshColorButtonIcons();
							}
							else {
								if (e.getSource() == this.setPlanetColor) {
									final Color newColor = JColorChooser.showDialog(this, "Set Planet Color Display",
											ConvertUtils
													.convert(this.colorPalette.getColor(ColorPalette.ColorType.PLANET)));
									if (newColor != null) {
										this.colorPalette.setPlanetColor(ConvertUtils.convert(newColor));
									}
									this.spriteEditorPanel.refreshColorButtonIcons();
								}
							}
						}
					}
				}
			}
		}
		// Repaints after every action, so renames and new sprites show at once.
		this.repaint();
	}

	/**
	 * Writes only the current sprite to the given file through XStreamSpriteLoader. Exceptions
	 * pass to the caller, which shows the error dialog.
	 */
	public void saveData(final File whichFile) throws IOException {
		XStreamSpriteLoader.saveTo(this.currentSprite, whichFile);
		int i = 0;
	}

	/**
	 * Forgets the file as well as the sprite, so after a new selection Save prompts for a path
	 * again.
	 */
	public void clearData() {
		this.currentFile = null;
		this.currentSprite = null;
	}

	public void refreshSprite() {
		this.spriteEditorPanel.setSprite(this.currentSprite);
	}

	/**
	 * Appends the loaded frame to the planet and leaves the current sprite unchanged.
	 */
	public void openData(final File whichFile) {
		this.planet.add(XStreamSpriteLoader.loadFrom(whichFile));
	}

	/**
	 * Clears the old sprite and file first. With null, as when the selection empties, nothing else
	 * changes, so the rename button and the editor keep what they last showed.
	 */
	public void setSprite(final GameSpriteFrame sprite) {
		this.clearData();
		this.currentSprite = sprite;
		if (sprite != null) {
			this.setName.setText(this.currentSprite.getName());
			this.refreshSprite();
		}
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// The selection drives the current sprite; getSelectedValue returns null when nothing is
		// selected.
		this.setSprite(this.spriteList.getSelectedValue());
		this.repaint();
	}

	/**
	 * Kept apart from the constructor, so the editor's key bindings exist only after the owner
	 * calls this.
	 */
	public void doOnLoad() {
		this.spriteEditorPanel.setupKeyBindings();
	}
}
