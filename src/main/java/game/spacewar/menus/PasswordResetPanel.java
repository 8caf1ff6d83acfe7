/*
 * Screen for changing an account password. The user enters the account name, the current password
 * and the new one twice. OK sends a reset request through the session manager only when both new
 * entries match. Success and failure both show the server's message. Success and Cancel return to
 * the PlayOnlinePanel that opened this screen, while failure keeps the form open for another try.
 */
package game.spacewar.menus;

import com.normerel.spacewar.bigserver.client.FailableWebActionListener;
import com.normerel.spacewar.bigserver.client.SessionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

public final class PasswordResetPanel extends WebPanel {

	private final SessionManager sessionManager;
	private final PanelManager panelManager;
	private final PlayOnlinePanel home;
	private final JLabel accountNameLabel;
	private final JTextField accountNameField;
	private final JLabel oldPasswordLabel;
	private final JPasswordField oldPasswordField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel repeatPasswordLabel;
	private final JPasswordField repeatPasswordField;
	private JButton okButton;
	private JButton cancelButton;

	public PasswordResetPanel(final PanelManager panelManager, final SessionManager sessionManager,
			final PlayOnlinePanel home) {
		// Nine rows after a leading push gap place the form low on the screen; the labels and
		// fields use column 0, and the buttons use columns 1 and 2 of the last row.
		super(new MigLayout("", "[]push[][]", "push[][][][][][][][][]"));
		this.panelManager = panelManager;
		this.sessionManager = sessionManager;
		this.home = home;
		this.accountNameLabel = createLabel("Account Name:");
		CC constraints = new CC();
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		add(this.accountNameLabel, constraints);
		this.accountNameField = createTextField();
		constraints = new CC();
		constraints.gapX("100", "");
		constraints.width("300");
		// This constraints object is shared by the following labels and fields, so each gets the
		// same left gap and width and wraps onto its own row.
		constraints.wrap();
		add(this.accountNameField, constraints);
		this.oldPasswordLabel = createLabel("Current Password:");
		add(this.oldPasswordLabel, constraints);
		this.oldPasswordField = createPasswordField();
		add(this.oldPasswordField, constraints);
		this.passwordLabel = createLabel("New Password:");
		add(this.passwordLabel, constraints);
		this.passwordField = createPasswordField();
		add(this.passwordField, constraints);
		this.repeatPasswordLabel = createLabel("Repeat New Password:");
		add(this.repeatPasswordLabel, constraints);
		constraints = new CC();
		// A 220 bottom gap under the last field separates the form from the button row.
		constraints.gapY("", "220");
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		this.repeatPasswordField = createPasswordField();
		add(this.repeatPasswordField, constraints);
		constraints = new CC();
		// The explicit cell (1, 8) puts OK on the ninth and last row; Cancel flows into the next
		// cell of that row.
		constraints.setCellX(1);
		constraints.setCellY(8);
		constraints.width("300");
		this.okButton = createButton("OK");
		add(this.okButton, constraints);
		constraints = new CC();
		constraints.gapY("", "20");
		constraints.gapX("", "100");
		constraints.width("300");
		this.cancelButton = createButton("Cancel");
		add(this.cancelButton, constraints);

		this.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Compares the char arrays one character at a time; two empty fields are equal, so
				// an empty new password still reaches the server.
				if (Arrays.equals(PasswordResetPanel.this.passwordField.getPassword(),
						PasswordResetPanel.this.repeatPasswordField.getPassword())) {
					// Only the new password is sent; the repeat field serves just the local check
					// above.
					sessionManager.passwordReset(PasswordResetPanel.this.accountNameField.getText(),
							PasswordResetPanel.this.oldPasswordField.getPassword(),
							PasswordResetPanel.this.passwordField.getPassword(), new FailableWebActionListener() {
								@Override
								public void success(final String message) {
									JOptionPane.showMessageDialog(PasswordResetPanel.this, message);
									// Returns to the logon screen only on success; the failed
									// branch leaves the entries in place.
									panelManager.enterMenu(home);
								}

								@Override
								public void failed(final String message) {
									JOptionPane.showMessageDialog(PasswordResetPanel.this, message);
								}
							});
				}
				else {
					JOptionPane.showMessageDialog(PasswordResetPanel.this, "New passwords must match!");
				}
			}
		});

		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				panelManager.enterMenu(home);
			}
		});
	}

}
