/*
 * A Swing panel that wraps a sprite frame editor with a toolbar, a right-click context menu,
 * window-wide key bindings and XML load and save. Toolbar buttons, menu items and keys build
 * editor action objects from the frame panel's current selection and pass them to its action
 * method, or switch one of its three modes: tool, selection type and colour index. Each mode group
 * marks its current choice by disabling that button. Construction builds everything except the key
 * bindings; setupKeyBindings must be called once the panel sits in a window with a root pane.
 */
package game.spacewar.spriteworkshop.v2;

import com.badlogic.gdx.Gdx;
import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.collections.ListView;
import com.normerel.collections.Lists;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ColorPalette.ColorType;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.SpriteLine;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpriteRectangle;
import com.normerel.util.CollectionConverter;
import com.thoughtworks.xstream.XStream;

import game.spacewar.spriteworkshop.frame.ColorPaletteIconBuilder;
import game.spacewar.spriteworkshop.frame.EditorActionType;
import game.spacewar.spriteworkshop.frame.EditorSelectionActionType;
import game.spacewar.spriteworkshop.frame.SpriteFrameEditorPanel;
import game.spacewar.spriteworkshop.frame.actions.BringForwardFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.BringToFrontFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.CombinationFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.DeleteEditorAction;
import game.spacewar.spriteworkshop.frame.actions.DrawEditorAction;
import game.spacewar.spriteworkshop.frame.actions.FlipHorizonalFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.FlipVerticalFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SelectFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SendBackwardFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SendToBackFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetColorFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetShadeFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetShadeFrameEditorAction.Shade;
import game.spacewar.spriteworkshop.frame.actions.SetTintFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetTintFrameEditorAction.Tint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Owns no sprite data itself; the frame, the selection, undo and redo all live in the inner
 * SpriteFrameEditorPanel, and this class only turns user input into calls on it.
 */
public final class SpriteEditorPanel extends JPanel {

	/**
	 * Names that join each key stroke in the root pane's InputMap to its action in the matching
	 * ActionMap; the two maps must use the same string.
	 */
	private static final String DELETE_SELECTION = "deleteSelection";

	private static final String UNDO_ACTION = "undoAction";

	private static final String REDO_ACTION = "redoAction";

	/**
	 * Shift is bound for both press and release so that holding it switches to add-selection and
	 * letting go switches back.
	 */
	private static final String SHIFT_ACTION = "shiftAction";
	private static final String UNSHIFT_ACTION = "unshiftAction";

	/**
	 * Alt follows the same press and release pattern as shift, but switches to the
	 * remove-selection mode.
	 */
	private static final String ALT_ACTION = "altAction";
	private static final String UNALT_ACTION = "unaltAction";

	/**
	 * Action behind a tool button; it keeps its own button so that a click can hand that button to
	 * setActiveButton, which disables it as the current tool. The button is null until
	 * createButton calls setButton after the toolbar has made it.
	 */
	private final class ToolbarEditAction extends AbstractAction {
		private JButton button;
		private final EditorActionType editorActionType;

		public ToolbarEditAction(final EditorActionType editorActionType) {
			this.editorActionType = editorActionType;
		}

		public JButton getButton() {
			return this.button;
		}

		public void setButton(final JButton button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			SpriteEditorPanel.this.setActiveButton(this.button, this.editorActionType);
		}
	}

	/**
	 * Same pattern as ToolbarEditAction for the three selection-mode buttons, reporting to
	 * setActiveSelectionButton.
	 */
	private final class ToolbarSelectAction extends AbstractAction {
		private JButton button;
		private final EditorSelectionActionType editorSelectionActionType;

		public ToolbarSelectAction(final EditorSelectionActionType editorSelectionActionType) {
			this.editorSelectionActionType = editorSelectionActionType;
		}

		public JButton getButton() {
			return this.button;
		}

		public void setButton(final JButton button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			SpriteEditorPanel.this.setActiveSelectionButton(this.button, this.editorSelectionActionType);
		}
	}

