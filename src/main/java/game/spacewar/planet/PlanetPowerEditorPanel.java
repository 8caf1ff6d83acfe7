/*
 * A Swing panel that edits one Planet in place: its name, command center sprite, color, surface
 * style, cloud style and power list, with each control writing straight into the planet field. The
 * constructor builds the controls and then calls setPlanet to load the values, and setPlanet can
 * be called again to point the panel at another planet. resetDisplay sets the preview label's icon
 * to a tinted image from the static planetImgs table, and the label's paintComponent draws the
 * command center sprite and an optional radius circle over it. Adding or removing a power changes
 * the planet's list, runs planet.validate, and shows any error returned.
 */
package game.spacewar.planet;

import com.badlogic.gdx.Gdx;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.planet.powers.PlanetPower;
import game.spacewar.planet.powers.PlanetPowerChooser;
import game.spacewar.spriteworkshop.SpriteRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as the ActionListener for the buttons, combo boxes and name field, and as a
 * DocumentListener so each edit in the name field is copied to the planet.
 */
public class PlanetPowerEditorPanel extends JPanel implements ActionListener, DocumentListener {
	/**
	 * Replaced by setPlanet; the preview's paint code reads it through
	 * PlanetPowerEditorPanel.this, so the overlay always follows the current planet.
	 */
	Planet planet;

	PlanetEditor parent;

	JTextField planetName;

	JButton commandCenterSprite;
	JButton planetColor;
	JButton addPower;
	JButton removePower;
	/**
	 * Wraps the planet's power list; copyFrom is called after every change to that list.
	 */
	ShipEditorPanel.WrapperListModel<PlanetPower> powersModel;
	JList<PlanetPower> powers;
	JComboBox<String> planetStyle;
	JComboBox<String> cloudStyle;

	/**
	 * Holds either the string "None" or an Integer from 1 to 10, hence the Object type; the paint
	 * code draws a circle only for Integer items.
	 */
	JComboBox<Object> radiusPreviewer;

