/*
 * A modal Swing dialog for choosing a specialization for a blueprint type. It lists the matching
 * specializations next to a read-only pane. The pane updates as the selection changes, and the
 * dialog returns the choice once the user confirms.
 */
package game.spacewar.planet;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpecializationChooser {

	/**
	 * Blocks until the dialog closes. Returns null on cancel, on closing the window, or when OK is
	 * pressed with nothing selected.
	 */
	public 
	static
	Blueprint.Specialization showDialog(Component parent, Blueprint.Type type) {
		final DefaultListModel<Blueprint.Specialization> opts = new DefaultListModel<Blueprint.Specialization>();
		for (Blueprint.Specialization power : Blueprint.Specialization.values()) {
			// SPECIAL_NONE_DUMMY is offered for every type, alongside the specializations whose
			// type matches.
			if (power.getType() == type || power == Blueprint.Specialization.SPECIAL_NONE_DUMMY) {
				opts.addElement(power);
			}
		}
				
		final JList<Blueprint.Specialization> optsList = new JList<Blueprint.Specialization>(opts);
		
		final JTextPane tooltip = new JTextPane();
		tooltip.setFont(ShipEditorPanel.PLAIN_FONT);
		tooltip.setEditable(false);
		
		optsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				Blueprint.Specialization power = (Blueprint.Specialization) optsList.getSelectedValue();
				// Clearing the selection also clears the pane, so it never shows stale text.
				if (power == null) {
					tooltip.setText("");
					return;
				}
				tooltip.setText(power.getText() + "\n\n" + power.getDescription());
			}
		});
		
		
		optsList.setMinimumSize(new Dimension(200, 400));
		tooltip.setMinimumSize(new Dimension(400, 400));
		
		// The list is wrapped in a scroll pane so that long lists can scroll. The minimum and
		// preferred sizes keep both sides readable.
		final JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(optsList), tooltip);
		panel.setMinimumSize(new Dimension(640, 480));
		panel.setPreferredSize(new Dimension(640, 480));
		
		final int x = JOptionPane.showConfirmDialog(parent, panel, "Choose a Power", JOptionPane.OK_CANCEL_OPTION);
		if (x == JOptionPane.OK_OPTION && optsList.getSelectedValue() != null) {
			return ((Blueprint.Specialization) optsList.getSelectedValue());
		} else {
			return null;
		}
		
	}
	
}
