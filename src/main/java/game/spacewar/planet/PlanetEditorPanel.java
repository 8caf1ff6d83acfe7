/*
 * Shows a planet's blueprints as a list on the left, with cost fields below it, and a
 * ShipEditorPanel on the right that edits whichever blueprint is selected. It also owns the File
 * and Planet menus. Save and Save as write the planet to a .pw-planet file after warning about
 * design problems. Open and New replace the planet and pass it up to the parent PlanetEditor.
 * Other items rename, recolour or pick the command centre sprite. List entries turn red when
 * nothing can produce or upgrade into them, and these flags are recomputed on each selection
 * change and each paint.
 */
package game.spacewar.planet;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import javax.swing.filechooser.FileNameExtensionFilter;
import game.spacewar.spriteworkshop.SpriteRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Serves as the listener for list selection, tree selection and every menu item; actionPerformed
 * tells the items apart by comparing the event source with the item fields.
 */
public class PlanetEditorPanel extends JSplitPane implements TreeSelectionListener, ListSelectionListener, ActionListener {

    ShipEditorPanel sep;
    JList<Blueprint> prints;
    JTree printsTree;
    Planet planet;
    Vector<Vector<Blueprint>> data = new Vector<Vector<Blueprint>>();
    /**
     * Overriding toString gives the vector a display label; in the tree renderer a Vector user
     * object goes to the default renderer, which shows the node's text.
     */
    Vector<Blueprint> ships = new Vector<Blueprint>() {
        @Override
        public String toString() {
            return "Ships";
        }
    };
    Vector<Blueprint> satellites = new Vector<Blueprint>() {
        @Override
        public String toString() {
            return "Satellites";
        }
    };
    Vector<Blueprint> structures = new Vector<Blueprint>() {
        @Override
        public String toString() {
            return "Structures";
        }
    };
    /**
     * Reassigned by every createMenuBar call, so actionPerformed matches only the items created
     * last.
     */
    JMenuBar menuBar;
    JMenu fileMenu;
    JMenu planetMenu;
    JMenuItem newButton;
    JMenuItem open;
    JMenuItem save;
    JMenuItem saveAs;
    JMenuItem setPlanetName;
    JMenuItem setPlanetColor;
    JMenuItem setCommandCenterSprite;
    JMenuItem returnToMenu;
    /**
     * One chooser is reused for Open, Save and Save as, so it keeps the last folder and file
     * between dialogs; the New action relies on this to suggest a file name.
     */
    JFileChooser jfc = new JFileChooser();
    PlanetEditor parent;
    BlueprintRenderer bpr;
    private final AWTSpriteManager spriteManager;
    private final ColorPalette colorPalette;

    /**
     * Builds a new bar with new items on each call and stores the items in the fields, replacing
     * any items from an earlier bar.
     */
    public JMenuBar createMenuBar() {
        menuBar = new JMenuBar();

        fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);

        planetMenu = new JMenu("Planet");
        planetMenu.setMnemonic(KeyEvent.VK_P);

        newButton = new JMenuItem("New Planet (Erase all)");
        newButton.setAccelerator(KeyStroke.getKeyStroke("control N"));
        newButton.setMnemonic(KeyEvent.VK_N);
        newButton.addActionListener(this);
        fileMenu.add(newButton);

        open = new JMenuItem("Open");
        open.setAccelerator(KeyStroke.getKeyStroke("control O"));
        open.setMnemonic(KeyEvent.VK_O);
        open.addActionListener(this);
        fileMenu.add(open);

        save = new JMenuItem("Save");
        save.setAccelerator(KeyStroke.getKeyStroke("control S"));
        save.setMnemonic(KeyEvent.VK_S);
        save.addActionListener(this);
        fileMenu.add(save);

        saveAs = new JMenuItem("Save as");
        saveAs.setAccelerator(KeyStroke.getKeyStroke("control Q"));
        saveAs.setMnemonic(KeyEvent.VK_Q);
        saveAs.addActionListener(this);
        fileMenu.add(saveAs);

