/*
 * Edits one Blueprint of a Planet in place through three Swing tabs. The outer panel holds the
 * blueprint in print; the Basics and Defenses panels load it with updateFromPrint and write it
 * back with storeToPrint. Each panel sits behind an isUpdating flag so that events raised by its
 * own setValue calls are not stored back. The Abilities tab pairs a list mirroring print.abilities
 * with AbilityStatsPanel, which builds editors for the selected ability's public fields by
 * reflection. updateFromBlueprint runs on every paint and after each store; it recalculates cost
 * and refreshes every tab plus the owning editor's tree.
 */
package game.spacewar.planet;

import com.badlogic.gdx.Gdx;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.planet.powers.PlanetPower;
import game.spacewar.spriteworkshop.SpriteRenderer;
import game.spacewar.util.IconUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Ship Editor Panel consists of three tabs - the "Defenses" tab, "Basics"
 * tab and "Abilities" tab. <br/>
 * <br/>
 * The Basics tab shows the name of the unit, movespeed and class, and lets the
 * user choose a specialization and the unit's sprite. It also lists the units
 * this one produces or upgrades into, and the units that produce or upgrade
 * into it. <br/>
 * The Defenses tab allows the user to set the hit points and resistances of
 * this blueprint. <br/>
 * The Abilities tab lists the blueprint's abilities and allows the user to
 * add, remove and configure them.
 *
 */
public class ShipEditorPanel extends JTabbedPane implements ActionListener, ListSelectionListener {
	/**
	 * Dark blue backdrop used by the tabbed pane, the inner panels, the ability list and the
	 * read-only cost fields.
	 */
	Color background = new Color(0, 0, 60);

	/**
	 * Planet used for canBeLearned checks, for the fallback in setBlueprint, for the choices in
	 * BLUEPRINT editors and for the sprite list. setPlanet replaces it and hands it to both
	 * ability renderers.
	 */
	Planet planet;
	/**
	 * Blueprint under edit. The inner panels read and write it through ShipEditorPanel.this.print
	 * instead of keeping their own reference, so setBlueprint retargets every tab at once.
	 */
	Blueprint print;

	JScrollPane abilityListPane;
	JList<Ability> abilityList;
	/**
	 * Raised while updateAbilityList rebuilds and reselects the list. valueChanged then ignores
	 * the selection events this causes, and updateAbilityList sets the stats panel itself.
	 */
	boolean abilityListIsUpdating = false;
	/**
	 * Display model of print.abilities. It holds its own element slots, so each change to the
	 * blueprint's list must be mirrored here, either by copyFrom or by the paired set and swap
	 * calls in the key handler.
	 */
	WrapperListModel<Ability> abilities;

	/**
	 * Kept as fields so setPlanet can repoint both renderers. The tree renderer is reused by every
	 * popup tree that refreshAbilityPopupChooser builds.
	 */
	AbilityTreeRenderer abilityRendererA;
	AbilityRenderer abilityRendererB;

	/**
	 * Shared fonts. PLAIN_FONT is for fields, buttons and lists, TITLE_FONT for titled borders,
	 * BIG_TITLE_FONT for the ship name and ITALIC_FONT for the stats panel hints.
	 */
	public static final Font PLAIN_FONT = new Font("Tahoma", Font.PLAIN, 16);
	public static final Font TITLE_FONT = new Font("Tahoma", Font.BOLD, 24);
	public static final Font BIG_TITLE_FONT = new Font("Tahoma", Font.BOLD, 36);
	public static final Font ITALIC_FONT = new Font("Tahoma", Font.ITALIC, 16);

	/**
	 * Just a wrapper for a DefaultListModel that allows copying directly from a
	 * list. Extending DefaultListModel allows the generality of the model to work
	 * with other Swing classes.
	 */
	public static class WrapperListModel<E> extends DefaultListModel<E> {
		/**
		 * Source list from the last copy. The model keeps its own slots, so copyFrom() with no
		 * argument is needed to pick up adds, removes or swaps made directly on this list.
		 */
		List<E> stuff;

		/**
		 * Remembers the list and appends its elements in order, so model index i starts out
		 * matching list index i.
		 */
		public WrapperListModel(final List<E> abilities) {
			this.stuff = abilities;
			for (final E ele : abilities) {
				addElement(ele);
			}
		}

		/**
		 * Switches to a new source list and rebuilds. clear() fires one removal event, then each
		 * addElement fires its own add event.
		 */
		public void copyFrom(final List<E> abilities) {
			this.stuff = abilities;
			clear();
			for (final E ele : abilities) {
				addElement(ele);
			}
		}

		/**
		 * Re-reads the remembered list. updateAbilityList uses this after the blueprint's ability
		 * list has changed underneath the model.
		 */
		public void copyFrom() {
			copyFrom(stuff);
		}
	}

	// Defaults
	List<Ability> defaultAbilitiesList = Arrays.asList(new Ability[] { new AttackRocket(1, 3),
			new AttackIonCannon(1, 3), new AttackLaser(1, 3), new AttackEnergy(1, 3), new AttackElectricity(1, 3),
			new AttackGravity(3, 3),
			new AttackRailgun(7, 5),
			new AbilityRailgun(3, 5), new AbilityMine(3, 1, 2),
			new AbilityTransporter(5, 1),
			new AbilityReceiver(5), new AbilityStealth(), new PassiveDetection(1), new AbilityRepair(1, 1),
			new PassiveLightningRod(), new AbilityForceField(10, 1, 3), new AbilityShield(3, 1, 1),
			new PassiveShield(3, 1), new AbilityProduction(null), new AbilityUpgrade(null), new PowerGeothermal(1),
			new PowerFossilFuel(1), new PowerSolar(1), new Refinery(1), new IridiumMine(1), new AbilityExtractOre(1, 1),
			new AbilityTimeJump(), new AbilityWarpJump(), new AbilityKamikazeStrike(20, 6, 5),
			new AttackPsionic(3, 3), new AbilityStrafeGunsLaser(3, 3), new AbilityStrafeGunsMinigun(3, 3),
			new AbilityPointDefenseRockets(10, 10, 5, 3), new UnimassConverter(3) });
	/**
	 * List model over the prototype abilities above. The Add Ability popup builds its tree from
	 * defaultAbilitiesList, and actionPerformed adds the result of copy() on the chosen prototype,
	 * not the prototype itself.
	 */
	ListModel<Ability> defaultAbilities = new WrapperListModel<Ability>(defaultAbilitiesList);

	/**
	 * Both buttons report to this panel's actionPerformed, which tells them apart by event source.
	 */
	JButton addAbility = new JButton("Add Ability");
	JButton removeAbility = new JButton("Remove");

	/**
	 * Editor for the selected ability. Its getAbility value is captured before each list rebuild
	 * so that the same ability can be reselected afterwards.
	 */
	AbilityStatsPanel abilityStats;
	BasicsPanel basics;
	/**
	 * Created during field initialisation, before the constructor assigns print. Its first
	 * updateFromPrint therefore sees a null blueprint and does nothing because of its null check.
	 */
	DefensesPanel defenses = new DefensesPanel();

	/**
	 * Name shown in large type. setBlueprint and updateFromBlueprint rewrite it from the
	 * blueprint.
	 */
	JLabel currentShipName = new JLabel("Current Ship Name");

	/**
	 * Owning planet editor, which may be null. updateFromBlueprint asks it to update its tree
	 * after each refresh.
	 */
	PlanetEditorPanel parent;
	/**
	 * Passed to every renderer and used to draw the sprite button's 64-pixel icon.
	 */
	private final ColorPalette colorPalette;
	private final AWTSpriteManager spriteManager;