	JLabel planetDisplay;
	/**
	 * Indexed by the planet's image index, so the order must match the planetStyle entries: 11
	 * images for 11 styles. The assignment happens only after all reads succeed, so on an
	 * IOException the trace is printed and planetImgs stays null.
	 */
	public static BufferedImage[] planetImgs;
	static {
		try {
			// Reads through libGDX internal files, so Gdx.files must be set up before this class
			// is first loaded.
			planetImgs = new BufferedImage[] {
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet2.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/asteroid2.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/asteroid3.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/asteroid4.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet3.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet4.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet5.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet6.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet7.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet8.png").read()),
					ImageIO.read(Gdx.files.internal("game/spacewar/engine/world/planet9.png").read()) };
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private final ColorPalette colorPalette;
	private final AWTSpriteManager spriteManager;

	public PlanetPowerEditorPanel(Planet planet, PlanetEditor parent, AWTSpriteManager spriteManager,
			ColorPalette colorPalette) {
		this.planet = planet;
		this.parent = parent;
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
		JLabel planetNameLabel = new JLabel("Planet Name:");
		planetName = new JTextField(planet.getName());
		// With both listeners registered, the name is saved on Enter through actionPerformed and
		// on every keystroke through the document callbacks.
		planetName.addActionListener(this);
		planetName.getDocument().addDocumentListener(this);
		planetName.setFont(ShipEditorPanel.PLAIN_FONT);
		planetName.setMinimumSize(new Dimension(400, 25));
		add(planetName);

		commandCenterSprite = new JButton("Command Center Sprite");
		commandCenterSprite.addActionListener(this);
		commandCenterSprite.setIcon(new ImageIcon(
				spriteManager.getBufferedImage(planet.getCommandCenterSpriteRef(), 64, colorPalette)));
		commandCenterSprite.setFont(ShipEditorPanel.PLAIN_FONT);
		add(commandCenterSprite);

		planetColor = new JButton("Planet Color");
		planetColor.addActionListener(this);
		planetColor.setFont(ShipEditorPanel.PLAIN_FONT);
		add(planetColor);

		JLabel radiusPreviewerLabel = new JLabel("Radius Previewer:");
		// "None" comes first, so the default selection draws no circle; a change only repaints,
		// because the paint code reads the selection itself.
		radiusPreviewer = new JComboBox<Object>(new Object[] { "None", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		radiusPreviewer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				repaint();
			}
		});
		add(radiusPreviewer);

		JLabel planetStyleLabel = new JLabel("Planet Style:");
		// Item positions are stored as the planet's image index and used as indices into
		// planetImgs, so inserting or reordering entries shifts which image each planet shows.
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		model.addElement("Basic");
		model.addElement("Asteroid");
		model.addElement("Space Rock");
		model.addElement("Smooth Asteroid");
		model.addElement("Futuristic Metal");
		model.addElement("Honeycomb");
		model.addElement("Speckled");
		model.addElement("Devious");
		model.addElement("Lava");
		model.addElement("Motled Honeycomb");
		model.addElement("Perfect Sphere");
		planetStyle = new JComboBox<String>(model);
		planetStyle.addActionListener(this);
		add(planetStyle);

		JLabel cloudStyleLabel = new JLabel("Cloud Style:");
		// The position of each item (0 Heavy, 1 Light, 2 None) is what setCloudsIndex stores.
		DefaultComboBoxModel<String> cmodel = new DefaultComboBoxModel<String>();
		cmodel.addElement("Heavy");
		cmodel.addElement("Light");
		cmodel.addElement("None");
		cloudStyle = new JComboBox<String>(cmodel);
		cloudStyle.addActionListener(this);
		add(cloudStyle);

		planetDisplay = new JLabel() {
			@Override
			public void paintComponent(Graphics g) {
				// super paints the tinted planet icon first; the code below draws on top of it.
				super.paintComponent(g);
				// With STARCRUISER the label is cleared, hiding the planet icon. The sprite is
				// scaled to the label's width and offset by half that width from the bounds
				// center.
				if (PlanetPowerEditorPanel.this.planet.hasPower(PlanetPower.STARCRUISER)) {
					g.clearRect(0, 0, getWidth(), getHeight());
					final GameSpriteFrame commandCenter = PlanetPowerEditorPanel.this.planet
							.getCommandCenterSpriteRef();
					if (commandCenter != null) {
						final BufferedImage img = spriteManager.getBufferedImage(commandCenter, getWidth(),
								colorPalette);
						g.drawImage(img, (int) (getBounds().getCenterX() - getWidth() / 2),
								(int) (getBounds().getCenterY() - getWidth() / 2), null);
					}
				} else {
					final GameSpriteFrame commandCenter = PlanetPowerEditorPanel.this.planet
							.getCommandCenterSpriteRef();
					if (commandCenter != null) {
						// Without STARCRUISER the sprite is drawn at 128 px and offset by 64, half
						// its size, from the bounds center.
						final BufferedImage img = spriteManager.getBufferedImage(commandCenter, 128, colorPalette);
						g.drawImage(img, (int) (getBounds().getCenterX() - 64), (int) (getBounds().getCenterY() - 64),
								null);
					}
				}

				Object radiusToPreview = radiusPreviewer.getSelectedItem();
				if (radiusToPreview instanceof Integer) {

					// Each step is 64 px, so a selection of 3 gives a radius of 192, doubled to
					// 384 with STARCRUISER, for a circle 768 px across. The circle is filled with
					// translucent cyan (alpha 100) and then outlined in blue.
					int radius = 64 * (Integer) radiusToPreview;
					if (PlanetPowerEditorPanel.this.planet.hasPower(PlanetPower.STARCRUISER)) {
						radius *= 2;
					}
					g.setColor(new Color(0, 255, 255, 100));
					g.fillOval((int) getBounds().getCenterX() - radius, (int) getBounds().getCenterY() - radius,
							radius * 2, radius * 2);
					g.setColor(Color.BLUE);
					g.drawOval((int) getBounds().getCenterX() - radius, (int) getBounds().getCenterY() - radius,
							radius * 2, radius * 2);
				}
			}
		};

		add(planetDisplay);

		JPanel powerPanel = new JPanel();
		powerPanel.setBorder(BorderFactory.createTitledBorder("Planet Powers (Limit 3)"));
		addPower = new JButton("Add Power");
		addPower.addActionListener(this);
		addPower.setFont(ShipEditorPanel.PLAIN_FONT);
		add(addPower);
		removePower = new JButton("Remove");
		removePower.addActionListener(this);
		removePower.setFont(ShipEditorPanel.PLAIN_FONT);
		add(removePower);
		powersModel = new ShipEditorPanel.WrapperListModel<PlanetPower>(planet.getPowers());
		powers = new JList<PlanetPower>(powersModel);
		powers.setMinimumSize(new Dimension(300, 400));
		// A Swing component has only one parent, so adding the buttons here moves them out of this
		// panel, where they were added above.
		powerPanel.add(addPower);
		powerPanel.add(removePower);
		powerPanel.add(new JScrollPane(powers));
		GroupLayout pLayout = new GroupLayout(powerPanel);
		pLayout.setHorizontalGroup(pLayout.createSequentialGroup().addGap(4)
				.addGroup(pLayout.createParallelGroup()
						.addGroup(
								pLayout.createSequentialGroup().addComponent(addPower).addGap(4).addComponent(removePower))
						.addComponent(powers))
				.addGap(4));
		pLayout.setVerticalGroup(pLayout.createSequentialGroup().addGap(4)
				.addGroup(pLayout.createParallelGroup().addComponent(addPower).addComponent(removePower))
				.addComponent(powers).addGap(4));
		powerPanel.setLayout(pLayout);

		// Loads the planet's values into the controls after all of them exist and before the main
		// layout is set.
		setPlanet(planet);

		GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(
				layout.createSequentialGroup().addGap(16).addComponent(planetDisplay)
						.addGroup(layout.createParallelGroup().addComponent(planetNameLabel).addComponent(planetName)
								.addComponent(commandCenterSprite).addComponent(planetStyleLabel)
								.addComponent(planetStyle).addComponent(cloudStyleLabel).addComponent(cloudStyle)
								.addComponent(radiusPreviewerLabel).addComponent(radiusPreviewer)
								.addComponent(planetColor).addComponent(powerPanel))
						.addGap(16));
		layout.setVerticalGroup(layout.createSequentialGroup().addGap(16)
				.addGroup(layout.createParallelGroup().addComponent(planetDisplay)
						.addGroup(layout.createSequentialGroup().addGap(8).addComponent(planetNameLabel)
								.addComponent(planetName).addGap(8).addComponent(commandCenterSprite).addGap(8)
								.addComponent(planetStyleLabel).addComponent(planetStyle).addGap(8)
								.addComponent(cloudStyleLabel).addComponent(cloudStyle).addGap(8)
								.addComponent(radiusPreviewerLabel).addComponent(radiusPreviewer).addGap(8)
								.addComponent(planetColor).addGap(8).addComponent(powerPanel).addGap(8)))
				.addGap(16));
		setLayout(layout);
	}

	/**
	 * this.planet is assigned first because setText fires document events and setSelectedIndex
	 * fires actionPerformed, and both write into the current planet. The name text is also set
	 * before the combo boxes, since actionPerformed copies the name field into the planet.
	 */
	public void setPlanet(Planet planet) {
		this.planet = planet;
		planetName.setText(planet.getName());
		commandCenterSprite.setIcon(new ImageIcon(
				spriteManager.getBufferedImage(planet.getCommandCenterSpriteRef(), 64, colorPalette)));

		// Reads planet.imageIndex directly, so the combo box does not need to be updated first.
		resetDisplay();
		planetStyle.setSelectedIndex(planet.getImageIndex());
		cloudStyle.setSelectedIndex(planet.getCloudsIndex());
		powersModel.copyFrom(planet.getPowers());
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Every document callback copies the whole field text, so the planet's name always matches
		// the field, even in the middle of setText.
		planet.setName(planetName.getText());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		planet.setName(planetName.getText());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		planet.setName(planetName.getText());
	}

	/**
	 * The preview side is the smallest of screen width, screen height and the width of
	 * planetImgs[0], minus 40. For example, a 1920x1080 screen and a 512 px image give 472. The
	 * image chosen by imageIndex is tinted with the planet color and then scaled to that square.
	 */
	public void resetDisplay() {
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final int planetSize = (int) (Math.min(Math.min(screenSize.getWidth(), screenSize.getHeight()),
				planetImgs[0].getWidth()) - 40);
		planetDisplay.setIcon(
				new ImageIcon(tint(planetImgs[planet.imageIndex], planet.getColor()).getScaledInstance(planetSize,
						planetSize, java.awt.Image.SCALE_SMOOTH)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs for every source, which is how pressing Enter in the name field saves the name.
		planet.setName(planetName.getText());
		if (e.getSource() == planetColor) {
			// The dialog returns null on cancel, which leaves the color unchanged.
			Color c = JColorChooser.showDialog(parent, "Choose Planet Color", planet.getColor());
			if (c != null) {
				planet.setColor(c);
				// Also updates the shared palette, so sprites rendered through it pick up the new
				// planet color.
				colorPalette.setPlanetColor(ConvertUtils.convert(c));
				resetDisplay();
			}
		} else if (e.getSource() == commandCenterSprite) {
			JList<GameSpriteFrame> sprites = new JList<GameSpriteFrame>(planet.getSprites());
			sprites.setCellRenderer(new SpriteRenderer(spriteManager, colorPalette));
			int x = JOptionPane.showConfirmDialog(parent, new JScrollPane(sprites), "Set Sprite",
					JOptionPane.OK_CANCEL_OPTION);
			// If OK is pressed with nothing selected, getSelectedValue returns null and that null
			// is what gets stored.
			if (x == JOptionPane.OK_OPTION) {
				GameSpriteFrame sprite = sprites.getSelectedValue();
				planet.setCommandCenterSprite(sprite);
				commandCenterSprite.setIcon(new ImageIcon(spriteManager.getBufferedImage(sprite, 64, colorPalette)));
				resetDisplay();
			}
		} else if (e.getSource() == planetStyle) {
			// getSelectedIndex is -1 when nothing is selected; returning early keeps a negative
			// index out of the planet.
			if (planetStyle.getSelectedIndex() < 0) {
				return;
			}
			planet.setImageIndex(planetStyle.getSelectedIndex());
			resetDisplay();
		} else if (e.getSource() == cloudStyle) {
			if (cloudStyle.getSelectedIndex() < 0) {
				return;
			}
			planet.setCloudsIndex(cloudStyle.getSelectedIndex());
		} else if (e.getSource() == addPower) {
			// The chooser's null result, such as a cancel, adds nothing.
			PlanetPower power = PlanetPowerChooser.showDialog(parent);
			if (power != null) {
				// The power is added before validation, and an error only shows a warning, so the
				// added power stays in the list.
				planet.powers.add(power);
				String err = planet.validate();
				powersModel.copyFrom();
				if (err != null) {
					JOptionPane.showMessageDialog(this, err, "Error", JOptionPane.WARNING_MESSAGE);
				}
			}
		} else if (e.getSource() == removePower) {
			planet.powers.remove(powers.getSelectedValue());
			// As with adding, the removal stands even when validate returns an error.
			String err = planet.validate();
			powersModel.copyFrom();
			if (err != null) {
				JOptionPane.showMessageDialog(this, err, "Error", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Draws the source in XOR mode with the given color (alpha 0) onto a blank image of the same
	 * size, so pixel colors are combined by XOR with that color instead of being copied.
	 */
	public static BufferedImage colorImage(BufferedImage loadImg, int red, int green, int blue) {
		BufferedImage img = new BufferedImage(loadImg.getWidth(), loadImg.getHeight(),
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics = img.createGraphics();

		Color newColor = new Color(red, green, blue, 0);
		graphics.setXORMode(newColor);
		graphics.drawImage(loadImg, null, 0, 0);
		graphics.dispose();
		return img;
	}

	public static BufferedImage tint(BufferedImage input, Color color) {
		BufferedImage img = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = img.createGraphics();
		g.drawImage(input, 0, 0, null);
		g.dispose();
		// multiply each channel by the tint color, keeping the source alpha
		for (int y = 0; y < input.getHeight(); y++) {
			for (int x = 0; x < input.getWidth(); x++) {
				// Color(int) drops alpha, which is why the alpha is taken separately from the top
				// byte of getRGB below.
				Color oldColor = new Color(input.getRGB(x, y));
				// Integer division rounds down: a pixel of (200,100,50) tinted with (255,128,0)
				// becomes (200,50,0).
				Color newColor = new Color(oldColor.getRed() * color.getRed() / 255,
						oldColor.getGreen() * color.getGreen() / 255, oldColor.getBlue() * color.getBlue() / 255,
						(input.getRGB(x, y) >> 24) & 0xff);
				img.setRGB(x, y, newColor.getRGB());
			}
		}
		return img;
	}
}