        returnToMenu = new JMenuItem("Return to main menu");
        returnToMenu.setAccelerator(KeyStroke.getKeyStroke("control R"));
        returnToMenu.setMnemonic(KeyEvent.VK_R);
        returnToMenu.addActionListener(this);
        fileMenu.add(returnToMenu);

        setPlanetName = new JMenuItem("Set Planet Name");
        setPlanetName.setAccelerator(KeyStroke.getKeyStroke("control shift N"));
        setPlanetName.setMnemonic(KeyEvent.VK_P);
        setPlanetName.addActionListener(this);
        planetMenu.add(setPlanetName);

        setPlanetColor = new JMenuItem("Set Planet Color");
        setPlanetColor.setAccelerator(KeyStroke.getKeyStroke("control shift C"));
        setPlanetColor.setMnemonic(KeyEvent.VK_C);
        setPlanetColor.addActionListener(this);
        planetMenu.add(setPlanetColor);

        setCommandCenterSprite = new JMenuItem("Set Command Center Sprite");
        setCommandCenterSprite.setAccelerator(KeyStroke.getKeyStroke("control shift S"));
        setCommandCenterSprite.setMnemonic(KeyEvent.VK_S);
        setCommandCenterSprite.addActionListener(this);
        planetMenu.add(setCommandCenterSprite);

