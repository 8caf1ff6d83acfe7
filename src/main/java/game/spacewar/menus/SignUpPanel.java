/*
 * Account-creation screen: the user enters a name, an email and a password twice, and OK calls
 * signUp on the session manager only when both passwords match. On success, a fixed confirmation
 * is shown instead of the server's text, and the user goes back to the PlayOnlinePanel that opened
 * this screen. On failure, the server's message is shown and the form stays.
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

public final class SignUpPanel extends WebPanel {

	private final JLabel accountNameLabel;
	private final JTextField accountNameField;
	private final JLabel emailLabel;
	private final JTextField emailField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel repeatPasswordLabel;
	private final JPasswordField repeatPasswordField;
	private JButton okButton;
	private JButton cancelButton;
	private final SessionManager sessionManager;
	private final PanelManager panelManager;
	private final PlayOnlinePanel home;

	public SignUpPanel(final PanelManager panelManager, final SessionManager sessionManager,
			final PlayOnlinePanel home) {
		super(new MigLayout("", "[]push[][]", "push[][][][][][][][][]"));
		this.panelManager = panelManager;
		this.sessionManager = sessionManager;
		this.home = home;
		this.accountNameLabel = createLabel("Name:");
		CC constraints = new CC();
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		add(this.accountNameLabel, constraints);
		// The label got its own constraints object; this new one is shared by the remaining labels
		// and fields, so each takes one row with the same gap and width.
		constraints = new CC();
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		this.accountNameField = createTextField();
		add(this.accountNameField, constraints);
		this.emailLabel = createLabel("Email:");
		add(this.emailLabel, constraints);
		this.emailField = createTextField();
		add(this.emailField, constraints);
		this.passwordLabel = createLabel("Password:");
		add(this.passwordLabel, constraints);
		this.passwordField = createPasswordField();
		add(this.passwordField, constraints);
		this.repeatPasswordLabel = createLabel("Repeat Password:");
		add(this.repeatPasswordLabel, constraints);
		constraints = new CC();
		// A 220 bottom gap under the last field pushes the buttons well below the form.
		constraints.gapY("", "220");
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		this.repeatPasswordField = createPasswordField();
		add(this.repeatPasswordField, constraints);
		constraints = new CC();
		// OK is pinned to column 1 of row 8, the last declared row, and Cancel follows in the next
		// cell.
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
				// A mismatch shows a local message and sends nothing; two empty fields count as
				// matching.
				if (Arrays.equals(SignUpPanel.this.passwordField.getPassword(),
						SignUpPanel.this.repeatPasswordField.getPassword())) {
					sessionManager.signUp(SignUpPanel.this.accountNameField.getText(),
							SignUpPanel.this.emailField.getText(), SignUpPanel.this.passwordField.getPassword(),
							new FailableWebActionListener() {
								@Override
								public void success(final String message) {
									// The server's success text is not shown; only failures
									// display the server's message.
									JOptionPane.showMessageDialog(SignUpPanel.this, "Account created OK!");
									panelManager.enterMenu(home);
								}

								@Override
								public void failed(final String message) {
									JOptionPane.showMessageDialog(SignUpPanel.this, message);
								}
							});
				}
				else {
					JOptionPane.showMessageDialog(SignUpPanel.this, "Passwords must match!");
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