	/**
	 * Action behind a colour swatch button; it passes itself rather than a colour so
	 * setActiveColorButton can read the colour type, and refreshColorButtonIcons can reach both
	 * button and colour through the colorActions list.
	 */
	private final class ToolbarColorAction extends AbstractAction {
		private JButton button;
		private final ColorType colorType;

		public ToolbarColorAction(final ColorType colorType) {
			this.colorType = colorType;
		}

		public JButton getButton() {
			return this.button;
		}

		public ColorType getColorType() {
			return this.colorType;
		}

		public void setButton(final JButton button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			SpriteEditorPanel.this.setActiveColorButton(this.button, this);
		}
	}

	/**
	 * Current button in each of the three groups; that button is kept disabled, and all are null
	 * only until setupToolbar creates the first button of each group.
	 */
	private JButton activeButton = null;
	private JButton activeSelectButton = null;
	private JButton activeColorButton = null;
	private final SpriteFrameEditorPanel spriteFrameEditorPanel;
	private final ColorPaletteIconBuilder colorIconBuilder;
	/**
	 * Colour actions in creation order, kept so every swatch icon can be rebuilt when the palette
	 * changes.
	 */
	private final List<ToolbarColorAction> colorActions = new ArrayList<>();
	private final JFileChooser fileChooser;
	private final XStream xstream;
	private AbstractAction undoAction;
	private AbstractAction redoAction;
	/**
	 * Set only when a held key, not a click, switched the selection mode, so the key's release
	 * reverts just the changes the key made.
	 */
	private boolean shiftDown = false;
	private boolean altDown = false;
	private JButton singleSelectButton;
	private JButton shiftSelectButton;
	private JButton removeSelectButton;
	private JPopupMenu contextMenu;
	private final AbstractAction flipHorizontalAction;
	private final AbstractAction flipVerticalAction;
	private final AbstractAction cloneAction;