	/**
	 * Builds the three tabs, wires the listeners and loads currentPrint. Both inner panels are
	 * built while print is still null, so the real data arrives through setBlueprint near the end.
	 */
	public ShipEditorPanel(final Planet parentPlanet, final Blueprint currentPrint, final PlanetEditorPanel parent, final AWTSpriteManager spriteManager, final ColorPalette colorPalette) {
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
		// Built here rather than in a field initialiser because its constructor hands
		// spriteManager and colorPalette to its renderers, and those fields are only assigned just
		// above.
		this.basics = new BasicsPanel();

		setForeground(Color.WHITE);
		setBackground(this.background);
		this.parent = parent;

		// Border type 1 is BevelBorder.LOWERED.
		setBorder(BorderFactory.createBevelBorder(1));

		this.planet = parentPlanet;
		this.print = currentPrint;
		// currentPrint is dereferenced here, so unlike setBlueprint the constructor needs a
		// non-null blueprint.
		this.abilities = new WrapperListModel<Ability>(this.print.abilities);
		this.abilityList = new JList<Ability>(this.abilities);
		this.abilityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.abilityListPane = new JScrollPane(this.abilityList);
		this.abilityList.setForeground(new Color(0, 255, 255));
		this.abilityList.setBackground(this.background);
		this.abilityList.setFont(PLAIN_FONT);
		// Only key releases act. They reorder abilities in both the list model and the blueprint,
		// so unit ability order can be edited with the arrow keys.
		this.abilityList.addKeyListener(new KeyListener() {

			public void keyTyped(final KeyEvent e) {

			}

			// The JList's own arrow binding has already moved the selection on key press. Example
			// with [A, B, C] and B selected: Up moves the selection to A at 0, and on release 0
			// and 1 are swapped to give [B, A, C]. Index 0, now B, is then reselected, so B moved
			// up. Down mirrors this: the selection reaches C at 2, and swapping 1 and 2 leaves B
			// at 2.
			public void keyReleased(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					final int selectedIndex = ShipEditorPanel.this.abilityList.getSelectedIndex();
					// Requires a following item to swap with, so the last row is left alone.
					if ((selectedIndex >= 0) && (selectedIndex < (ShipEditorPanel.this.abilities.size() - 1))) {
						final Ability upperGuy = ShipEditorPanel.this.abilities.get(selectedIndex);
						final Ability lowerGuy = ShipEditorPanel.this.abilities.get(selectedIndex + 1);
						ShipEditorPanel.this.abilities.set(selectedIndex + 1, upperGuy);
						ShipEditorPanel.this.abilities.set(selectedIndex, lowerGuy);
						// The same swap is made on the blueprint's list so the model and the
						// blueprint keep the same order.
						Collections.swap(ShipEditorPanel.this.print.abilities, selectedIndex, selectedIndex + 1);
						// Selecting 0 first makes the final setSelectedIndex a real change unless
						// the target is 0 itself. The selection listener then points the stats
						// panel at the ability now at that row.
						ShipEditorPanel.this.abilityList.setSelectedIndex(0);
						ShipEditorPanel.this.abilityList.setSelectedIndex(selectedIndex);
					}
				}
				else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					final int selectedIndex = ShipEditorPanel.this.abilityList.getSelectedIndex();
					// Index 0 has no item above it, and -1 means nothing is selected.
					if (selectedIndex > 0) {
						final Ability upperGuy = ShipEditorPanel.this.abilities.get(selectedIndex - 1);
						final Ability lowerGuy = ShipEditorPanel.this.abilities.get(selectedIndex);
						ShipEditorPanel.this.abilities.set(selectedIndex - 1, lowerGuy);
						ShipEditorPanel.this.abilities.set(selectedIndex, upperGuy);
						Collections.swap(ShipEditorPanel.this.print.abilities, selectedIndex, selectedIndex - 1);
						ShipEditorPanel.this.abilityList.setSelectedIndex(0);
						ShipEditorPanel.this.abilityList.setSelectedIndex(selectedIndex);
					}
				}
			}

			public void keyPressed(final KeyEvent e) {

			}
		});
		this.abilityRendererA = new AbilityTreeRenderer(this.planet, false, spriteManager, colorPalette);
		this.abilityList.setCellRenderer(this.abilityRendererB = new AbilityRenderer(this.planet, true, spriteManager, colorPalette));

		// Starts with no ability, which shows the no-selection hint until updateAbilityList picks
		// one.
		this.abilityStats = new AbilityStatsPanel(null, this);

		this.currentShipName.setText(this.print.getName());
		this.currentShipName.setForeground(Color.WHITE);
		this.currentShipName.setFont(BIG_TITLE_FONT);

		final JPanel abilitiesPanel = new JPanel();
		abilitiesPanel.setBackground(this.background);
		final GroupLayout abLayout = new GroupLayout(abilitiesPanel);
		// Horizontally, the two buttons over the list form a column beside the stats panel.
		// Vertically, the buttons sit on top of the list while the stats panel spans the full
		// height.
		abLayout.setHorizontalGroup(abLayout.createSequentialGroup()
				.addGroup(abLayout.createParallelGroup()
						.addGroup(abLayout.createSequentialGroup().addComponent(this.addAbility)
								.addComponent(this.removeAbility))
						.addComponent(this.abilityListPane))
				.addComponent(this.abilityStats));
		abLayout.setVerticalGroup(abLayout.createParallelGroup()
				.addGroup(abLayout.createSequentialGroup()
						.addGroup(abLayout.createParallelGroup().addComponent(this.addAbility)
								.addComponent(this.removeAbility))
						.addComponent(this.abilityListPane))
				.addComponent(this.abilityStats));
		abilitiesPanel.setLayout(abLayout);
		abilitiesPanel.add(this.addAbility);
		abilitiesPanel.add(this.removeAbility);
		abilitiesPanel.add(this.abilityListPane);
		abilitiesPanel.add(this.abilityStats);

		addTab("Basics", this.basics);
		addTab("Defenses", this.defenses);
		addTab("Abilities", abilitiesPanel);

		// Each tab switch rebuilds the Add Ability tree against the blueprint's current type,
		// specialization and planet powers.
		addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				ShipEditorPanel.this.refreshAbilityPopupChooser(true);
			}
		});

		// Loads the blueprint before the list selection listener is attached. During this first
		// load the stats panel is set only by updateAbilityList's direct setAbility call.
		setBlueprint(currentPrint);
		this.addAbility.addActionListener(this);
		this.addAbility.setFont(PLAIN_FONT);
		this.removeAbility.addActionListener(this);
		this.removeAbility.setFont(PLAIN_FONT);
		this.abilityList.addListSelectionListener(this);
		// Builds the first popup tree, so each later rebuild has an earlier tree to copy expanded
		// nodes and selection from.
		refreshAbilityPopupChooser(true);
	}

	/**
	 * Switches the editor to another blueprint. A null argument falls back to the planet's
	 * blueprint 0. If that is null too, the list model and name label keep their old content and
	 * the panels skip their loads.
	 */
	public void setBlueprint(Blueprint currentPrint) {
		if (currentPrint == null) {
			currentPrint = this.planet.getBlueprint(0);
		}
		this.print = currentPrint;

		if (this.print != null) {
			this.abilities.copyFrom(this.print.abilities);
		}

		this.defenses.updateFromPrint();
		this.basics.updateFromPrint();

		if (this.print != null) {
			this.currentShipName.setText(this.print.getName());
		}
		// Passing null means no earlier ability is reselected, so the stats panel follows whatever
		// row the old index lands on.
		updateAbilityList(null);
	}

	/**
	 * Only the planet reference and the renderers change. The blueprint in print is not reloaded
	 * here.
	 */
	public void setPlanet(final Planet p) {
		this.planet = p;
		this.abilityRendererA.setPlanet(p);
		this.abilityRendererB.setPlanet(p);
	}

	/**
	 * Re-entry guard for updateFromBlueprint. The storeToPrint and storeToAbility methods call
	 * back into it while it may already be refreshing their panels.
	 */
	boolean isUpdating = false;

	/**
	 * Supplies the choices and index lookups of BLUEPRINT editors. Those editors match values by
	 * position in this array, so it has to list blueprints in the same order on every call.
	 */
	public Blueprint[] getAvailableBlueprints() {
		return this.planet.getBlueprints();
	}

	/**
	 * Full refresh from the blueprint. It recalculates the materials cost, reloads both inner
	 * panels and rebuilds the ability list, keeping the stats panel on the same ability. Nested
	 * calls return at once while the guard is set.
	 */
	public void updateFromBlueprint() {
		final boolean wasUpdating = this.isUpdating;
		if (!this.isUpdating) {
			this.isUpdating = true;
			// Recalculated first so the inner panels read up-to-date costs.
			this.print.calcFinalMpCost();
			this.currentShipName.setText(this.print.getName());

			// Captured before the list rebuild, which would otherwise reset the stats panel to
			// whatever row the old index hits.
			final Ability lastAbility = this.abilityStats.getAbility();

			this.defenses.updateFromPrint();
			this.basics.updateFromPrint();
			updateAbilityList(lastAbility);

			if (this.parent != null) {
				this.parent.updateTree();
			}

			// Restores the value seen on entry. That value is always false inside this branch, so
			// the guard is cleared.
			this.isUpdating = wasUpdating;
		}
	}

	/**
	 * Every repaint resynchronises all tabs with the blueprint. Changes made elsewhere, such as in
	 * the planet editor, appear without an explicit notification, at the cost of a full rebuild
	 * per paint.
	 */
	@Override
	public void paintComponent(final Graphics g) {
		updateFromBlueprint();
		super.paintComponent(g);
	}

	/**
	 * Rebuilds the model from the blueprint's list, then picks the selection. It reselects
	 * lastAbility if it is still present, else the old row index capped at the model size.
	 * Selection events are suppressed meanwhile, so the stats panel is updated directly.
	 */
	public void updateAbilityList(final Ability lastAbility) {
		this.abilityListIsUpdating = true;

		// Read before copyFrom, because clearing the model also clears the selection.
		final int index = this.abilityList.getSelectedIndex();

		this.abilities.copyFrom();
		// contains compares with equals. When the ability survives, its editors are refreshed in
		// place and setSelectedValue scrolls to it.
		if (this.abilities.contains(lastAbility)) {
			this.abilityList.setSelectedValue(lastAbility, true);
			this.abilityStats.updateFromAbility();
		}
		else {
			// Example: with three abilities and row 1 selected, a rebuild that drops lastAbility
			// selects row 1 again. The stats panel then shows whatever getSelectedValue returns,
			// and null brings back the no-selection hint.
			this.abilityList.setSelectedIndex(Math.min(index, this.abilities.size()));
			this.abilityStats.setAbility(this.abilityList.getSelectedValue());
		}

		this.abilityListIsUpdating = false;

	}

	private JSplitPane abilityPopupSplitPane;
	private AbilityTree abilityTree;
	/**
	 * Type, specialization and planet powers of the blueprint as of the last popup rebuild. The
	 * powers are copied into their own list, so later changes to the planet's list do not alter
	 * the snapshot.
	 */
	Blueprint.Type abilityPopupBlueprintType;
	Blueprint.Specialization abilityPopupBlueprintSpecialization;
	List<PlanetPower> abilityPopupPlanetPowers;

	/**
	 * Add and Remove handler. Add shows the ability tree in a confirm dialog, copies the choice,
	 * validates it with canBeLearned and gives active abilities a free hotkey. Remove drops the
	 * selected ability. Both then refresh the list, the whole editor and the window.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.addAbility) {
			// Remembered so the stats panel returns to the same ability after the list is rebuilt.
			final Ability lastAbility = this.abilityStats.getAbility();
			refreshAbilityPopupChooser(false);
			final int x = JOptionPane.showConfirmDialog(this, this.abilityPopupSplitPane, "Add Ability",
					JOptionPane.OK_CANCEL_OPTION);
			// Cancel, closing the dialog, or OK with nothing selected in the tree adds nothing.
			if ((x == JOptionPane.OK_OPTION) && (this.abilityTree.getSelectedAbility() != null)) {
				final Ability newAbility = (Ability) this.abilityTree.getSelectedAbility().copy();
				// A null result means the blueprint may learn the ability. Any other value is an
				// error message shown to the user instead of adding.
				final String err = newAbility.canBeLearned(this.planet, this.print);
				if (err == null) {
					// autoset hotkey if possible
					if (newAbility instanceof ActiveAbility) {
						// Collects the hotkeys already taken by the blueprint's active abilities,
						// whatever their values.
						final Set<Character> hotkeys = new HashSet<>();
						for (final Ability ability : this.print.abilities) {
							if (ability instanceof ActiveAbility) {
								final ActiveAbility existingAbilityWithHotkey = (ActiveAbility) ability;
								hotkeys.add(existingAbilityWithHotkey.hotKey);
							}
						}
						final ActiveAbility activeAbility = (ActiveAbility) newAbility;
						// Letters are tried in this order and the first free one wins. Example: if
						// Q and W are taken, the new ability gets E. If all 26 are taken, the copy
						// keeps the hotkey it already had.
						final String hKeys = "QWERASDFZXCVTYUIOPGHJKLBNM";
						for (int i = 0; i < hKeys.length(); i++) {
							final char suggestedHotKey = hKeys.charAt(i);
							if (!hotkeys.contains(suggestedHotKey)) {
								activeAbility.hotKey = suggestedHotKey;
								break;
							}
						}
					}
					// The ability goes into the blueprint first, and updateAbilityList's copyFrom
					// then brings it into the model.
					this.print.add(newAbility);
					updateAbilityList(lastAbility);
				}
				else {
					JOptionPane.showMessageDialog(this, err, "Error", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else if (e.getSource() == this.removeAbility) {
			final Ability lastAbility = this.abilityStats.getAbility();
			final Ability selection = this.abilityList.getSelectedValue();
			// With no selection nothing is removed, but the list is still rebuilt.
			if (selection != null) {
				this.print.remove(selection);
			}
			updateAbilityList(lastAbility);
		}
		// Runs for either button, even after a cancel, so costs and labels follow the change.
		updateFromBlueprint();
		getRootPane().repaint();
	}

	/**
	 * Builds a new ability tree over the prototype list for the current blueprint. It is placed in
	 * a split pane beside a text pane that shows the selected ability's full tip. Expanded nodes
	 * and selection are copied from the previous tree, so the popup reopens where the user left
	 * it.
	 */
	private void refreshAbilityPopupChooser(final boolean force) {
		final AbilityTree lastAbilityTree = this.abilityTree;
		// A new tree is built each time so that it reflects the blueprint as it is now.
		this.abilityTree = new AbilityTree(this.defaultAbilitiesList, this.print);
		final JTextPane tooltipPane = new JTextPane();
		tooltipPane.setPreferredSize(new Dimension(340, 480));
		final JScrollPane abilityScrollPane = new JScrollPane(this.abilityTree);
		abilityScrollPane.setPreferredSize(new Dimension(350, 480));
		this.abilityPopupSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, abilityScrollPane, tooltipPane);

		tooltipPane.setFont(PLAIN_FONT);
		this.abilityTree.setFont(PLAIN_FONT);

		this.abilityTree.setCellRenderer(this.abilityRendererA);
		this.abilityTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The listener captures this particular tooltipPane. Clearing the selection leaves the
		// last tip text in place.
		this.abilityTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent e) {
				final Ability selectedAbility = ShipEditorPanel.this.abilityTree.getSelectedAbility();
				if (selectedAbility != null) {
					tooltipPane.setText(selectedAbility.getUberTip());
				}
			}
		});

		// Reads the powers of the blueprint's own planet, which may differ from this.planet after
		// setPlanet.
		this.abilityPopupPlanetPowers = new ArrayList<>(this.print.planet.getPowers());
		this.abilityPopupBlueprintSpecialization = this.print.getSpecialization();
		this.abilityPopupBlueprintType = this.print.getType();
		if (lastAbilityTree != null) {
			lastAbilityTree.transferExpandedNodesAndSelectionTo(this.abilityTree);
		}
	}

	/**
	 * Keeps a resistance slider and spinner in step. The slider runs 0 to 10000 in hundredths of a
	 * percent and the spinner 0.0 to 100.0 in percent, and both are capped at 75 percent. Example:
	 * dragging to 8000 is pulled back to 7500 and shows 75.0, while typing 42.5 moves the slider
	 * to 4250.
	 */
	public static class DefBarHandler implements ChangeListener {
		JSlider bar;
		JSpinner spinner;
		/**
		 * Set while this handler writes to the other control, so the change event it causes is
		 * ignored instead of echoing back.
		 */
		boolean isAdjusting = false;

		public DefBarHandler(final JSlider slider, final JSpinner spinner) {
			this.bar = slider;
			this.spinner = spinner;
		}

		public void stateChanged(final ChangeEvent e) {
			if (!this.isAdjusting) {
				if (e.getSource() == this.bar) {
					this.isAdjusting = true;

					// This setValue fires a nested event, which the raised isAdjusting flag makes
					// this method ignore.
					if (this.bar.getValue() > 7500) {
						this.bar.setValue(7500);
					}

					// Dividing by 100.0 turns hundredths into a percent, so 4250 becomes 42.5.
					this.spinner.setValue(this.bar.getValue() / 100.0);
					this.isAdjusting = false;
				}
				else if (e.getSource() == this.spinner) {
					this.isAdjusting = true;
					// A cast to double on an Object unboxes through Double, so an Integer value
					// would throw ClassCastException. Such values are skipped.
					if (!(this.spinner.getValue() instanceof Integer)) {
						if ((int) (((double) this.spinner.getValue()) * 100.0) > 7500) {
							this.spinner.setValue(75.0);
						}

						// The cast truncates. 0.29 * 100.0 evaluates to 28.999999999999996, so the
						// slider lands on 28.
						this.bar.setValue((int) (((double) this.spinner.getValue()) * 100.0));
					}
					this.isAdjusting = false;
				}
			}
		}
	}

	/**
	 * Edits hit points and one resistance per armor type whose canResist is true. Every control
	 * also reports to this panel, which stores the whole form into the blueprint and updates the
	 * defense cost line.
	 */
	public class DefensesPanel extends JPanel implements ChangeListener {
		JLabel lblHp;
		JSpinner hpField;

		List<JLabel> defLabels = new ArrayList<>();
		List<JSlider> defBars = new ArrayList<>();
		List<JSpinner> defSpinners = new ArrayList<>();
		boolean isUpdating = false;

		private final JLabel costFromDefenses;

		public DefensesPanel() {
			setBackground(ShipEditorPanel.this.background);
			setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Defenses", TitledBorder.LEADING,
					TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));

			this.lblHp = new JLabel("Hit Points:");
			this.lblHp.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblHp.setForeground(new Color(0, 255, 255));
			// Hit points range from 1 to 5000 in steps of 1, and the int arguments make the
			// spinner value an Integer.
			this.hpField = new JSpinner(new SpinnerNumberModel(1, 1, 5000, 1));

			final GroupLayout layout = new GroupLayout(this);
			GroupLayout.Group vertGroup = layout.createSequentialGroup();
			final GroupLayout.Group hDefLabelsGroup = layout.createParallelGroup();
			final GroupLayout.Group hDefBarsGroup = layout.createParallelGroup();
			final GroupLayout.Group hDefSpinnersGroup = layout.createParallelGroup();

			hDefLabelsGroup.addComponent(this.lblHp);
			vertGroup.addGap(12);
			vertGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(this.lblHp)
					.addComponent(this.hpField));
			this.hpField.addChangeListener(this);
			vertGroup.addGap(12);

			// Only armor types that can be resisted get a row. The defLabels, defBars and
			// defSpinners lists grow together, one entry per row.
			for (final Blueprint.ArmorType attackType : Blueprint.ArmorType.values()) {
				if (attackType.canResist()) {
					final JLabel defLabel = new JLabel(attackType.getDescription() + " Defense:");
					// Slider values are hundredths of a percent, matching the spinner through
					// DefBarHandler.
					final JSlider defBar = new JSlider(0, 10000);
					defBar.setValue(0);
					// Double arguments make the spinner hold Double values, which storeToPrint
					// casts to Double.
					final JSpinner defSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100.0, 0.01));
					this.defLabels.add(defLabel);
					this.defBars.add(defBar);
					this.defSpinners.add(defSpinner);

					defLabel.setForeground(new Color(0, 255, 255));
					defLabel.setFont(ShipEditorPanel.PLAIN_FONT);

					defBar.setForeground(new Color(0, 255, 255));
					defBar.setBackground(ShipEditorPanel.this.background);
					// The handler and this panel both listen to each control. When the slider
					// moves, the handler's spinner update fires the spinner's own event, and the
					// store on that event reads the already-updated spinner value.
					final DefBarHandler handler = new DefBarHandler(defBar, defSpinner);
					defBar.addChangeListener(handler);
					defSpinner.addChangeListener(handler);
					defBar.addChangeListener(this);
					defSpinner.addChangeListener(this);

					hDefLabelsGroup.addComponent(defLabel);
					hDefBarsGroup.addComponent(defBar);
					hDefSpinnersGroup.addComponent(defSpinner);

					vertGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(defLabel)
							.addComponent(defBar).addComponent(defSpinner));
					vertGroup.addGap(12);
				}
			}

			this.costFromDefenses = new JLabel("Cost from Defenses:");
			this.costFromDefenses.setFont(ShipEditorPanel.PLAIN_FONT);
			this.costFromDefenses.setForeground(new Color(0, 255, 255));
			this.costFromDefenses.setBackground(ShipEditorPanel.this.background);
			vertGroup.addComponent(this.costFromDefenses);
			vertGroup.addGap(12);

			layout.setVerticalGroup(vertGroup);
			layout.setHorizontalGroup(layout.createSequentialGroup().addGap(12).addGroup(hDefLabelsGroup)
					.addGroup(layout.createParallelGroup().addComponent(this.hpField)
							.addGroup(layout.createSequentialGroup().addGroup(hDefBarsGroup).addGroup(hDefSpinnersGroup))
							.addComponent(this.costFromDefenses))
					.addGap(12));

			setLayout(layout);

			// Runs during the outer field initialisation, when print is still null, so it only
			// sets and clears the guard.
			updateFromPrint();
		}

		/**
		 * Loads hit points, each resistance and the defense cost from the blueprint. The guard
		 * makes the change events from these setValue calls skip storeToPrint, so half-loaded
		 * values are never written back.
		 */
		public void updateFromPrint() {
			if (!this.isUpdating) {
				this.isUpdating = true;

				if (ShipEditorPanel.this.print != null) {
					this.hpField.setValue(ShipEditorPanel.this.print.getHp());

					final Blueprint.ArmorType[] atypes = Blueprint.ArmorType.values();
					for (int i = 0; i < atypes.length; i++) {
						if (atypes[i].canResist()) {
							// A resistance of 12.5 percent sets the slider to 1250 and the spinner
							// to 12.5.
							this.defBars.get(i).setValue((int) (ShipEditorPanel.this.print.getArmor(i) * 100.0));
							this.defSpinners.get(i).setValue(ShipEditorPanel.this.print.getArmor(i));
						}
					}

					// computeCostFromDefenses is recomputed from the blueprint on each load.
					this.costFromDefenses.setText(
							"Costs from Defenses: " + ShipEditorPanel.this.print.computeCostFromDefenses());
				}

				this.isUpdating = false;
			}
		}

		/**
		 * Writes the form into the blueprint and refreshes the editor. Unlike updateFromPrint it
		 * does not check print for null.
		 */
		public void storeToPrint() {
			if (!this.isUpdating) {
				this.isUpdating = true;

				// The cast holds because the hit point spinner model was built from int values.
				ShipEditorPanel.this.print.setHp((Integer) this.hpField.getValue());
				final Blueprint.ArmorType[] atypes = Blueprint.ArmorType.values();
				for (int i = 0; i < atypes.length; i++) {
					// Integer values are skipped because the Double cast would throw
					// ClassCastException.
					if (atypes[i].canResist() && !(this.defSpinners.get(i).getValue() instanceof Integer)) {
						ShipEditorPanel.this.print.setArmor(i, (Double) this.defSpinners.get(i).getValue());
					}
				}

				// Because this panel's guard is still raised, the outer refresh skips this panel's
				// updateFromPrint, so the controls are not reloaded in the middle of an edit.
				ShipEditorPanel.this.updateFromBlueprint();
				getRootPane().repaint();

				this.isUpdating = false;
			}
		}

		/**
		 * The cost line is rewritten even when storeToPrint was skipped, as it is for events
		 * raised during a load.
		 */
		public void stateChanged(final ChangeEvent e) {
			storeToPrint();
			this.costFromDefenses.setText("Costs from Defenses: " + ShipEditorPanel.this.print.computeCostFromDefenses());

		}
	}

	/**
	 * Shows the basic properties of a blueprint and allows the user to edit these
	 * properties.
	 *
	 */
	public class BasicsPanel extends JPanel implements ChangeListener, DocumentListener, ActionListener {
		JLabel lblName;
		JLabel lblMovespeed;
		JLabel lblCost;
		JLabel lblIridiumCost;
		JLabel lblOreCost;

		JTextField nameField;
		JSpinner speedField;
		JTextField costField;
		JTextField iridiumCostField;
		JTextField oreCostField;

		JPanel classPanel;
		JPanel specPanel;
		JRadioButton shipBtn;
		JRadioButton sateBtn;
		JRadioButton structBtn;
		List<SpecRadioButton> specializationButtons;
		/**
		 * Type the specialization buttons were last built for. rebuildSpecializationButtons
		 * compares against it so the buttons are rebuilt only when the class changes.
		 */
		Blueprint.Type lastUsedTypeForSpecButtons;
		ButtonGroup classButtons;
		ButtonGroup specButtonGroup;
		JButton setSprite;
		JButton setSpecialization;
		/**
		 * Guards updateFromPrint and storeToPrint against each other. Setting a radio button or
		 * spinner during a load raises stateChanged, which must not store.
		 */
		boolean isUpdating = false;
		/**
		 * Raised while a document event on the name field is handled, so a load reached from that
		 * store does not call setText inside the document's own notification, which Swing rejects
		 * with IllegalStateException.
		 */
		boolean isTypingName = false;
		/**
		 * Three cost icons loaded once, so updateFromPrint can swap the cost label's icon by
		 * planet power.
		 */
		private final ImageIcon materialsIcon;
		private final ImageIcon unimassIcon;
		private final ImageIcon powerIcon;

		/**
		 * Four read-only relationship lists that updateFromPrint refills on every load.
		 */
		JList<Blueprint> unitsBuilt;
		JList<Blueprint> unitsBuildingThis;
		JList<Blueprint> upgradesInto;
		JList<Blueprint> upgradesFrom;
		private final DefaultListModel<Blueprint> unitsBuiltModel;
		private final DefaultListModel<Blueprint> unitsBuildingThisModel;
		private final DefaultListModel<Blueprint> upgradesIntoModel;
		private final DefaultListModel<Blueprint> upgradesFromModel;

		public JLabel getLblCost() {
			return this.lblCost;
		}

		public JLabel getLblIridiumCost() {
			return this.lblIridiumCost;
		}

		public JLabel getLblOreCost() {
			return this.lblOreCost;
		}

		public JTextField getOreCostField() {
			return this.oreCostField;
		}

		public JTextField getIridiumCostField() {
			return this.iridiumCostField;
		}

		public JTextField getCostField() {
			return this.costField;
		}

		/**
		 * Rebuilds the specialization panel for the selected class. It holds the Choose
		 * Specialization button, a None button carrying a null specialization, and one button per
		 * Specialization of that type. Nothing changes when the class matches the last build.
		 */
		public void rebuildSpecializationButtons() {
			if ((this.lastUsedTypeForSpecButtons == null)
					|| (this.lastUsedTypeForSpecButtons != getSelectedType())) {
				this.lastUsedTypeForSpecButtons = getSelectedType();
				for (final SpecRadioButton button : this.specializationButtons) {
					// Old buttons are removed from the group before the panel is cleared, so the
					// group holds only the buttons of the current type.
					this.specButtonGroup.remove(button);
				}
				this.specPanel.removeAll();
				this.specPanel.add(this.setSpecialization);

				final GroupLayout layout = new GroupLayout(this.specPanel);
				GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
				GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup();
				verticalGroup.addComponent(this.setSpecialization);
				horizontalGroup.addComponent(this.setSpecialization);
				this.specializationButtons.clear();

				// Add 'None' as a selectable specialization.
				SpecRadioButton specItemButton = new SpecRadioButton("None", null);
				specItemButton.addChangeListener(this);
				// Specialization buttons are disabled. They only show the current choice, and
				// changes go through the chooser dialog.
				specItemButton.setEnabled(false);
				specItemButton.setFont(ShipEditorPanel.PLAIN_FONT);
				specItemButton.setForeground(new Color(0, 255, 255));
				specItemButton.setBackground(ShipEditorPanel.this.background);
				this.specButtonGroup.add(specItemButton);
				this.specializationButtons.add(specItemButton);
				this.specPanel.add(specItemButton);
				verticalGroup.addComponent(specItemButton);
				horizontalGroup.addComponent(specItemButton);

				// Example: with Ship selected, only specializations whose getType is SHIP get a
				// button.
				for (final Blueprint.Specialization spec : Blueprint.Specialization.values()) {
					if (spec.getType() == getSelectedType()) {
						specItemButton = new SpecRadioButton(spec.getText(), spec);
						specItemButton.setEnabled(false);
						specItemButton.setFont(ShipEditorPanel.PLAIN_FONT);
						specItemButton.setForeground(new Color(0, 255, 255));
						specItemButton.setBackground(ShipEditorPanel.this.background);
						specItemButton.setToolTipText(spec.getDescription());
						this.specButtonGroup.add(specItemButton);
						this.specializationButtons.add(specItemButton);
						this.specPanel.add(specItemButton);
						verticalGroup.addComponent(specItemButton);
						horizontalGroup.addComponent(specItemButton);
					}
				}
				layout.setHorizontalGroup(horizontalGroup);
				layout.setVerticalGroup(verticalGroup);
				this.specPanel.setLayout(layout);
			}
		}

		/**
		 * Radio button that remembers which specialization it stands for. The None button carries
		 * null, which matches a blueprint without a specialization in setSelectedSpec.
		 */
		private final class SpecRadioButton extends JRadioButton {
			private static final long serialVersionUID = 1L;
			private final Blueprint.Specialization spec;

			public SpecRadioButton(final String arg0, final Blueprint.Specialization spec) {
				super(arg0);
				this.spec = spec;
			}

			public Blueprint.Specialization getSpec() {
				return this.spec;
			}
		}

		/**
		 * Lays out name, speed, read-only cost fields, four relationship lists and the class,
		 * specialization and sprite panels. The closing updateFromPrint finds print still null
		 * here, so the fields are first filled when setBlueprint runs.
		 */
		public BasicsPanel() {
			setBackground(ShipEditorPanel.this.background);
			setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Basics", TitledBorder.LEADING,
					TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));

			this.lblName = new JLabel("Name:");
			this.lblName.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblName.setForeground(new Color(0, 255, 255));
			this.nameField = new JTextField();
			this.nameField.getDocument().addDocumentListener(this);

			this.lblMovespeed = new JLabel("Movespeed:");
			this.lblMovespeed.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblMovespeed.setForeground(new Color(0, 255, 255));
			this.speedField = new JSpinner(new SpinnerNumberModel(0, 0, 5000, 1));
			this.speedField.addChangeListener(this);

			// Read through libGDX's Gdx.files, so the libGDX backend must be initialised before
			// this panel is built. Each icon is scaled to 32 by 32.
			this.materialsIcon = IconUtils.getScaledIcon(
					new ImageIcon(Gdx.files.internal("game/spacewar/assets/glyphs/glyph_materials.png").readBytes()), 32,
					32);
			this.unimassIcon = IconUtils.getScaledIcon(
					new ImageIcon(Gdx.files.internal("game/spacewar/assets/glyphs/glyph_unimass.png").readBytes()), 32,
					32);
			this.powerIcon = IconUtils.getScaledIcon(
					new ImageIcon(Gdx.files.internal("game/spacewar/assets/glyphs/glyph_energy.png").readBytes()), 32,
					32);

			this.lblCost = new JLabel("Materials Cost:", this.materialsIcon, SwingConstants.CENTER);
			this.lblCost.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblCost.setForeground(new Color(0, 255, 255));

			// Cost fields are read-only. Their text comes from the blueprint's cost calculations
			// in updateFromPrint and storeToPrint.
			this.costField = new JTextField();
			this.costField.setEditable(false);
			this.costField.setHorizontalAlignment(SwingConstants.TRAILING);
			this.costField.setForeground(new Color(0, 255, 255));
			this.costField.setBackground(ShipEditorPanel.this.background);

			this.lblIridiumCost = new JLabel("Iridium Cost:",
					IconUtils.getScaledIcon(
							new ImageIcon(
									Gdx.files.internal("game/spacewar/assets/glyphs/glyph_iridium.png").readBytes()),
							32, 32),
					SwingConstants.CENTER);
			this.lblIridiumCost.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblIridiumCost.setForeground(new Color(0, 255, 255));
			this.iridiumCostField = new JTextField();
			this.iridiumCostField.setEditable(false);
			this.iridiumCostField.setHorizontalAlignment(SwingConstants.TRAILING);
			this.iridiumCostField.setForeground(new Color(0, 255, 255));
			this.iridiumCostField.setBackground(ShipEditorPanel.this.background);

			this.lblOreCost = new JLabel("Ore Cost:",
					IconUtils.getScaledIcon(
							new ImageIcon(Gdx.files.internal("game/spacewar/assets/glyphs/glyph_ore.png").readBytes()),
							32, 32),
					SwingConstants.CENTER);
			this.lblOreCost.setFont(ShipEditorPanel.PLAIN_FONT);
			this.lblOreCost.setForeground(new Color(0, 255, 255));
			this.oreCostField = new JTextField();
			this.oreCostField.setEditable(false);
			this.oreCostField.setHorizontalAlignment(SwingConstants.TRAILING);
			this.oreCostField.setForeground(new Color(0, 255, 255));
			this.oreCostField.setBackground(ShipEditorPanel.this.background);

			// Each relationship list shows blueprints with its own BlueprintRenderer inside a
			// titled scroll panel.
			this.unitsBuiltModel = new DefaultListModel<>();
			this.unitsBuilt = new JList<>(this.unitsBuiltModel);
			this.unitsBuilt.setCellRenderer(new BlueprintRenderer(ShipEditorPanel.this.spriteManager, ShipEditorPanel.this.colorPalette));
			final JPanel unitsBuiltPanel = new JPanel(new BorderLayout());
			unitsBuiltPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Produces",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));
			unitsBuiltPanel.add(new JScrollPane(this.unitsBuilt));

			this.unitsBuildingThisModel = new DefaultListModel<>();
			this.unitsBuildingThis = new JList<>(this.unitsBuildingThisModel);
			this.unitsBuildingThis.setCellRenderer(new BlueprintRenderer(ShipEditorPanel.this.spriteManager, ShipEditorPanel.this.colorPalette));
			final JPanel unitsBuildingThisPanel = new JPanel(new BorderLayout());
			unitsBuildingThisPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Produced By",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));
			unitsBuildingThisPanel.add(new JScrollPane(this.unitsBuildingThis));

			this.upgradesIntoModel = new DefaultListModel<>();
			this.upgradesInto = new JList<>(this.upgradesIntoModel);
			this.upgradesInto.setCellRenderer(new BlueprintRenderer(ShipEditorPanel.this.spriteManager, ShipEditorPanel.this.colorPalette));
			final JPanel upgradesIntoPanel = new JPanel(new BorderLayout());
			upgradesIntoPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Upgrades Into",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));
			upgradesIntoPanel.add(new JScrollPane(this.upgradesInto));

			this.upgradesFromModel = new DefaultListModel<>();
			this.upgradesFrom = new JList<>(this.upgradesFromModel);
			this.upgradesFrom.setCellRenderer(new BlueprintRenderer(ShipEditorPanel.this.spriteManager, ShipEditorPanel.this.colorPalette));
			final JPanel upgradesFromPanel = new JPanel(new BorderLayout());
			upgradesFromPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Upgraded From",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));
			upgradesFromPanel.add(new JScrollPane(this.upgradesFrom));

			// Each class button reports to stateChanged, which stores the new type and reverts it
			// if an ability rejects it.
			this.shipBtn = new JRadioButton("Ship");
			this.shipBtn.addChangeListener(this);
			this.shipBtn.setFont(ShipEditorPanel.PLAIN_FONT);
			this.shipBtn.setForeground(new Color(0, 255, 255));
			this.shipBtn.setBackground(ShipEditorPanel.this.background);
			this.sateBtn = new JRadioButton("Satellite");
			this.sateBtn.addChangeListener(this);
			this.sateBtn.setFont(ShipEditorPanel.PLAIN_FONT);
			this.sateBtn.setForeground(new Color(0, 255, 255));
			this.sateBtn.setBackground(ShipEditorPanel.this.background);
			this.structBtn = new JRadioButton("Structure");
			this.structBtn.addChangeListener(this);
			this.structBtn.setFont(ShipEditorPanel.PLAIN_FONT);
			this.structBtn.setForeground(new Color(0, 255, 255));
			this.structBtn.setBackground(ShipEditorPanel.this.background);

			this.specializationButtons = new ArrayList<>();

			this.setSprite = new JButton("Set Sprite");
			this.setSprite.setFont(ShipEditorPanel.PLAIN_FONT);
			this.setSprite.addActionListener(this);

			this.setSpecialization = new JButton("Choose Specialization");
			this.setSpecialization.setFont(ShipEditorPanel.PLAIN_FONT);
			this.setSpecialization.addActionListener(new ActionListener() {

				// The chooser returns null on cancel, SPECIAL_NONE_DUMMY to clear the
				// specialization, or the chosen one. The chosen value is shown on the buttons
				// first, then storeToPrint validates it against the abilities.
				public void actionPerformed(final ActionEvent e) {
					final Blueprint.Specialization chosenSpec = SpecializationChooser
							.showDialog(ShipEditorPanel.this, ShipEditorPanel.this.print.getType());
					if (chosenSpec != null) {
						if (chosenSpec == Blueprint.Specialization.SPECIAL_NONE_DUMMY) {
							BasicsPanel.this.setSelectedSpec(null);
							BasicsPanel.this.storeToPrint(false);
						}
						else {
							BasicsPanel.this.setSelectedSpec(chosenSpec);
							BasicsPanel.this.storeToPrint(false);
						}
					}

				}
			});
			final JPanel setSpritePanel = new JPanel();
			setSpritePanel.setBackground(ShipEditorPanel.this.background);
			setSpritePanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Sprite",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));
			setSpritePanel.add(this.setSprite);
			setSpritePanel.setLayout(new GridLayout(1, 1));

			// The group keeps exactly one class selected once any is chosen. Before the first load
			// none is, and getSelectedType returns null.
			this.classButtons = new ButtonGroup();
			this.classButtons.add(this.shipBtn);
			this.classButtons.add(this.sateBtn);
			this.classButtons.add(this.structBtn);

			this.specButtonGroup = new ButtonGroup();

			this.classPanel = new JPanel();
			this.classPanel.setBackground(ShipEditorPanel.this.background);
			this.classPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Class",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));

			this.specPanel = new JPanel();
			// Minimum width of 250 keeps the panel from collapsing when its buttons change.
			this.specPanel.setMinimumSize(new Dimension(250, 1));
			this.specPanel.setBackground(ShipEditorPanel.this.background);
			this.specPanel
					.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Specialization",
							TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));

			final GroupLayout cpLayout = new GroupLayout(this.classPanel);
			cpLayout.setHorizontalGroup(cpLayout.createSequentialGroup().addGap(8)
					.addGroup(cpLayout.createParallelGroup().addComponent(this.shipBtn).addComponent(this.sateBtn)
							.addComponent(this.structBtn))
					.addGap(8));
			cpLayout.setVerticalGroup(cpLayout.createSequentialGroup().addGap(8).addComponent(this.shipBtn).addGap(4)
					.addComponent(this.sateBtn).addGap(4).addComponent(this.structBtn).addGap(8));
			this.classPanel.setLayout(cpLayout);

			// Name and speed are stacked above a row with the four relationship lists, then a row
			// with class, specialization and sprite.
			final GroupLayout layout = new GroupLayout(this);
			layout.setHorizontalGroup(layout.createSequentialGroup().addGap(12)
					.addGroup(layout.createParallelGroup().addComponent(this.lblName).addComponent(this.nameField)
							.addComponent(this.lblMovespeed).addComponent(this.speedField)
							.addGroup(layout.createSequentialGroup().addComponent(unitsBuiltPanel)
									.addComponent(unitsBuildingThisPanel).addComponent(upgradesIntoPanel)
									.addComponent(upgradesFromPanel))
							.addGroup(layout.createSequentialGroup().addComponent(this.classPanel).addGap(12)
									.addComponent(this.specPanel).addGap(12).addComponent(setSpritePanel)))
					.addGap(12));
			layout.setVerticalGroup(layout.createSequentialGroup().addGap(12).addComponent(this.lblName).addGap(4)
					.addComponent(this.nameField).addGap(4).addComponent(this.lblMovespeed).addGap(4)
					.addComponent(this.speedField).addGap(4)
					.addGroup(layout.createParallelGroup().addComponent(unitsBuiltPanel)
							.addComponent(unitsBuildingThisPanel).addComponent(upgradesIntoPanel)
							.addComponent(upgradesFromPanel))
					.addGap(4).addGroup(layout.createParallelGroup().addComponent(this.classPanel)
							.addComponent(this.specPanel).addComponent(setSpritePanel))
					.addGap(12));
			setLayout(layout);

			updateFromPrint();
		}

		/**
		 * Loads the form from the blueprint. It fills the name (unless the user is typing), speed,
		 * costs and cost labels for the planet's economy, the class radio, the sprite icon and the
		 * specialization buttons. It also fills all four relationship lists.
		 */
		public void updateFromPrint() {
			final boolean wasUpdating = this.isUpdating;
			if (!this.isUpdating) {
				this.isUpdating = true;
				if (ShipEditorPanel.this.print != null) {
					// Leaves the name field alone while it has focus or a name edit is being
					// handled, so the caret and text are not reset as the user types.
					if (!this.isTypingName && !this.nameField.hasFocus()) {
						this.nameField.setText(ShipEditorPanel.this.print.getName());
					}

					this.speedField.setValue(ShipEditorPanel.this.print.getSpeed());

					// Recalculated before the fields read them. The iridium and ore fields show
					// the return values of a second call.
					ShipEditorPanel.this.print.calcFinalMpCost();
					ShipEditorPanel.this.print.calcFinalIridiumCost();
					ShipEditorPanel.this.print.calcFinalOreCost();

					this.costField.setText(ShipEditorPanel.this.print.getMaterialsCost() + "");
					this.iridiumCostField.setText(ShipEditorPanel.this.print.calcFinalIridiumCost() + "");
					this.oreCostField.setText(ShipEditorPanel.this.print.calcFinalOreCost() + "");

					// Either power hides the iridium and ore rows. If both are present, the label
					// and icon show the power variant, since pureEnergy is tested first.
					final boolean singularEconomy = ShipEditorPanel.this.print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY);
					final boolean pureEnergy = ShipEditorPanel.this.print.planet.hasPower(PlanetPower.PURE_ENERGY);
					this.iridiumCostField.setVisible(!singularEconomy && !pureEnergy);
					this.oreCostField.setVisible(!singularEconomy && !pureEnergy);
					this.lblIridiumCost.setVisible(!singularEconomy && !pureEnergy);
					this.lblOreCost.setVisible(!singularEconomy && !pureEnergy);

					this.lblCost.setText(
							pureEnergy ? "Power Cost" : singularEconomy ? "Unimass Cost:" : "Materials Cost:");
					this.lblCost.setIcon(pureEnergy ? this.powerIcon : singularEconomy ? this.unimassIcon : this.materialsIcon);

					// Selecting a radio fires stateChanged, which does nothing here because the
					// load guard is raised.
					switch (ShipEditorPanel.this.print.getType()) {
					case SHIP:
						this.shipBtn.setSelected(true);
						break;
					case SATELLITE:
						this.sateBtn.setSelected(true);
						break;
					case STRUCTURE:
						this.structBtn.setSelected(true);
						break;
					default:
						break;
					}

					// A sprite reference replaces the button text with a 64-pixel image. Without
					// one, the text comes back and the icon is removed.
					if (ShipEditorPanel.this.print.getSpriteRef() != null) {
						this.setSprite
								.setIcon(new ImageIcon(ShipEditorPanel.this.spriteManager.getBufferedImage(
										ShipEditorPanel.this.print.getSpriteRef(), 64, ShipEditorPanel.this.colorPalette)));
						this.setSprite.setText(null);
					}
					else {
						this.setSprite.setIcon(null);
						this.setSprite.setText("Set Sprite");
					}

					// Rebuilt before selection, since a class change alters which specialization
					// buttons exist.
					rebuildSpecializationButtons();
					setSelectedSpec(ShipEditorPanel.this.print.getSpecialization());

					// Units this unit can build and upgrade into
					this.unitsBuiltModel.clear();
					this.upgradesIntoModel.clear();
					for (final AbilityProduction production : ShipEditorPanel.this.print
							.getAbilities(AbilityProduction.class)) {
						if (production.product == null) {
							continue;
						}
						// Null products are skipped, and contains uses equals, so two production
						// abilities with the same product list it once.
						if (!this.unitsBuiltModel.contains(production.product)) {
							this.unitsBuiltModel.addElement(production.product);
						}
					}
					for (final AbilityUpgrade production : ShipEditorPanel.this.print
							.getAbilities(AbilityUpgrade.class)) {
						if (production.product == null) {
							continue;
						}
						if (!this.upgradesIntoModel.contains(production.product)) {
							this.upgradesIntoModel.addElement(production.product);
						}
					}

					// Units that can build or upgrade into this unit
					this.unitsBuildingThisModel.clear();
					this.upgradesFromModel.clear();
					// Scans every blueprint of the blueprint's own planet. A blueprint is listed
					// once even if several of its abilities target this one.
					for (final Blueprint other : ShipEditorPanel.this.print.planet.blueprints) {
						for (final AbilityProduction production : other.getAbilities(AbilityProduction.class)) {
							if (production.product == null) {
								continue;
							}
							// Matches by reference, not equals, so only abilities pointing at this
							// exact blueprint count.
							if (production.product == ShipEditorPanel.this.print) {
								if (!this.unitsBuildingThisModel.contains(other)) {
									this.unitsBuildingThisModel.addElement(other);
								}
							}
						}
						for (final AbilityUpgrade production : other.getAbilities(AbilityUpgrade.class)) {
							if (production.product == null) {
								continue;
							}
							if (production.product == ShipEditorPanel.this.print) {
								if (!this.upgradesFromModel.contains(other)) {
									this.upgradesFromModel.addElement(other);
								}
							}
						}
					}
				}

				this.isUpdating = wasUpdating;
			}
		}

		/**
		 * Selects the button whose specialization is the argument. The ButtonGroup then deselects
		 * the others, and null selects the None button.
		 */
		private void setSelectedSpec(final Blueprint.Specialization specialization) {
			for (final SpecRadioButton button : this.specializationButtons) {
				button.setSelected(button.getSpec() == specialization);
			}

		}

		/**
		 * Writes name, speed, class and specialization into the blueprint. A new class or
		 * specialization is applied tentatively and every ability is checked with canBeLearned.
		 * The first error reverts the change, shows a warning and restores the old selection on
		 * screen.
		 */
		public void storeToPrint(final boolean doSpeed) {
			final boolean wasUpdating = this.isUpdating;
			if (!this.isUpdating) {
				this.isUpdating = true;
				if (ShipEditorPanel.this.print != null) {
					// Name and speed are written on every call, whichever control raised the
					// event.
					ShipEditorPanel.this.print.setName(this.nameField.getText());
					// doSpeed is true only when the speed spinner itself raised the event, as
					// decided in stateChanged.
					ShipEditorPanel.this.print.setSpeed((Integer) this.speedField.getValue(), doSpeed);

					Blueprint.Type newType = getSelectedType();
					// A null type, meaning no class button is selected, leaves the blueprint's
					// type alone.
					if ((newType != null) && (newType != ShipEditorPanel.this.print.getType())) {
						final Blueprint.Type oldType = ShipEditorPanel.this.print.getType();
						ShipEditorPanel.this.print.setType(newType);
						String err = null;
						// Stops at the first ability that returns an error message.
						for (int i = 0; (i < ShipEditorPanel.this.print.getAbilityCount()) && (err == null); i++) {
							err = ShipEditorPanel.this.print.getAbility(i).canBeLearned(ShipEditorPanel.this.planet,
									ShipEditorPanel.this.print);
						}

						if (err != null) {
							ShipEditorPanel.this.print.setType(oldType);
							JOptionPane.showMessageDialog(ShipEditorPanel.this, err, "Error",
									JOptionPane.WARNING_MESSAGE);
							// Reselecting the old radio fires stateChanged, which is ignored here
							// because the guard is still raised.
							switch (oldType) {
							case SHIP:
								newType = Blueprint.Type.SHIP;
								this.shipBtn.setSelected(true);
								break;
							case SATELLITE:
								newType = Blueprint.Type.SATELLITE;
								this.sateBtn.setSelected(true);
								break;
							case STRUCTURE:
								newType = Blueprint.Type.STRUCTURE;
								this.structBtn.setSelected(true);
								break;
							default:
								break;
							}
						}
						// Sets either the accepted new type or, after a revert, the old one again.
						ShipEditorPanel.this.print.setType(newType);
					}

					Blueprint.Specialization newSpec = getSelectedSpec();
					if (newSpec != ShipEditorPanel.this.print.getSpecialization()) {
						final Blueprint.Specialization oldSpec = ShipEditorPanel.this.print.getSpecialization();
						ShipEditorPanel.this.print.setSpecialization(newSpec);
						String err = null;
						for (int i = 0; (i < ShipEditorPanel.this.print.getAbilityCount()) && (err == null); i++) {
							err = ShipEditorPanel.this.print.getAbility(i).canBeLearned(ShipEditorPanel.this.planet,
									ShipEditorPanel.this.print);
						}

						// Example: choosing a specialization that one of the abilities rejects
						// brings back the old specialization, both in the blueprint and on the
						// buttons.
						if (err != null) {
							newSpec = oldSpec;
							ShipEditorPanel.this.print.setSpecialization(newSpec);
							JOptionPane.showMessageDialog(ShipEditorPanel.this, err, "Error",
									JOptionPane.WARNING_MESSAGE);
							setSelectedSpec(newSpec);
						}
						ShipEditorPanel.this.print.setSpecialization(newSpec);
					}

					// This panel's guard is still raised, so the outer refresh skips this panel.
					// That is why the cost fields are written directly below, while the other
					// fields catch up on the next paint.
					ShipEditorPanel.this.updateFromBlueprint();

					ShipEditorPanel.this.print.calcFinalMpCost();
					ShipEditorPanel.this.print.calcFinalIridiumCost();
					ShipEditorPanel.this.print.calcFinalOreCost();

					this.costField.setText(ShipEditorPanel.this.print.getMaterialsCost() + "");
					this.iridiumCostField.setText(ShipEditorPanel.this.print.calcFinalIridiumCost() + "");
					this.oreCostField.setText(ShipEditorPanel.this.print.calcFinalOreCost() + "");

					getRootPane().repaint();
				}

				this.isUpdating = wasUpdating;
			}
		}

		/**
		 * Maps the selected class button to a Type, or returns null when none is selected.
		 */
		private Blueprint.Type getSelectedType() {
			Blueprint.Type newType = null;
			if (this.shipBtn.isSelected()) {
				newType = Blueprint.Type.SHIP;
			}
			else if (this.sateBtn.isSelected()) {
				newType = Blueprint.Type.SATELLITE;
			}
			else if (this.structBtn.isSelected()) {
				newType = Blueprint.Type.STRUCTURE;
			}
			return newType;
		}

		/**
		 * Returns the specialization of the selected button. null comes back both for the None
		 * button and when no button is selected.
		 */
		private Blueprint.Specialization getSelectedSpec() {
			for (final SpecRadioButton button : this.specializationButtons) {
				if (button.isSelected()) {
					return button.getSpec();
				}
			}
			return null;
		}

		/**
		 * Raised by the speed spinner and the radio buttons. Button change events also fire on
		 * rollover and press, so this runs often, but the class and specialization steps only act
		 * on a real difference.
		 */
		public void stateChanged(final ChangeEvent e) {
			storeToPrint(e.getSource() == this.speedField);
		}

		/**
		 * Name edits store at once. isTypingName is set for the duration and then restored, so
		 * nested events keep the outer value.
		 */
		public void changedUpdate(final DocumentEvent e) {
			final boolean wasTypingName = this.isTypingName;
			this.isTypingName = true;
			storeToPrint(false);
			this.isTypingName = wasTypingName;
		}

		public void insertUpdate(final DocumentEvent e) {
			final boolean wasTypingName = this.isTypingName;
			this.isTypingName = true;
			storeToPrint(false);
			this.isTypingName = wasTypingName;
		}

		public void removeUpdate(final DocumentEvent e) {
			final boolean wasTypingName = this.isTypingName;
			this.isTypingName = true;
			storeToPrint(false);
			this.isTypingName = wasTypingName;
		}

		/**
		 * Shows the planet's sprites in a confirm dialog and stores the selection. OK with nothing
		 * selected passes null to setSprite.
		 */
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource() == this.setSprite) {
				final JList<GameSpriteFrame> sprites = new JList<>(ShipEditorPanel.this.planet.getSprites());
				sprites.setCellRenderer(new SpriteRenderer(ShipEditorPanel.this.spriteManager, ShipEditorPanel.this.colorPalette));

				final int x = JOptionPane.showConfirmDialog(this, new JScrollPane(sprites), "Set Sprite",
						JOptionPane.OK_CANCEL_OPTION);
				if (x == JOptionPane.OK_OPTION) {
					final GameSpriteFrame sprite = sprites.getSelectedValue();
					ShipEditorPanel.this.print.setSprite(sprite);
					updateFromPrint();
				}
			}
		}
	}

	/**
	 * Displays a blueprint's ability and allows the user to edit attribute fields.
	 * 
	 * This lets the player change attributes such as Movepower, Range, Material
	 * Cost, Hotkeys, etc. for the player's abilities, for ability archetypes and
	 * the specific attributes they may need.
	 *
	 */
	public static class AbilityStatsPanel extends JPanel implements ChangeListener, DocumentListener, ItemListener {
		/**
		 * Maps the public field names of ability classes to an editor label, an editor kind and a
		 * tooltip. A field whose name has no entry gets no editor. UNIMASSCOST and PURENERGYCOST
		 * use a key containing a hyphen, which no Java field name can match; setAbility
		 * substitutes them for MPCOST instead.
		 */
		enum FieldMetaData {
			HOTKEY("hotKey", "Hotkey", FieldType.CHAR,
					"Specifies the key on the keyboard that will act as a shortcut for this ability in-game"),

			AREADAMAGE("areaDamage", "Area Damage", FieldType.INT_UNSIGNED,
					"Specifies the damage this ability will deal to everything in its area of effect."),

			AREA("area", "Area", FieldType.INT_UNSIGNED,
					"Specifies the radius of the area in which this ability will take place."),

			TARGETCOUNT("targetCount", "Max Number of Targets", FieldType.INT_UNSIGNED,
					"Specifies the number of enemies that can be struck by one use of this ability."),

			PRODUCT("product", "Blueprint to Produce", FieldType.BLUEPRINT,
					"Specifies the blueprint used by this ability to produce other units."),

			MAXMPCOST("maxMpCost", "Maximum Production Cost", FieldType.INT_UNSIGNED,
					"Specifies the maximum production cost that can be targeted by this ability. Units costing more than this amount cannot be targeted by this ability."),

			REPAIR("damageRepaired", "Damage Repaired", FieldType.INT_UNSIGNED,
					"Specifies the amount of damage repaired by each use of this ability."),

			MAXRANGE("maxRange", "Maximum Range", FieldType.INT_UNSIGNED,
					"Specifies the maximum range from which this ability can be used."),

			SHIELDHP("shieldHp", "Shield Hit Points", FieldType.INT_UNSIGNED,
					"Specifies the maximum number of hit points for shields created by this ability."),

			SHIELDRATE("shieldRate", "Shield Regeration Rate", FieldType.INT_UNSIGNED,
					"Specifies the number of hit points gained per turn for this shield."),

			FIELDSTRENGTH("fieldStrength", "Field Strength", FieldType.INT_UNSIGNED,
					"The damage blocked in a particular area before the field is surpassed"),

			FIELDRECHARGE("fieldRecharge", "Recharge Rate", FieldType.INT_UNSIGNED,
					"The rate at which the field recharges in strength per turn."),

			DAMAGEAMOUNT("damageAmount", "Damage Dealt", FieldType.INT_UNSIGNED,
					"Specifies the amount of damage dealt by each use of this ability."),

			SPEED("speed", "Speed", FieldType.INT_UNSIGNED,
					"Specifies the amount of movement speed provided by this ability."),

			REFINERY("mpPerTurn", "Material Points Generated", FieldType.INT_UNSIGNED,
					"Specifies the number of Material Points generated per turn."),

			UNIMASSPERTURN("unimassPerTurn", "Unimass Points Generated", FieldType.INT_UNSIGNED,
					"Specifies the number of Unimass Points generated per turn."),

			POWERPLANT("ecPerTurn", "Power Generated", FieldType.INT_UNSIGNED,
					"Specifies the amount of power generated per turn."),

			OREPERTURN("orePerTurn", "Ore Extracted", FieldType.INT_UNSIGNED,
					"Specifies the amount of ore that can be extracted per turn."),

			IRIDIUMPERTURN("iridiumPerTurn", "Iridium Mined", FieldType.INT_UNSIGNED,
					"Specifies the amount of iridium that can be mined per turn."),

			// Locked
			MPCOST("mpCost", "Materials Cost Increase", FieldType.INT_LOCKED,
					"The number of additional Material Points required to build the unit because of this ability"),

			UNIMASSCOST("mpCost-notused", "Unimass Cost Increase", FieldType.INT_LOCKED,
					"The number of additional Unimass required to build the unit because of this ability"),

			PURENERGYCOST("mpCost-notused", "Power Cost Increase", FieldType.INT_LOCKED,
					"The number of additional Power required to build the unit because of this ability"),

			ORECOST("oreCost", "Ore Cost Increase", FieldType.INT_LOCKED,
					"The amount of additional Ore required to build the unit because of this ability"),

			IRIDIUMCOST("iridiumCost", "Iridium Cost Increase", FieldType.INT_LOCKED,
					"The amount of additional Iridium required to build the unit because of this ability"),

			ECUSECOST("ecUseCost", "Power Activation Cost", FieldType.INT_LOCKED,
					"The number of Electricity Charges required to activate this ability"),

			MPUSECOST("mpUseCost", "Material Activation Cost", FieldType.INT_LOCKED,
					"The number of Material Points required to activate this ability"),

			OREUSECOST("oreUseCost", "Ore Activation Cost", FieldType.INT_LOCKED,
					"The amount of Ore required to activate this ability"),

			IRIDIUMUSECOST("iridiumUseCost", "Iridium Activation Cost", FieldType.INT_LOCKED,
					"The amount of Iridium required to activate this ability"),

			MPBURNED("mpBurned", "Materials Burned", FieldType.INT_LOCKED,
					"The number of Material Points burned each turn by leaving this ability active."),

			POWERDRAIN("powerDrain", "Power Drained", FieldType.INT_LOCKED,
					"The amount of power drained per turn by keeping this ability active."),

			STRENGTH("strength", "Weapon Strength", FieldType.INT_UNSIGNED,
					"The strength of the projectile, which determines damage and health."),

			DURATION("duration", "Duration", FieldType.INT_UNSIGNED,
					"The number of turns this ability's effect will continue."),

			GRAVITYPOWER("gravityPower", "Gravity Power", FieldType.INT_UNSIGNED,
					"The amount that the target's movement will be slowed.");

			String key;
			String name;
			FieldType type;
			String tooltip;

			private FieldMetaData(final String key, final String name, final FieldType type, final String tooltip) {
				this.key = key;
				this.name = name;
				this.type = type;
				this.tooltip = tooltip;
			}

			/**
			 * Linear scan in which the last matching key wins, so the shared hyphenated key
			 * resolves to PURENERGYCOST. It returns null when nothing matches.
			 */
			public static FieldMetaData getDataFor(final String label) {
				FieldMetaData output = null;
				for (final FieldMetaData meta : values()) {
					if (meta.getKey().equals(label)) {
						output = meta;
					}
				}

				return output;
			}

			public String getKey() {
				return this.key;

			}

			public String getName() {
				return this.name;
			}

			public FieldType getType() {
				return this.type;
			}

			public String getToolTip() {
				return this.tooltip;
			}
		}

		/**
		 * CHAR gets a one-character text field, INT_UNSIGNED a spinner from 1 to 5000, INT_LOCKED
		 * a read-only field recomputed by validate, and BLUEPRINT a combo box of the available
		 * blueprints.
		 */
		enum FieldType {
			CHAR, INT_UNSIGNED, INT_LOCKED, BLUEPRINT;
		}

		/**
		 * Document that rejects any insert which would push its length past the limit, instead of
		 * truncating it.
		 */
		static class LimitedLengthField extends PlainDocument {
			int limit;

			public LimitedLengthField(final int n) {
				this.limit = n;
			}

			@Override
			public void insertString(final int offset, final String str, final AttributeSet attr)
					throws BadLocationException {
				if (str == null) {
					return;
				}
				// Example with limit 1: typing into a field holding Q is ignored, and pasting AB
				// into an empty field inserts nothing. setText still works because it removes the
				// old text before inserting.
				if ((getLength() + str.length()) <= this.limit) {
					super.insertString(offset, str, attr);
				}
			}
		}

		/**
		 * Shows a blueprint by name, and a null entry as Unspecified.
		 */
		static class BlueprintComboBoxRenderer extends BasicComboBoxRenderer {

			@SuppressWarnings("rawtypes")
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				final Blueprint bp = (Blueprint) value;
				Object newValue = null;
				if (bp == null) {
					newValue = "Unspecified";
				}
				else {
					newValue = bp.getName();
				}

				super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);

				return this;
			}

		}

		/**
		 * One renderer instance shared by every BLUEPRINT combo box this panel builds.
		 */
		BlueprintComboBoxRenderer bpRenderer = new BlueprintComboBoxRenderer();
		JLabel hintNoFields;
		/**
		 * Outer editor. This nested class is static, so the blueprint, background and refresh are
		 * reached through this reference.
		 */
		ShipEditorPanel parent;
		Ability abil;
		/**
		 * Raised while editors are being built or loaded, so the listener calls their setValue and
		 * setText trigger do not store half-built values into the ability.
		 */
		boolean isUpdating = false;

		/**
		 * Labels and editors in the order of the ability's public fields. updateFromAbility and
		 * storeToAbility address editors by field index.
		 */
		List<JComponent> fieldLabels = new ArrayList<>();
		List<JComponent> fieldEditors = new ArrayList<>();

		/**
		 * Needs a non-null parent, since its background is read at once. With a null ability the
		 * panel shows the no-selection hint.
		 */
		public AbilityStatsPanel(final Ability abil, final ShipEditorPanel parent) {
			this.parent = parent;
			setMinimumSize(new Dimension(400, 200));
			setMaximumSize(new Dimension(99999, 99999));
			setBackground(parent.background);
			setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Ability Stats",
					TitledBorder.LEADING, TitledBorder.TOP, ShipEditorPanel.TITLE_FONT, new Color(0, 255, 255)));

			setAbility(abil);
		}

		/**
		 * Shows the editors for a new ability. It first stores any pending edits into the old one,
		 * then removes the old components and builds a GroupLayout with one label and editor row
		 * per public field that has metadata. Calls made during a rebuild do nothing.
		 */
		public void setAbility(final Ability abil) {
			storeToAbility();

			if (!this.isUpdating) {
				this.isUpdating = true;
				this.abil = abil;

				// Clear this panel
				for (final JComponent comp : this.fieldLabels) {
					remove(comp);
				}
				for (final JComponent comp : this.fieldEditors) {
					remove(comp);
				}
				if (this.hintNoFields != null) {
					remove(this.hintNoFields);
				}
				this.fieldLabels.clear();
				this.fieldEditors.clear();

				// Now configure it for this ability, if possible
				final GroupLayout layout = new GroupLayout(this);
				GroupLayout.Group vertGroup = layout.createSequentialGroup();
				final GroupLayout.Group hLabelsGroup = layout.createParallelGroup();
				final GroupLayout.Group hEditorsGroup = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);

				if (this.abil != null) {
					// getFields returns only public fields, including inherited ones, so
					// non-public ability state never gets an editor.
					final Field fields[] = this.abil.getClass().getFields();

					vertGroup.addGap(8);

					if (fields.length == 0) {
						this.hintNoFields = new JLabel("This abilities does not contain any customizable fields.");
						this.hintNoFields.setFont(ITALIC_FONT);
						this.hintNoFields.setForeground(new Color(0, 255, 255));

						vertGroup.addComponent(this.hintNoFields);
						vertGroup.addGap(8);

						// GroupLayout groups are live objects, so the rows added to hLabelsGroup
						// and hEditorsGroup after this call still appear in the layout.
						layout.setHorizontalGroup(
								layout.createSequentialGroup().addGap(15).addComponent(this.hintNoFields).addGap(15));
					}
					else {
						layout.setHorizontalGroup(layout.createSequentialGroup().addGap(15).addGroup(hLabelsGroup)
								.addGap(15).addGroup(hEditorsGroup).addGap(15));
					}

					layout.setVerticalGroup(vertGroup);

					// Walks the fields backwards and inserts each row at the front of the lists,
					// so the lists end up in field order.
					for (int i = fields.length - 1; i >= 0; i--) {
						final Field field = fields[i];
						FieldMetaData meta = FieldMetaData.getDataFor(field.getName());

						// Fields without metadata are skipped. A materials cost field is
						// relabelled for Singular Economy first, then for Pure Energy.
						if (meta == null) {
							continue;
						}
						else if (meta == FieldMetaData.MPCOST
								&& this.parent.print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)) {
							meta = FieldMetaData.UNIMASSCOST;
						}
						else if (meta == FieldMetaData.MPCOST
								&& this.parent.print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
							meta = FieldMetaData.PURENERGYCOST;
						}

						final JLabel label = new JLabel(meta.getName() + ":");
						label.setFont(PLAIN_FONT);
						label.setForeground(new Color(0, 255, 255));

						JComponent editor = null;

						try {
							switch (meta.getType()) {
							case CHAR:
								final JTextField charEditor = new JTextField();
								charEditor.setHorizontalAlignment(SwingConstants.TRAILING);
								charEditor.setDocument(new LimitedLengthField(1)); // Only one
								charEditor.getDocument().addDocumentListener(this);
								charEditor.setText(field.getChar(this.abil) + "");

								editor = charEditor;
								break;
							case INT_UNSIGNED:
								// The starting value is clamped into the spinner's range. A field
								// holding 0 shows 1, and 7000 shows 5000, and the next store
								// writes those shown values back into the ability.
								final JSpinner spinner = new JSpinner(
										new SpinnerNumberModel(Math.max(1, Math.min(5000, field.getInt(this.abil))), 1,
												5000, 1));
								spinner.addChangeListener(this);

								editor = spinner;
								break;
							case INT_LOCKED:
								// validate recomputes derived costs against the blueprint before
								// the locked value is read.
								this.abil.validate(this.parent.print);

								final JTextField lockEditor = new JTextField();
								lockEditor.setEditable(false);
								lockEditor.setText(field.getInt(this.abil) + "");
								lockEditor.setForeground(new Color(0, 255, 255));
								lockEditor.setBackground(parent.background);
								lockEditor.setHorizontalAlignment(SwingConstants.TRAILING);

								editor = lockEditor;
								break;
							case BLUEPRINT:
								final Blueprint[] prints = parent.getAvailableBlueprints();

								final JComboBox<Blueprint> printSelector = new JComboBox<>(prints);
								// indexOf compares with equals. A product that is missing or null
								// gives -1, which leaves the combo box with no selection.
								printSelector.setSelectedIndex(Arrays.asList(prints).indexOf(field.get(this.abil)));
								printSelector.addItemListener(this);
								printSelector.setEditable(false);
								printSelector.setRenderer(this.bpRenderer);

								editor = printSelector;
								break;
							default:
								break;
							}
						}

						catch (final IllegalArgumentException e) {
							e.printStackTrace();
						}
						catch (final IllegalAccessException e) {
							e.printStackTrace();
						}

						editor.setToolTipText(meta.getToolTip());
						label.setToolTipText(meta.getToolTip());

						// Under Singular Economy the ore and iridium cost rows stay in the lists
						// but are hidden. The production and material activation labels are
						// renamed for unimass.
						if (this.parent.print.planet.hasPower(PlanetPower.SINGULAR_ECONOMY)) {
							if (meta == FieldMetaData.ORECOST || meta == FieldMetaData.IRIDIUMCOST
									|| meta == FieldMetaData.OREUSECOST || meta == FieldMetaData.IRIDIUMUSECOST) {
								editor.setVisible(false);
								label.setVisible(false);

							}
							if (meta == FieldMetaData.OREPERTURN || meta == FieldMetaData.IRIDIUMPERTURN
									|| meta == FieldMetaData.REFINERY) {
								label.setText("Unimass Per Turn");
							}
							if (meta == FieldMetaData.MPUSECOST) {
								label.setText("Unimass Activation Cost");
							}
						}
						// Pure Energy hides the same ore and iridium rows and renames the material
						// activation cost to power.
						if (this.parent.print.planet.hasPower(PlanetPower.PURE_ENERGY)) {
							if (meta == FieldMetaData.ORECOST || meta == FieldMetaData.IRIDIUMCOST
									|| meta == FieldMetaData.OREUSECOST || meta == FieldMetaData.IRIDIUMUSECOST) {
								editor.setVisible(false);
								label.setVisible(false);
							}
							if (meta == FieldMetaData.MPUSECOST) {
								label.setText("Power Activation Cost");
							}
						}

						// Label and editor are kept at the same list index, which is how later
						// loads and stores find the editor for a field.
						this.fieldLabels.add(0, label);
						this.fieldEditors.add(0, editor);
						hLabelsGroup.addComponent(label);
						hEditorsGroup.addComponent(editor);

						vertGroup.addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(label)
										.addComponent(editor));
						vertGroup.addGap(8);
					}
				}
				else {
					// With no ability, the panel shows only this hint and none of the field rows.
					this.hintNoFields = new JLabel("No ability is currently selected to display.");
					this.hintNoFields.setFont(ITALIC_FONT);
					this.hintNoFields.setForeground(new Color(0, 255, 255));

					vertGroup.addComponent(this.hintNoFields);
					vertGroup.addGap(8);

					layout.setHorizontalGroup(
							layout.createSequentialGroup().addGap(15).addComponent(this.hintNoFields).addGap(15));

					layout.setVerticalGroup(vertGroup);
				}

				setLayout(layout);

				this.isUpdating = false;
			}
		}

		public Ability getAbility() {
			return this.abil;
		}

		/**
		 * Reloads the values of the current ability into the existing editors without rebuilding
		 * them, matching each field to the editor at the same index. A dialog reports any field
		 * without metadata. The guard makes the editors' change events skip storeToAbility.
		 */
		@SuppressWarnings("unused")
		public void updateFromAbility() {
			if ((this.abil != null) && !this.isUpdating) {
				this.isUpdating = true;

				final Field fields[] = this.abil.getClass().getFields();
				for (int i = 0; i < fields.length; i++) {
					final Field field = fields[i];
					final FieldMetaData meta = FieldMetaData.getDataFor(field.getName());
					if (meta == null) {
						JOptionPane.showMessageDialog(this,
								"Critical error loading information for field: " + field.toString());
					}

					try {
						switch (meta.getType()) {
						case CHAR:
							((JTextField) this.fieldEditors.get(i)).setText(field.getChar(this.abil) + "");

							break;
						case INT_UNSIGNED:
							((JSpinner) this.fieldEditors.get(i)).setValue(field.getInt(this.abil));

							break;
						// Locked values are recomputed with validate on every load, since they
						// depend on the other fields and the blueprint.
						case INT_LOCKED:
							this.abil.validate(this.parent.print);

							((JTextField) this.fieldEditors.get(i)).setText("" + field.getInt(this.abil));
							break;
						case BLUEPRINT:
							final Blueprint[] prints = parent.getAvailableBlueprints();
							((JComboBox<?>) this.fieldEditors.get(i))
									.setSelectedIndex(Arrays.asList(prints).indexOf(field.get(this.abil)));

							break;
						default:
							break;
						}
					}
					catch (final IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (final IllegalAccessException e) {
						e.printStackTrace();
					}
				}

				this.isUpdating = false;
			}
		}

		/**
		 * Called after every store by each listener method of this panel.
		 */
		public void updateExtrasFromAbility() {
		}

		/**
		 * Writes each editor back into the matching ability field through reflection, then
		 * refreshes the whole editor and repaints. Locked fields are not written; they are only
		 * recomputed and redisplayed.
		 */
		@SuppressWarnings("unused")
		public void storeToAbility() {
			if (!this.isUpdating && (this.abil != null)) {
				this.isUpdating = true;

				final Field fields[] = this.abil.getClass().getFields();
				for (int i = 0; i < fields.length; i++) {
					final Field field = fields[i];
					final FieldMetaData meta = FieldMetaData.getDataFor(field.getName());

					try {
						switch (meta.getType()) {
						case CHAR:
							final String newText = ((JTextField) this.fieldEditors.get(i)).getText();
							// An empty hotkey field stores character 0.
							char newVal = 0;
							if (newText.length() > 0) {
								newVal = newText.charAt(0);
							}
							field.set(this.abil, newVal);

							break;
						case INT_UNSIGNED:
							final int newInt = (Integer) ((JSpinner) this.fieldEditors.get(i)).getValue();
							field.set(this.abil, newInt);

							break;
						case INT_LOCKED:
							this.abil.validate(this.parent.print);

							((JTextField) this.fieldEditors.get(i)).setText("" + field.getInt(this.abil));
							break;
						case BLUEPRINT:
							// The combo box's selected item is stored as is, so a combo with no
							// selection writes null.
							final Blueprint newPrint = (Blueprint) ((JComboBox<?>) this.fieldEditors.get(i))
									.getSelectedItem();
							field.set(this.abil, newPrint);
							break;
						default:
							break;
						}
					}
					catch (final IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (final IllegalAccessException e) {
						e.printStackTrace();
					}
				}

				// The guard is still raised, so when the parent refresh reselects this ability,
				// the updateFromAbility it triggers returns at once and editors are not rewritten
				// while the user types.
				this.parent.updateFromBlueprint();
				getRootPane().repaint();
				this.isUpdating = false;
			}
		}

		/**
		 * Every spinner, hotkey field and blueprint combo box of this panel funnels into a store
		 * through these listener methods.
		 */
		public void stateChanged(final ChangeEvent e) {
			this.storeToAbility();
			this.updateExtrasFromAbility();
		}

		public void changedUpdate(final DocumentEvent e) {
			this.storeToAbility();
			this.updateExtrasFromAbility();
		}

		public void insertUpdate(final DocumentEvent e) {
			this.storeToAbility();
			this.updateExtrasFromAbility();
		}

		public void removeUpdate(final DocumentEvent e) {
			this.storeToAbility();
			this.updateExtrasFromAbility();
		}

		/**
		 * Also repaints the window, so views that show the chosen blueprint update at once.
		 */
		public void itemStateChanged(final ItemEvent e) {
			this.storeToAbility();
			this.updateExtrasFromAbility();
			getRootPane().repaint();
		}
	}

	/**
	 * Follows user selection in the ability list. Events raised while updateAbilityList rebuilds
	 * the list are ignored, because that method sets the stats panel itself.
	 */
	public void valueChanged(final ListSelectionEvent e) {
		if (!this.abilityListIsUpdating) {
			this.abilityStats.setAbility(this.abilityList.getSelectedValue());
		}
	}

	/**
	 * Gives other editors access to the Basics panel, whose getters expose the cost labels and
	 * fields.
	 */
	public BasicsPanel getBasics() {
		return this.basics;
	}
}
