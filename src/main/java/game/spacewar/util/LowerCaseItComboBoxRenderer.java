/*
 * Renders each combo box value as its string form in lower case, with underscores turned into
 * spaces, and lets the default renderer draw that text.
 */
package game.spacewar.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a combo box's values, enum constants such as STANDARD_BALANCED, in lower case, as
 * "standard balanced".
 */
public class LowerCaseItComboBoxRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// A null value, which Swing passes when nothing is selected, shows as empty text instead
		// of throwing.
		final String text = value == null ? "" : value.toString().toLowerCase().replace('_', ' ');
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
