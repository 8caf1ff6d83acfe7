/*
 * Swing panel where the user picks a statement editor from a combo box at the top and sees that
 * editor's input components in a titled panel below. The only choice is one
 * GenerateOffsetAsteroidStatementEditor, built once with the panel. The lower panel stays empty
 * until the combo box fires an action event.
 */
package game.spacewar.menus.mapgen;

import game.spacewar.menus.mapgen.editors.GenerateOffsetAsteroidStatementEditor;
import game.spacewar.menus.mapgen.editors.StatementEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class StatementEditorPanel extends JPanel {
	private final JComboBox<StatementEditor> editorBox = new JComboBox<StatementEditor>(
			new StatementEditor[] { new GenerateOffsetAsteroidStatementEditor() });
	private final JPanel subContents;

	public StatementEditorPanel() {
		super(new BorderLayout());
		// The listener reads subContents, which is assigned further down; this works because the
		// listener only runs on a later selection event, after the constructor has finished.
		this.editorBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final StatementEditor selectedItem = StatementEditorPanel.this.editorBox
						.getItemAt(StatementEditorPanel.this.editorBox.getSelectedIndex());
				final List<JComponent> editors = selectedItem.createEditors();
				// The old components are cleared first so the previous editor's fields don't pile
				// up with the new ones.
				StatementEditorPanel.this.subContents.removeAll();
				for (final JComponent component : editors) {
					StatementEditorPanel.this.subContents.add(component);
				}
				StatementEditorPanel.this.subContents.revalidate();
				StatementEditorPanel.this.subContents.repaint();
			}
		});
		this.subContents = new JPanel();
		this.subContents.setBorder(BorderFactory.createTitledBorder("Statement Text"));

		add(this.editorBox, BorderLayout.PAGE_START);
		add(this.subContents, BorderLayout.CENTER);
	}
}