        return menuBar;
    }

    /**
     * The list is filled straight from p's blueprint array. The selection listener is added only
     * after sep exists, because selection events are forwarded to it.
     */
    public PlanetEditorPanel(Planet p, PlanetEditor parent, AWTSpriteManager spriteManager, ColorPalette colorPalette) {
        this.parent = parent;
        this.spriteManager = spriteManager;
        this.colorPalette = colorPalette;
        prints = new JList<Blueprint>(p.getBlueprints());
        prints.setCellRenderer(bpr = new BlueprintRenderer(spriteManager, colorPalette));
        // When Up or Down is released, the selected blueprint is swapped with its neighbour in the
        // array from planet.getBlueprints(), the list is reloaded from that array and the original
        // index is selected again. With A,B,C and index 1 read at release, Up gives A,C,B and Down
        // gives B,A,C.
        prints.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) { // moves the selected blueprint one place toward the end of the list
                    int selectedIndex = prints.getSelectedIndex();
                    // The upper bound stops Up on the last entry, which has no next element to
                    // swap with; -1 (no selection) also fails the test.
                    if (selectedIndex >= 0 && selectedIndex < (planet.getBlueprints().length - 1)) {
                        Blueprint[] blueprints = planet.getBlueprints();
                        Blueprint temp = blueprints[selectedIndex];
                        blueprints[selectedIndex] = blueprints[selectedIndex + 1];
                        blueprints[selectedIndex + 1] = temp;
                        prints.setListData(blueprints);
                        prints.setSelectedIndex(selectedIndex);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    int selectedIndex = prints.getSelectedIndex();
                    // Index 0 and -1 are skipped, so Down never swaps past the front.
                    if (selectedIndex > 0) {
                        Blueprint[] blueprints = planet.getBlueprints();
                        Blueprint temp = blueprints[selectedIndex];
                        blueprints[selectedIndex] = blueprints[selectedIndex - 1];
                        blueprints[selectedIndex - 1] = temp;
                        prints.setListData(blueprints);
                        prints.setSelectedIndex(selectedIndex);
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
        // Assigned before refreshBlueprintHighlights, which reads this.planet.
        planet = p;
        refreshBlueprintHighlights();
        // The chooser shows only .pw-planet files and opens in the planets/ folder, which is
        // resolved against the working directory.
        jfc.setFileFilter(new FileNameExtensionFilter("Planetary War Planets \"-.pw-planet\"", new String[]{"pw-planet"}));
        jfc.setCurrentDirectory(new File("planets/"));
        // The ship editor starts on blueprint 0; the cost labels and fields laid out below come
        // from its basics panel.
        sep = new ShipEditorPanel(p, p.getBlueprint(0), this, this.spriteManager, this.colorPalette);
        JScrollPane printsTreePane = new JScrollPane(prints);
        prints.setMinimumSize(new Dimension(230, 500));
        prints.setMaximumSize(new Dimension(99999, 99999));
        prints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        prints.addListSelectionListener(this);
        // These minimums feed the left panel's minimum size through its BorderLayout, which limits
        // how far the split divider can be dragged.
        printsTreePane.setMinimumSize(new Dimension(230, 500));
        printsTreePane.setMaximumSize(new Dimension(99999, 99999));
        JPanel costs = new JPanel();
        GroupLayout costsLayout = new GroupLayout(costs);

        // These components belong to the ship editor's basics panel. Adding them to the costs
        // layout reparents them, since a Swing component has only one parent, so they appear under
        // the list.
        JLabel lblCost = sep.getBasics().getLblCost();
        JLabel lblIridiumCost = sep.getBasics().getLblIridiumCost();
        JLabel lblOreCost = sep.getBasics().getLblOreCost();

        JTextField costField = sep.getBasics().getCostField();
        JTextField iridiumCostField = sep.getBasics().getIridiumCostField();
        JTextField oreCostField = sep.getBasics().getOreCostField();

        // Three rows of label, 4-pixel gap and field; the vertical group below stacks the rows and
        // aligns each label with its field.
        costsLayout.setHorizontalGroup(
                costsLayout.createParallelGroup()
                        .addGroup(costsLayout.createSequentialGroup()
                                .addComponent(lblCost)
                                .addGap(4)
                                .addComponent(costField))
                        .addGroup(costsLayout.createSequentialGroup()
                                .addComponent(lblIridiumCost)
                                .addGap(4)
                                .addComponent(iridiumCostField))
                        .addGroup(costsLayout.createSequentialGroup()
                                .addComponent(lblOreCost)
                                .addGap(4)
                                .addComponent(oreCostField))
        );

        costsLayout.setVerticalGroup(
                costsLayout.createSequentialGroup()
                        .addGroup(costsLayout.createParallelGroup()
                                .addComponent(lblCost)
                                .addComponent(costField))
                        .addGroup(costsLayout.createParallelGroup()
                                .addComponent(lblIridiumCost)
                                .addComponent(iridiumCostField))
                        .addGroup(costsLayout.createParallelGroup()
                                .addComponent(lblOreCost)
                                .addComponent(oreCostField))
                        .addGap(4)
        );
        costs.setBackground(new Color(0, 0, 60));
        costs.setLayout(costsLayout);
        JPanel left = new JPanel(new BorderLayout());
        left.add(printsTreePane, BorderLayout.CENTER);
        left.add(costs, BorderLayout.SOUTH);
        this.setLeftComponent(left);
        this.setRightComponent(sep);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Guards against a cleared selection, where the new lead path is null. Only nodes whose
        // user object is a Blueprint are forwarded, so category nodes are ignored; nodeChanged
        // makes the tree redraw that node's label.
        if (e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getLastPathComponent() != null) {
            // The cast expects the JTree.DynamicUtilTreeNode type that JTree builds from vectors
            // or arrays; any other node type throws ClassCastException.
            JTree.DynamicUtilTreeNode selection = (JTree.DynamicUtilTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
            if (selection.getUserObject() instanceof Blueprint) {
                Blueprint print = (Blueprint) selection.getUserObject();
                sep.setBlueprint(print);
                ((DefaultTreeModel) printsTree.getModel()).nodeChanged(selection);
            }
        }
    }

    public void updateTree() {
    }

    /**
     * Replaces the list model with a wrapper around a List view of the current planet's blueprint
     * array, so the list follows a planet swapped in by New or Open.
     */
    public void renewList() {
        prints.setModel(new ShipEditorPanel.WrapperListModel<Blueprint>(Arrays.asList(planet.getBlueprints())));
    }

    /**
     * Renders category nodes (vectors or strings) with their default text and blueprint nodes by
     * name, showing "Incomplete Unit" for a null blueprint or an empty name.
     */
    public class BlueprintTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object node,
                boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object value = ((DefaultMutableTreeNode) node).getUserObject();
            if (value instanceof Vector || value instanceof String) {
                super.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, hasFocus);
            } else {
                Blueprint print = (Blueprint) value;
                super.getTreeCellRendererComponent(
                        tree,
                        (print == null || print.getName().equals("")) ? "Incomplete Unit"
                        : print.getName(), selected, expanded, leaf, row,
                        hasFocus);
            }
            return this;
        }
    }

    /**
     * Labels each entry with its blueprint name, or "Unspecified" for null. The background is
     * black for null, red when editorApproved is false, and the look-and-feel default otherwise.
     */
    static class BlueprintListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Blueprint bp = (Blueprint) value;
            Object newValue = null;
            if (bp == null) {
                newValue = "Unspecified";
                setBackground(Color.black);
            } else {
                newValue = bp.getName();
                setBackground(bp.editorApproved ? null : Color.red);
            }
            // The background is set again after super because DefaultListCellRenderer resets it
            // from the selection state, which would overwrite the earlier call.
            super.getListCellRendererComponent(list, newValue, index, isSelected,
                    cellHasFocus);
            if (bp == null) {
                setBackground(Color.black);
            } else {
                setBackground(bp.editorApproved ? null : Color.red);
            }
            return this;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Every selection change loads the chosen blueprint into the ship editor, then recomputes
        // the red flags and repaints so the list shows them.
        sep.setBlueprint(prints.getSelectedValue());
        refreshBlueprintHighlights();
        repaint();
    }

    /**
     * Sets editorApproved on every blueprint. It is true when Blueprint.shouldCommandCenterBuild
     * says the command centre builds the blueprint. Otherwise it is true only if some blueprint
     * has a production or upgrade ability whose product is that same object. Matching is by
     * reference, so an equal but separate Blueprint does not count. The work grows with the square
     * of the blueprint count times the abilities per blueprint.
     */
    public void refreshBlueprintHighlights() {
        for (Blueprint bp : planet.blueprints) {
            if (!Blueprint.shouldCommandCenterBuild(planet, bp)) {
                boolean built = false;
                // The labelled break leaves both inner loops and the builder loop at the first
                // match, since one builder is enough.
                outer:
                for (Blueprint builder : planet.blueprints) {
                    for (AbilityProduction production : builder.getAbilities(AbilityProduction.class)) {
                        if (production.product == bp) {
                            built = true;
                            break outer;
                        }
                    }
                    for (AbilityUpgrade upgrade : builder.getAbilities(AbilityUpgrade.class)) {
                        if (upgrade.product == bp) {
                            built = true;
                            break outer;
                        }
                    }
                }
                bp.editorApproved = built;
            } else {
                bp.editorApproved = true;
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        // Flags are refreshed on every paint, so changes made in the ship editor show up without a
        // selection event.
        refreshBlueprintHighlights();
        // A size mismatch means blueprints were added or removed elsewhere, so the list is rebuilt
        // from planet.blueprints. Only the count is compared, so a reorder at equal size does not
        // cause a rebuild here.
        if (prints.getModel().getSize() != planet.blueprints.length) {
            DefaultListModel<Blueprint> model = new DefaultListModel<Blueprint>();
            for (Blueprint bp : planet.blueprints) {
                model.addElement(bp);
            }
            int index = prints.getSelectedIndex();
            prints.setModel(model);
            // The old index is restored only if it is still in range: going from 5 to 4 blueprints
            // with index 4 selected leaves nothing selected, since 4 < 4 fails.
            if (index < prints.getModel().getSize()) {
                prints.setSelectedIndex(index);
            }
        }
        super.paintComponent(g);
    }
    /**
     * Null until Save as or Open sets it, and reset to null by New; while it is null, Save behaves
     * like Save as.
     */
    File currentFile = null;

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The design check runs before the dialog and only warns; saving goes ahead whatever
            // it finds.
            if (e.getSource() == saveAs || (e.getSource() == save && currentFile == null)) {
                checkAndWarnPlanetErrors();
                int ans = jfc.showSaveDialog(parent);
                File temp = jfc.getSelectedFile();
                if (ans == JFileChooser.APPROVE_OPTION && temp != null) {
                    String name = temp.getName();
                    // Extension handling: "base.txt" becomes "base.pw-planet", "base" becomes
                    // "base.pw-planet", and "base.pw-planet" is kept. The dot is searched in the
                    // file name, so a dot in a folder name is never taken for the extension; the
                    // cut on the absolute path then finds that same last dot.
                    if (name.lastIndexOf('.') != -1) {
                        if (!name.substring(name.lastIndexOf('.'), name.length()).equals(".pw-planet")) {
                            temp = new File(temp.getAbsolutePath().substring(0, temp.getAbsolutePath().lastIndexOf('.')) + ".pw-planet");
                        }
                    } else {
                        temp = new File(temp.getAbsolutePath() + ".pw-planet");
                    }
                    // Remembered so a later Save writes here without asking.
                    currentFile = temp;
                    planet.saveTo(temp);
                }
            } else if (e.getSource() == save) {
                checkAndWarnPlanetErrors();
                planet.saveTo(currentFile);
            } else if (e.getSource() == newButton) {
                // showConfirmDialog offers Yes, No and Cancel; only Yes goes ahead.
                int result = JOptionPane.showConfirmDialog(this, "This will erase all current data. Are you sure?");
                if (result == JOptionPane.YES_OPTION) {
                    Planet newPlanet = new Planet(1);
                    newPlanet.makeDefaults();
                    newPlanet.setName("My Planet");
                    // this.planet is replaced before renewList, which reads it, and before
                    // parent.setPlanet, which passes the planet to every tab and, through
                    // setPlanet below, back to this panel's ship editor.
                    this.planet = newPlanet;
                    this.currentFile = null;
                    this.renewList();
                    this.parent.setPlanet(newPlanet);
                    // Replaces the chooser's remembered file with newplanet.pw-planet in the same
                    // folder, so the old file name is no longer offered on the next Save as.
                    if (jfc.getSelectedFile() != null) {
                        jfc.setSelectedFile(new File(jfc.getSelectedFile().getParent() + "/newplanet.pw-planet"));
                    }
                }
            } else if (e.getSource() == open) {
                int ans = jfc.showOpenDialog(parent);
                File file = jfc.getSelectedFile();
                if (ans == JFileChooser.APPROVE_OPTION && file != null) {
                    // currentFile is set only after loadFrom returns. If loading throws, the
                    // previous planet and file stay in place and the error dialogs below are
                    // shown.
                    this.planet = Planet.loadFrom(file, true);
                    currentFile = file;
                    this.renewList();
                    this.parent.setPlanet(planet);
                }
            } else if (e.getSource() == setPlanetName) {
                // The dialog returns null on cancel, which leaves the name unchanged; an empty
                // string is accepted.
                String s = JOptionPane.showInputDialog("Enter a Planet Name", this.planet.name);
                if (s != null) {
                    this.planet.setName(s);
                }
            } else if (e.getSource() == setPlanetColor) {
                // Null means the colour chooser was cancelled.
                Color c = JColorChooser.showDialog(this.parent, "Choose Planet Color", this.planet.getColor());
                if (c != null) {
                    this.planet.setColor(c);
                }
            } else if (e.getSource() == setCommandCenterSprite) {
                // Shows the planet's sprite model in a scrollable list inside a confirm dialog. On
                // OK the selected sprite, which is null if none was picked, is passed to
                // setCommandCenterSprite.
                JList<GameSpriteFrame> sprites = new JList<GameSpriteFrame>(this.planet.getSprites());
                sprites.setCellRenderer(new SpriteRenderer(this.spriteManager, this.colorPalette));
                int x = JOptionPane.showConfirmDialog(this.parent, new JScrollPane(sprites), "Set Sprite", JOptionPane.OK_CANCEL_OPTION);
                if (x == JOptionPane.OK_OPTION) {
                    GameSpriteFrame sprite = sprites.getSelectedValue();
                    this.planet.setCommandCenterSprite(sprite);
                }
            } else if (e.getSource() == returnToMenu) {
                parent.returnToMenu();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            JOptionPane.showMessageDialog(
                    this.parent,
                    "Error with base report of this: " + exc.getMessage()
                    + "\n (next message will report more details.)");
            JOptionPane.showMessageDialog(this.parent, exc.getStackTrace());
        }
    }

    /**
     * Only warns and never blocks. It counts blueprints with no sprite reference and remembers the
     * first one's name. It shows one error dialog for each production or upgrade ability with a
     * null product and for each ore extractor whose blueprint costs ore. It then checks the
     * command centre sprite and folds any failure into a single sprite summary.
     */
    private void checkAndWarnPlanetErrors() {
        int numBadSprites = 0;
        String firstBadSpriteName = null;
        for (Blueprint blueprint : this.planet.getBlueprints()) {
            if (blueprint.getSpriteRef() == null) {
                if (firstBadSpriteName == null) {
                    firstBadSpriteName = blueprint.getName();
                }
                numBadSprites++;
            }
        }
        for (Blueprint blueprint : this.planet.getBlueprints()) {
            for (Ability ability : blueprint.getAbilities()) {
                if (ability instanceof AbilityProduction) {
                    AbilityProduction production = (AbilityProduction) ability;
                    if (production.product == null) {
                        JOptionPane.showMessageDialog(
                                getRootPane(),
                                blueprint.getName() + " has " + production.getToolTip() + " with a null or unspecified reference. This will crash the game.",
                                "Design Errors",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (ability instanceof AbilityUpgrade) {
                    AbilityUpgrade production = (AbilityUpgrade) ability;
                    if (production.product == null) {
                        JOptionPane.showMessageDialog(
                                getRootPane(),
                                blueprint.getName() + " has " + production.getToolTip() + " with a null or unspecified reference. This will crash the game.",
                                "Design Errors",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (ability instanceof AbilityExtractOre && blueprint.calcFinalOreCost() != 0) {
                    JOptionPane.showMessageDialog(
                            getRootPane(),
                            blueprint.getName() + " has the Extract Ore ability, but it also COSTS ORE to create! You better know what you're doing.",
                            "Design Errors",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        boolean commandCenterOk = false;
        // The command centre link counts as present when any sprite's name equals
        // getCommandCenterSprite(). A missing link adds one to the bad count and is named "Command
        // Center" only if no blueprint was already bad.
        for (int i = 0; i < this.planet.getSprites().size(); i++) {
            GameSpriteFrame sprite = this.planet.getSprites().getElementAt(i);
            if (sprite.getName().equals(this.planet.getCommandCenterSprite())) {
                commandCenterOk = true;
            }
        }
        if (!commandCenterOk) {
            if (firstBadSpriteName == null) {
                firstBadSpriteName = "Command Center";
            }
            numBadSprites++;
        }
        // Example: two blueprints without sprites, the first named Scout, plus a broken command
        // centre link give 3, and the message reads "Scout and 2 other ships are using unspecified
        // sprite files. This may crash the game on startup." followed by the command centre note.
        if (numBadSprites > 0) {
            StringBuilder warningMessage = new StringBuilder();
            warningMessage.append(firstBadSpriteName);
            if (numBadSprites > 1) {
                warningMessage.append(" and ");
                warningMessage.append(numBadSprites - 1);
                warningMessage.append(" other ships are using unspecified sprite files.");
            } else {
                warningMessage.append(" is using an unspecified sprite file.");
            }
            warningMessage.append(" This may crash the game on startup.");
            if (!commandCenterOk) {
                warningMessage.append("\n(Be sure to also check Command Center Sprite selection, and that you did not rename the command center sprite.\nVerifier reports Command Center name->sprite link is broken.)");
            }
            JOptionPane.showMessageDialog(
                    getRootPane(),
                    warningMessage.toString(),
                    "Design Errors",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Points the ship editor at the new planet and its first blueprint. In the New and Open paths
     * this.planet was replaced before the parent called this method, so the highlights below are
     * computed for that same planet.
     */
    public void setPlanet(Planet planet) {
        sep.setPlanet(planet);
        sep.setBlueprint(planet.getBlueprint(0));
        refreshBlueprintHighlights();
        repaint();
    }
}