	/**
	 * Order matters here: the three actions must exist before createContextMenu passes them to
	 * menu items, and colorIconBuilder must exist before setupToolbar, whose colour buttons draw
	 * their icons with it.
	 */
	public SpriteEditorPanel(final ColorPalette colorPalette, final boolean hasFileButtons) {
		this.setLayout(new BorderLayout());
		this.spriteFrameEditorPanel = new SpriteFrameEditorPanel(colorPalette);
		// Flip actions act on the selection as it stands at the moment of the click, not when the
		// menu was built.
		this.flipHorizontalAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new FlipHorizonalFrameEditorAction(SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection()));
			}
		};
		this.flipVerticalAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new FlipVerticalFrameEditorAction(SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection()));
			}
		};
		// Clone copies every selected shape, then submits one combined action that draws the
		// copies and selects them.
		this.cloneAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Each shape is copied with its own copy method, so edits to a clone go to a
				// separate object from its original.
				final List<ColoredShape> cloneShapes = new ArrayList<>();
				for (final ColoredShape shape : SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection()) {
					cloneShapes.add(shape.copy());
				}
				// getSelection is read while building the action, before it runs, so it still
				// holds the originals when the select action gets it next to the new copies.
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new CombinationFrameEditorAction(Lists.newList(new DrawEditorAction(cloneShapes),
								new SelectFrameEditorAction(cloneShapes, EditorSelectionActionType.SELECT,
										SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection()))));
			}
		};
		// The menu only opens on a right click inside the frame editor area, at the mouse position
		// relative to that component.
		this.createContextMenu();
		this.spriteFrameEditorPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					SpriteEditorPanel.this.contextMenu.show(SpriteEditorPanel.this.spriteFrameEditorPanel, e.getX(), e.getY());
				}
			}
		});
		this.add(this.spriteFrameEditorPanel, BorderLayout.CENTER);
		// The blank image is read through libGDX's Gdx.files, so the libGDX file system must be
		// set up before this panel is built; a read failure is rethrown unchecked because the
		// final field cannot stay unassigned.
		try {
			this.colorIconBuilder = new ColorPaletteIconBuilder(
					ImageIO.read(new ByteArrayInputStream(Gdx.files.internal("img/blank.png").readBytes())));
		}
		catch (final IOException e) {
			throw new RuntimeException(e);
		}
		// The toolbar also creates undoAction and redoAction, which setupKeyBindings later puts
		// into the action map.
		this.setupToolbar(hasFileButtons);
		this.fileChooser = new JFileChooser();
		this.fileChooser.setFileFilter(new FileNameExtensionFilter("PW2 XML Srites", "pw2-sprite"));

		// Aliases give the sprite classes short XML element names, so saved files use names such
		// as line, rect and sprite instead of full class names.
		this.xstream = new XStream();
		this.xstream.alias("line", SpriteLine.class);
		this.xstream.alias("oval", SpriteOval.class);
		this.xstream.alias("point", SpritePoint.class);
		this.xstream.alias("poly", SpritePolygon.class);
		this.xstream.alias("rect", SpriteRectangle.class);
		this.xstream.alias("sprite", GameSpriteFrame.class);
		// XStream refuses to rebuild types it has not been told to allow; this wildcard allows
		// every class under the com.normerel packages, which the sprite classes belong to.
		this.xstream.allowTypesByWildcard(new String[] { "com.normerel.**" });
		this.xstream.registerConverter(new CollectionConverter(this.xstream.getMapper()));
	}

	/**
	 * Builds the right-click menu: flip and clone first, then submenus for colour, tint and shade,
	 * then four stacking-order items; every item acts on the selection at click time.
	 */
	private void createContextMenu() {
		this.contextMenu = new JPopupMenu();
		JMenuItem jMenuItem = new JMenuItem("Flip Horizontal");
		jMenuItem.addActionListener(this.flipHorizontalAction);
		this.contextMenu.add(jMenuItem);
		jMenuItem = new JMenuItem("Flip Vertical");
		jMenuItem.addActionListener(this.flipVerticalAction);
		this.contextMenu.add(jMenuItem);
		jMenuItem = new JMenuItem("Clone");
		jMenuItem.addActionListener(this.cloneAction);
		this.contextMenu.add(jMenuItem);
		this.contextMenu.addSeparator();
		final JMenu setColorMenu = new JMenu("Set Color");
		setColorMenu.add(this.createColorizeItem("Dark Metal", ColorType.DARK_METAL));
		setColorMenu.add(this.createColorizeItem("Metal", ColorType.METAL));
		setColorMenu.add(this.createColorizeItem("Light Metal", ColorType.LIGHT_METAL));
		setColorMenu.add(this.createColorizeItem("Dark Player Color", ColorType.DARK_PLAYER));
		setColorMenu.add(this.createColorizeItem("Player Color", ColorType.PLAYER));
		setColorMenu.add(this.createColorizeItem("Light Player Color", ColorType.LIGHT_PLAYER));
		setColorMenu.add(this.createColorizeItem("Dark Planet Color", ColorType.DARK_PLANET));
		setColorMenu.add(this.createColorizeItem("Planet Color", ColorType.PLANET));
		setColorMenu.add(this.createColorizeItem("Light Planet Color", ColorType.LIGHT_PLANET));
		final JMenu tintMenu = new JMenu("Tint");
		tintMenu.add(this.createTintItem("Metal", Tint.METAL));
		tintMenu.add(this.createTintItem("Player Color", Tint.PLAYER));
		tintMenu.add(this.createTintItem("Planet Color", Tint.PLANET));
		final JMenu shadeMenu = new JMenu("Shade");
		shadeMenu.add(this.createShadeItem("Dark", Shade.DARK));
		shadeMenu.add(this.createShadeItem("Standard", Shade.NORMAL));
		shadeMenu.add(this.createShadeItem("Light", Shade.LIGHT));
		this.contextMenu.add(setColorMenu);
		this.contextMenu.add(tintMenu);
		this.contextMenu.add(shadeMenu);
		this.contextMenu.addSeparator();
		final JMenuItem bringToFrontItem = this.contextMenu.add(new JMenuItem("Bring to Front"));
		bringToFrontItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.action(new SendToBackFrameEditorAction(
						SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), SpriteEditorPanel.this.spriteFrameEditorPanel.getGameSpriteFrame()));
			}
		});
		final JMenuItem bringForwardItem = this.contextMenu.add(new JMenuItem("Bring Forward"));
		bringForwardItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.action(new SendBackwardFrameEditorAction(
						SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), SpriteEditorPanel.this.spriteFrameEditorPanel.getGameSpriteFrame()));
			}
		});
		final JMenuItem sendBackwardItem = this.contextMenu.add(new JMenuItem("Send Backward"));
		sendBackwardItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.action(new BringForwardFrameEditorAction(
						SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), SpriteEditorPanel.this.spriteFrameEditorPanel.getGameSpriteFrame()));
			}
		});
		final JMenuItem sendToBackItem = new JMenuItem("Send to Back");
		sendToBackItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.action(new BringToFrontFrameEditorAction(
						SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), SpriteEditorPanel.this.spriteFrameEditorPanel.getGameSpriteFrame()));
			}
		});
		this.contextMenu.add(sendToBackItem);
	}

	/**
	 * Makes one Set Color submenu item; the colour type is captured by the listener, so nine items
	 * share this one method.
	 */
	private JMenuItem createColorizeItem(final String text, final ColorType colorType) {
		final JMenuItem jMenuItem = new JMenuItem(text);
		jMenuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new SetColorFrameEditorAction(SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), colorType));
			}
		});
		return jMenuItem;
	}

	/**
	 * Same pattern as createColorizeItem, applying a tint kind to the selection.
	 */
	private JMenuItem createTintItem(final String text, final Tint colorTint) {
		final JMenuItem jMenuItem = new JMenuItem(text);
		jMenuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new SetTintFrameEditorAction(SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), colorTint));
			}
		});
		return jMenuItem;
	}

	/**
	 * Same pattern as createColorizeItem, applying a light, normal or dark shade to the selection.
	 */
	private JMenuItem createShadeItem(final String text, final Shade colorShade) {
		final JMenuItem jMenuItem = new JMenuItem(text);
		jMenuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel
						.action(new SetShadeFrameEditorAction(SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection(), colorShade));
			}
		});
		return jMenuItem;
	}

	/**
	 * Registers shortcuts on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire whichever
	 * child has focus; getRootPane is only non-null once this panel is inside a window, so call it
	 * after that.
	 */
	public void setupKeyBindings() {
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				DELETE_SELECTION);
		this.getRootPane().getActionMap().put(DELETE_SELECTION, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ListView<ColoredShape> selection = SpriteEditorPanel.this.spriteFrameEditorPanel.getSelection();
				// An empty selection sends nothing, so pressing Delete with nothing selected adds
				// no action to the editor.
				if (selection.size() > 0) {
					SpriteEditorPanel.this.spriteFrameEditorPanel.action(new DeleteEditorAction(selection));
				}
			}
		});
		// Undo and redo reuse the toolbar's action objects, so key and button run the same code.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("control Z"), UNDO_ACTION);
		this.getRootPane().getActionMap().put(UNDO_ACTION, this.undoAction);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("control Y"), REDO_ACTION);
		// Both control Y and control shift Z map to the same redo name.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("control shift Z"), REDO_ACTION);
		this.getRootPane().getActionMap().put(REDO_ACTION, this.redoAction);
		// "shift pressed SHIFT" matches the shift key's own press, which carries the shift
		// modifier; the release stroke below has no modifier because shift is already up by then.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift pressed SHIFT"),
				SHIFT_ACTION);
		this.getRootPane().getActionMap().put(SHIFT_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Only switches when plain Select is the active mode, shown by its disabled
				// button; if the user chose another mode, holding shift does nothing.
				if (!SpriteEditorPanel.this.singleSelectButton.isEnabled()) {
					SpriteEditorPanel.this.shiftSelectButton.doClick();
					SpriteEditorPanel.this.shiftDown = true;
				}
			}
		});
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("released SHIFT"),
				UNSHIFT_ACTION);
		this.getRootPane().getActionMap().put(UNSHIFT_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Reverts only if shift itself made the switch and Add Selection is still active,
				// so a mode picked by click while shift was held is kept.
				if (SpriteEditorPanel.this.shiftDown && !SpriteEditorPanel.this.shiftSelectButton.isEnabled()) {
					SpriteEditorPanel.this.singleSelectButton.doClick();
					SpriteEditorPanel.this.shiftDown = false;
				}
			}
		});
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("alt pressed ALT"),
				ALT_ACTION);
		this.getRootPane().getActionMap().put(ALT_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Same rule as shift: alt only switches to Remove Selection from plain Select
				// mode.
				if (!SpriteEditorPanel.this.singleSelectButton.isEnabled()) {
					SpriteEditorPanel.this.removeSelectButton.doClick();
					SpriteEditorPanel.this.altDown = true;
				}
			}
		});
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("released ALT"),
				UNALT_ACTION);
		this.getRootPane().getActionMap().put(UNALT_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Reverts to Select only when alt made the switch and Remove Selection is still
				// the active mode.
				if (SpriteEditorPanel.this.altDown && !SpriteEditorPanel.this.removeSelectButton.isEnabled()) {
					SpriteEditorPanel.this.singleSelectButton.doClick();
					SpriteEditorPanel.this.altDown = false;
				}
			}
		});
	}

	/**
	 * Builds the north toolbar in fixed order: optional file buttons, undo and redo, selection
	 * modes, tools, then the nine colour swatches. The first button made in each mode group
	 * becomes its active choice.
	 */
	private void setupToolbar(final boolean hasFileButtons) {
		final JToolBar toolBar = new JToolBar();
		final AbstractAction newSpriteAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object[] options = { "New All", "Start from Existing", "Cancel" };
				final int choice = JOptionPane.showOptionDialog(SpriteEditorPanel.this,
						"Do you wish to create a sprite from scratch, or based on an existing one?", "New Sprite Options",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
				// Only the first option, New All, replaces the frame with an empty one named
				// Untitled; any other index, including -1 for a closed dialog, leaves the current
				// sprite as it is.
				if (choice == 0) {
					SpriteEditorPanel.this.spriteFrameEditorPanel.setGameSpriteFrame(new GameSpriteFrame("Untitled"));
				}
			}
		};
		final AbstractAction openSpriteAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (SpriteEditorPanel.this.fileChooser.showOpenDialog(SpriteEditorPanel.this) == JFileChooser.APPROVE_OPTION) {
					try {
						// Reads the chosen file with the configured XStream and casts the result;
						// if that fails for any reason, setSprite is never reached and the current
						// sprite stays loaded.
						SpriteEditorPanel.this.setSprite((GameSpriteFrame) SpriteEditorPanel.this.xstream
								.fromXML(SpriteEditorPanel.this.fileChooser.getSelectedFile()));
					}
					catch (final Exception exc) {
						// Parse errors, I/O errors and a wrong root type (a failed cast) all end
						// here with the same message.
						exc.printStackTrace();
						JOptionPane.showMessageDialog(SpriteEditorPanel.this, "The file could not be read as a sprite.",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		final AbstractAction saveAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final int result = SpriteEditorPanel.this.fileChooser.showSaveDialog(SpriteEditorPanel.this);
				if (result == JFileChooser.APPROVE_OPTION) {
					final File selectedFile = SpriteEditorPanel.this.fileChooser.getSelectedFile();
					// FileWriter replaces any existing file of that name, and try-with-resources
					// closes it even when serialisation fails partway; the name is used exactly as
					// chosen, with no extension added.
					try (Writer writer = new FileWriter(selectedFile)) {
						SpriteEditorPanel.this.xstream.toXML(SpriteEditorPanel.this.spriteFrameEditorPanel.getGameSpriteFrame(),
								writer);
					}
					catch (final Exception exc) {
						exc.printStackTrace();
						JOptionPane.showMessageDialog(SpriteEditorPanel.this, "The saved information could not be written.",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		// Undo and redo are fields because setupKeyBindings binds these same objects to keys after
		// construction.
		this.undoAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.undo();
			}
		};
		this.redoAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				SpriteEditorPanel.this.spriteFrameEditorPanel.redo();
			}
		};
		// Only the standalone editor has these: the planet editor keeps sprites in its planet.
		if (hasFileButtons) {
			this.addActionButton(toolBar, "New", newSpriteAction, "img/blank.png");
			this.addActionButton(toolBar, "Open", openSpriteAction, "img/blank.png");
			this.addActionButton(toolBar, "Save", saveAction, "img/blank.png");
			toolBar.addSeparator();
		}
		this.addActionButton(toolBar, "Undo", this.undoAction, "img/undo.png");
		this.addActionButton(toolBar, "Redo", this.redoAction, "img/redo.png");
		toolBar.addSeparator();
		// The select buttons are kept in fields because the shift and alt bindings test and click
		// them; Select is made first, so it starts as the active selection mode.
		this.singleSelectButton = this.createSelectButton(toolBar, "Select", "img/selectSingle.png",
				EditorSelectionActionType.SELECT);
		this.shiftSelectButton = this.createSelectButton(toolBar, "Add Selection", "img/selectAdd.png",
				EditorSelectionActionType.ADD);
		this.removeSelectButton = this.createSelectButton(toolBar, "Remove Selection", "img/selectRemove.png",
				EditorSelectionActionType.DESELECT);
		toolBar.addSeparator();
		// Move is the first tool created, so it starts as the active tool.
		this.createButton(toolBar, "Move", "img/move.png", EditorActionType.MOVE);
		this.createButton(toolBar, "Scale", "img/move.png", EditorActionType.SCALE);
		this.createButton(toolBar, "Rotate", "img/move.png", EditorActionType.ROTATE);
		this.createButton(toolBar, "Edit", "img/edit.png", EditorActionType.EDIT);
		this.createButton(toolBar, "Draw Line", "img/line.png", EditorActionType.DRAW_LINE);
		this.createButton(toolBar, "Draw Rect", "img/rect.png", EditorActionType.DRAW_RECT);
		this.createButton(toolBar, "Draw Oval", "img/oval.png", EditorActionType.DRAW_OVAL);
		this.createButton(toolBar, "Draw Poly", "img/poly.png", EditorActionType.DRAW_POLY);
		toolBar.addSeparator();
		// Dark Metal is created first and so starts as the drawing colour, with palette index
		// equal to its enum ordinal.
		this.createColorButton(toolBar, ColorType.DARK_METAL);
		this.createColorButton(toolBar, ColorType.METAL);
		this.createColorButton(toolBar, ColorType.LIGHT_METAL);
		this.createColorButton(toolBar, ColorType.DARK_PLAYER);
		this.createColorButton(toolBar, ColorType.PLAYER);
		this.createColorButton(toolBar, ColorType.LIGHT_PLAYER);
		this.createColorButton(toolBar, ColorType.DARK_PLANET);
		this.createColorButton(toolBar, ColorType.PLANET);
		this.createColorButton(toolBar, ColorType.LIGHT_PLANET);
		this.add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Replaces the frame being edited; open uses this, and so can outer code that supplies sprites
	 * without the file buttons.
	 */
	public void setSprite(final GameSpriteFrame gameSpriteFrame) {
		this.spriteFrameEditorPanel.setGameSpriteFrame(gameSpriteFrame);
	}

	/**
	 * Redraws each swatch from the frame panel's current palette; call it after the palette
	 * changes, or the buttons keep showing the old colours.
	 */
	public void refreshColorButtonIcons() {
		for (final ToolbarColorAction colorAction : this.colorActions) {
			colorAction.getButton().setIcon(new ImageIcon(this.colorIconBuilder.createIcon(this.spriteFrameEditorPanel.getColorPalette(),
					colorAction.getColorType().ordinal())));
		}
	}

	/**
	 * toolBar.add(Action) makes a button bound to the action, with the action's empty name; the
	 * icon and tooltip are then set on it, so any action can be passed here, not just the
	 * new-sprite one.
	 */
	private void addActionButton(final JToolBar toolBar, final String name, final AbstractAction newSpriteAction,
			final String spritePath) {
		final JButton button = toolBar.add(newSpriteAction);
		button.setIcon(new ImageIcon(Gdx.files.internal(spritePath).readBytes()));
		button.setToolTipText(name);
	}

	/**
	 * Creates a tool button whose action knows its tool type, then links the action back to its
	 * button.
	 */
	private JButton createButton(final JToolBar toolBar, final String name, final String imagePath,
			final EditorActionType editorAction) {
		final ToolbarEditAction toolbarEditAction = new ToolbarEditAction(editorAction);
		final JButton button = toolBar.add(toolbarEditAction);
		button.setToolTipText(name);
		button.setIcon(new ImageIcon(Gdx.files.internal(imagePath).readBytes()));
		toolbarEditAction.setButton(button);
		// Only the first call finds activeButton null, which makes the first created tool the
		// initial one.
		if (this.activeButton == null) {
			this.setActiveButton(button, editorAction);
		}
		return button;
	}

	private JButton createSelectButton(final JToolBar toolBar, final String name, final String imagePath,
			final EditorSelectionActionType editorAction) {
		final ToolbarSelectAction toolbarEditAction = new ToolbarSelectAction(editorAction);
		final JButton button = toolBar.add(toolbarEditAction);
		button.setToolTipText(name);
		button.setIcon(new ImageIcon(Gdx.files.internal(imagePath).readBytes()));
		toolbarEditAction.setButton(button);
		if (this.activeSelectButton == null) {
			this.setActiveSelectionButton(button, editorAction);
		}
		return button;
	}

	/**
	 * Creates a colour swatch; its icon is drawn from the palette at the enum ordinal, and its
	 * tooltip is the enum constant's name.
	 */
	private JButton createColorButton(final JToolBar toolBar, final ColorType colorType) {
		final ToolbarColorAction toolbarEditAction = new ToolbarColorAction(colorType);
		final JButton button = toolBar.add(toolbarEditAction);
		button.setToolTipText(colorType.name());
		button.setIcon(new ImageIcon(this.colorIconBuilder.createIcon(this.spriteFrameEditorPanel.getColorPalette(),
				colorType.ordinal())));
		toolbarEditAction.setButton(button);
		this.colorActions.add(toolbarEditAction);
		if (this.activeColorButton == null) {
			this.setActiveColorButton(button, toolbarEditAction);
		}
		return button;
	}

	/**
	 * Re-enables the previous tool button, disables the new one, and tells the frame panel which
	 * tool to use; disabled means current in every group.
	 */
	private void setActiveButton(final JButton button, final EditorActionType editorActionType) {
		if (this.activeButton != null) {
			this.activeButton.setEnabled(true);
		}
		this.activeButton = button;
		// The disabled button cannot be clicked again, so picking the current tool a second time
		// causes no call.
		this.activeButton.setEnabled(false);
		this.spriteFrameEditorPanel.setCurrentActionType(editorActionType);
	}

	private void setActiveSelectionButton(final JButton button, final EditorSelectionActionType editorActionType) {
		if (this.activeSelectButton != null) {
			this.activeSelectButton.setEnabled(true);
		}
		this.activeSelectButton = button;
		this.activeSelectButton.setEnabled(false);
		this.spriteFrameEditorPanel.setCurrentSelectionActionType(editorActionType);
	}

	/**
	 * Same swap as setActiveButton for colour swatches, but the frame panel gets a palette index
	 * rather than a type.
	 */
	private void setActiveColorButton(final JButton button, final ToolbarColorAction colorAction) {
		if (this.activeColorButton != null) {
			this.activeColorButton.setEnabled(true);
		}
		this.activeColorButton = button;
		this.activeColorButton.setEnabled(false);
		// The ordinal of the colour type is the palette index, both here and in the icon builder,
		// so the order of the ColorType constants decides which palette entry each swatch uses.
		this.spriteFrameEditorPanel.setCurrentColorIndex(colorAction.getColorType().ordinal());
	}
}
