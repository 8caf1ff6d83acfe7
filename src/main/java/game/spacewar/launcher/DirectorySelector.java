/*
 * Builds a panel with a message label above an editable folder path and a Browse button to its
 * right. The button opens a folder-only chooser and, when the choice is approved, writes the
 * chosen path into the field, which getDir reads back.
 */
package game.spacewar.launcher;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// a message above a folder field, with a button to browse for the folder
public class DirectorySelector extends JPanel
{
	static final long serialVersionUID = 1l;

	final JTextField dirField;

	public DirectorySelector(final String defaultDir, final String message)
	{
		super(new BorderLayout(5, 5));
		dirField = new JTextField(defaultDir, 30);
		final JButton browse = new JButton("Browse...");
		browse.addActionListener((final ActionEvent e) -> {
			// The chooser opens at whatever path is typed in the field at that moment.
			final JFileChooser chooser = new JFileChooser(dirField.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(DirectorySelector.this) == JFileChooser.APPROVE_OPTION)
			{
				final File dir = chooser.getSelectedFile();
				dirField.setText(dir.getPath());
			}
		});
		add(new JLabel(message), BorderLayout.NORTH);
		add(dirField, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public String getDir()
	{
		return dirField.getText();
	}
}
