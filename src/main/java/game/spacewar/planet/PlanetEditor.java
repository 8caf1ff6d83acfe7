/*
 * Hosts the planet editor as three tabs that edit one Planet and share one sprite manager and one
 * ColorPalette, so setPlanet updates the palette once for all tabs. It starts on a default planet
 * named "My Planet", puts the menu bar that matches the chosen tab on the window, and can hand the
 * window back to the main menu.
 */
package game.spacewar.planet;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.MainFrame;
import game.spacewar.spriteworkshop.SpriteWorkshop;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlanetEditor extends JTabbedPane implements ChangeListener {

    ImageIcon planetIcon = new ImageIcon(PlanetEditor.class.getResource("planeticon.png"));
    ImageIcon techIcon = new ImageIcon(PlanetEditor.class.getResource("techicon.png"));
    ImageIcon spriteIcon = new ImageIcon(PlanetEditor.class.getResource("spriteicon.png"));

    PlanetPowerEditorPanel powersPanel;
    PlanetEditorPanel planetPanel;
    SpriteWorkshop spritePanel;
    MainFrame parentFrame;
    AWTSpriteManager spriteManager;
    private final ColorPalette colorPalette;

    public PlanetEditor(final MainFrame parentFrame) {
        this.parentFrame = parentFrame;
        this.spriteManager = new AWTSpriteManager();
        Planet p = new Planet(1);
        p.makeDefaults();
        p.setName("My Planet");
        this.colorPalette = new ColorPalette(ColorPalette.DEFAULT_PLANET_COLOR, ColorPalette.DEFAULT_PLAYER_COLOR);
        powersPanel = new PlanetPowerEditorPanel(p, this, this.spriteManager, this.colorPalette);
        planetPanel = new PlanetEditorPanel(p, this, this.spriteManager, this.colorPalette);
        spritePanel = new SpriteWorkshop(p, this.spriteManager, this.colorPalette);
        // Tab 0 ("Planet") holds powersPanel and tab 1 ("Techtree") holds planetPanel;
        // stateChanged relies on these indices.
        addTab("Planet", planetIcon, powersPanel);
        addTab("Techtree", techIcon, planetPanel);
        addTab("Sprites", spriteIcon, spritePanel);
        addChangeListener(this);
    }

    public void doOnLoad() {
        spritePanel.doOnLoad();
    }

    public void setPlanet(Planet planet) {
        this.colorPalette.setPlanetColor(ConvertUtils.convert(planet.getColor()));
        powersPanel.setPlanet(planet);
        planetPanel.setPlanet(planet);
        spritePanel.setPlanet(planet);
    }

    public void returnToMenu() {
        // Swaps the editor out for the main menu panel and drops its menu bar; revalidate lays out
        // the new content and setLocationRelativeTo(null) centres the window on screen.
        parentFrame.setContentPane(parentFrame.getPWMainMenu());
        parentFrame.setJMenuBar(null);
        parentFrame.revalidate();
        parentFrame.setLocationRelativeTo(null);
    }

    public JMenuBar createMenuBar() {
        return planetPanel.createMenuBar();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Tabs 0 and 1 share planetPanel's menu, and tab 2 uses the sprite workshop's; a new bar
        // is built on every switch.
        if (getSelectedIndex() == 1 || getSelectedIndex() == 0) // planet or techtree
        {
            parentFrame.setJMenuBar(planetPanel.createMenuBar());
        } else if (getSelectedIndex() == 2) // sprites
        {
            parentFrame.setJMenuBar(spritePanel.createMenuBar());
        }
    }
}
