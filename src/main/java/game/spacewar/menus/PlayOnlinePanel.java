/*
 * Logon screen for online play. It collects an account name and password, shows the server address
 * from the session configuration, and offers buttons to read the terms, open the sign-up or
 * password-change screens, log in, or cancel back to the main menu. A successful login replaces
 * this screen with a new MainOnlinePanel that shares the same session manager and home. The
 * sign-up and password-change screens are built fresh on each click, with this panel as their
 * home, so they come back here.
 */
package game.spacewar.menus;

import com.normerel.spacewar.bigserver.client.FailableWebActionListener;
import com.normerel.spacewar.bigserver.client.SessionManager;

import game.spacewar.MainPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

public final class PlayOnlinePanel extends WebPanel {

	private final SessionManager sessionManager;
	private final JLabel accountNameLabel;
	private final JTextField accountNameField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel gatewayLabel;
	private JButton viewTermsOfUseButton;
	private JButton createNewAccountButton;
	private JButton changePasswordButton;
	private JButton changeEmailButton;
	private JButton logonButton;
	private JButton cancelButton;
	private final PanelManager panelManager;
	private final MainPanel home;

	public PlayOnlinePanel(final PanelManager panelManager, final SessionManager sessionManager, final MainPanel home) {
		// Nine rows after a leading push gap keep the form low on the screen; the last row holds
		// Change Email, Logon and Cancel across the three columns.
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
		constraints.wrap();
		add(this.accountNameField, constraints);
		this.passwordLabel = createLabel("Password:");
		add(this.passwordLabel, constraints);
		this.passwordField = createPasswordField();
		add(this.passwordField, constraints);
		constraints = new CC();
		// A 40 top gap sets the gateway line apart from the credentials.
		constraints.gapY("40", "");
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		// Host and game port are read from the session configuration once, at construction, and
		// joined with a colon.
		this.gatewayLabel = createLabel("Gateway: " + sessionManager.getConfig().getHostname() + ":"
				+ sessionManager.getConfig().getGamePort());
		add(this.gatewayLabel, constraints);
		constraints = new CC();
		constraints.gapY("40", "");
		constraints.gapX("100", "");
		constraints.width("300");
		constraints.wrap();
		this.viewTermsOfUseButton = createButton("View Terms of Use");
		add(this.viewTermsOfUseButton, constraints);
		this.createNewAccountButton = createButton("Create New Account");
		add(this.createNewAccountButton, constraints);
		this.changePasswordButton = createButton("Change Password");
		add(this.changePasswordButton, constraints);
		constraints = new CC();
		constraints.gapY("40", "");
		constraints.gapX("100", "");
		constraints.width("300");
		this.changeEmailButton = createButton("Change Email");
		add(this.changeEmailButton, constraints);
		constraints = new CC();
		constraints.width("300");
		this.logonButton = createButton("Logon");
		add(this.logonButton, constraints);
		constraints = new CC();
		constraints.gapY("", "20");
		constraints.gapX("", "100");
		constraints.width("300");
		this.cancelButton = createButton("Cancel");
		add(this.cancelButton, constraints);

		this.viewTermsOfUseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Shows fixed terms text in a dialog and has no effect on the login flow.
				JOptionPane
						.showMessageDialog(
								PlayOnlinePanel.this,
								"Don't misuse it and don't sell it.\nGame and server are property of Jordan Avery.\n\nDon't use a password you have used on any other site because our technology is still developing.\nPasswords are not stored on the server, instead only a hash signature of the password is stored to compare against.\nThis hash is generated through some very magical and special algorithms, so that it cannot be reversed to find\nyour password.\n\nBut you know how it is, it's 2016. Ed Snowden will get in and get your password anyway.");
			}
		});

		this.createNewAccountButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A new panel is built on every click, so its fields start empty each time.
				panelManager.enterMenu(new SignUpPanel(panelManager, PlayOnlinePanel.this.sessionManager,
						PlayOnlinePanel.this));
			}
		});

		this.changePasswordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				panelManager.enterMenu(new PasswordResetPanel(panelManager, PlayOnlinePanel.this.sessionManager,
						PlayOnlinePanel.this));
			}
		});

		this.changeEmailButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JOptionPane.showMessageDialog(PlayOnlinePanel.this, "NYI!");
			}
		});

		// Shared by the Logon button and both text fields, so pressing Enter in the account or
		// password field also logs in.
		final ActionListener loginInActionListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				sessionManager.login(PlayOnlinePanel.this.accountNameField.getText(),
						PlayOnlinePanel.this.passwordField.getPassword(), new FailableWebActionListener() {
							@Override
							public void success(final String message) {
								// The lobby gets this panel's MainPanel home, so its Exit button
								// goes there instead of back to this logon screen.
								panelManager.enterMenu(new MainOnlinePanel(panelManager,
										PlayOnlinePanel.this.sessionManager, PlayOnlinePanel.this.home));
							}

							@Override
							public void failed(final String message) {
								JOptionPane.showMessageDialog(PlayOnlinePanel.this, message);
							}
						});
				// Runs right after the request is issued, not in a callback, so the password field
				// is empty whatever the result and a retry needs the password typed again.
				PlayOnlinePanel.this.passwordField.setText("");
			}
		};

		this.logonButton.addActionListener(loginInActionListener);
		this.accountNameField.addActionListener(loginInActionListener);
		this.passwordField.addActionListener(loginInActionListener);
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				panelManager.enterMenu(home);
			}
		});
	}

}
