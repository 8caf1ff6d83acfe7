/*
 * A Swing window keeps two running text logs in tabs, one for game codes and one for descriptions.
 * Each updateWith call appends a line tagged with the counter and the current game phase to both
 * panes. The code tab reads the counter before it is incremented and the description tab after, so
 * the first call numbers them 0 and 1.
 */
package game.spacewar.engine.ui;

import game.spacewar.engine.PWGameState;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class OrderLog extends JFrame {

	JTextPane text = new JTextPane();
	JTextPane tipText = new JTextPane();
	JTabbedPane tabbedPane;
	
	public OrderLog() {
		super("Order Log");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setContentPane(tabbedPane = new JTabbedPane());
		
		tabbedPane.addTab("Game Code", new ImageIcon(OrderLog.class.getResource("ec16.png")), new JScrollPane(text));
		tabbedPane.addTab("Description", new ImageIcon(OrderLog.class.getResource("mp16_old.png")), new JScrollPane(tipText));
		
		setBounds(0, 0, 400, 300);
		// A null argument centers the window on the screen.
		setLocationRelativeTo(null);
	}

	int count = 0;
	
	public void updateWith(PWGameState game, String what, String tip) {
		try {
			// Inserting at the document's current length appends, so an invalid offset should not
			// arise; any BadLocationException is only printed.
			text.getDocument().insertString(text.getDocument().getLength(),
					(count++) + " - " + game.getPhase().toString() + ": " + what
					+ "\n", text.getCharacterAttributes());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		try {
			tipText.getDocument().insertString(tipText.getDocument().getLength(),
					(count) + " - " + game.getPhase().toString() + ": " + tip
					+ "\n", tipText.getCharacterAttributes());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
