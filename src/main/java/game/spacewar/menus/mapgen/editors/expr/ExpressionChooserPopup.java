/*
 * Generic Swing panel where the user chooses among caller-supplied expression editors for one
 * value type and sees the chosen editor's input components under a titled border. Each combo-box
 * action event replaces the lower panel's contents with the selected editor's components. Nothing
 * appears there until the first such event.
 */
package game.spacewar.menus.mapgen.editors.expr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ExpressionChooserPopup<VALUE_TYPE> extends JPanel {
	private final JComboBox<ExpressionEditor<VALUE_TYPE>> editorBox;
	private final JPanel subContents;

	public ExpressionChooserPopup(final ExpressionEditor<VALUE_TYPE>[] expressionEditors) {
		super(new BorderLayout());
		this.editorBox = new JComboBox<ExpressionEditor<VALUE_TYPE>>(expressionEditors);
		this.editorBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ExpressionEditor<VALUE_TYPE> selectedItem = ExpressionChooserPopup.this.editorBox
						.getItemAt(ExpressionChooserPopup.this.editorBox.getSelectedIndex());
				// Each shown editor returns the same component instances on every call, so
				// switching back to an editor restores the values entered earlier.
				final List<JComponent> editors = selectedItem.createEditors();
				ExpressionChooserPopup.this.subContents.removeAll();
				for (final JComponent component : editors) {
					ExpressionChooserPopup.this.subContents.add(component);
				}
				ExpressionChooserPopup.this.subContents.revalidate();
				ExpressionChooserPopup.this.subContents.repaint();
			}
		});
		this.subContents = new JPanel();
		this.subContents.setBorder(BorderFactory.createTitledBorder("Expression Text"));

		add(this.editorBox, BorderLayout.PAGE_START);
		add(this.subContents, BorderLayout.CENTER);
	}
}
