/*
 * Builds a chat view made of a read-only styled text pane for output and a one-line input field.
 * Pressing Enter clears the field and forwards the text to the MessageListener, or prints a red
 * notice when none is set. Other code appends colored text through printStyled, using one of four
 * styles that are registered on the pane's document.
 */
package game.spacewar.menus;

import game.spacewar.engine.net.MessageListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class ChatBox
{

	private final JTextPane textPane;
	private final JTextField textField;
	private Style whiteStyle;
	private Style redStyle;
	private Style greenStyle;
	private Style yellowStyle;
	private StyledDocument styledDocument;
	private MessageListener messageListener;

	// Style methods
	private void setupStyle()
	{
		// Must run after textPane exists, because the styles are registered on its document and
		// printStyled writes to that same document.
		styledDocument = this.textPane.getStyledDocument();

		greenStyle = styledDocument.addStyle("GreenStyle", null);
		StyleConstants.setForeground(greenStyle, Color.GREEN);

		whiteStyle = styledDocument.addStyle("WhiteStyle", null);
		StyleConstants.setForeground(whiteStyle, Color.WHITE);

		yellowStyle = styledDocument.addStyle("YellowStyle", null);
		StyleConstants.setForeground(yellowStyle, Color.YELLOW);

		redStyle = styledDocument.addStyle("RedStyle", null);
		StyleConstants.setForeground(redStyle, Color.RED);
	}
	
	public ChatBox()
	{
		this.textPane = new JTextPane();
		this.textPane.setEditable(false);

		this.textField = new JTextField();
		setupStyle();
		
		// The width is effectively unbounded, while the height is capped at 40 pixels so layouts
		// cannot stretch the field vertically.
		this.textField.setMaximumSize(new Dimension(999999, 40));
		this.textField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				final String text = textField.getText();
				textField.setText("");
				// Text starting with "/" is dropped: it is neither sent nor printed.
				if (!text.startsWith("/"))
				{
					if (messageListener != null)
					{
						// With no listener set, typed text is only answered locally and never
						// leaves the box.
						messageListener.send(text);
					}
					else
					{
						printStyled("You are not in a chatroom!\n",
								redStyle);
					}
				}
			}
		});
	}

	public void setMessageListener(MessageListener messageListener)
	{
		this.messageListener = messageListener;
	}

	public JTextField getTextField()
	{
		return textField;
	}

	public JTextPane getTextPane()
	{
		return textPane;
	}

	public void printStyled(String message, Style style)
	{
		try
		{
			// Appends at the end, then moves the caret to the new end so the pane scrolls to show
			// the newest text.
			styledDocument.insertString(styledDocument.getLength(), message,
					style);
			textPane.setCaretPosition(styledDocument.getLength());
		}
		catch (BadLocationException e)
		{
			// The checked exception is rethrown unchecked so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public Style getWhiteStyle()
	{
		return whiteStyle;
	}

	public Style getRedStyle()
	{
		return redStyle;
	}
	
	public Style getGreenStyle()
	{
		return greenStyle;
	}
	
	public Style getYellowStyle()
	{
		return yellowStyle;
	}

}
