/*
 * Builds the small centred in-game menu with Surrender and Options buttons that call
 * parent.surrender() and parent.openOptions(). The OK button is relabelled to return to the game,
 * the cancel button is removed, and all three remaining buttons are centred horizontally.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PWUISubmenuEscMenu extends PWUISubmenu
{
    public static final int BOX_WIDTH = 256;
    public static final int BOX_HEIGHT = 384;
    int width = BOX_WIDTH;
    int height = BOX_HEIGHT;
    private final EditorButton exitButton;
    private final EditorButton optionButton;

    public PWUISubmenuEscMenu(PWUI parent)
    {
        super(new Rectangle(0, 0, 0, 0), parent);
        bounds = new Rectangle((Gdx.graphics.getWidth() - width) / 2,
                (Gdx.graphics.getHeight() - height) / 2, width, height);
        setTitle("Game Menu");
        refreshBounds();

        // Buttons stack downward in rows of button height plus 12; Surrender is three rows below
        // the top, and Options one row lower at four.
        exitButton = new EditorButton(new Rectangle(bounds.x, bounds.y + bounds.height - (PWImages.blankButton.getHeight() + 12) * 3,
                PWImages.blankButton.getWidth(), PWImages.blankButton.getHeight()), PWImages.blankButton, "Surrender");
        exitButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                parent.surrender();
            }
        });

        optionButton = new EditorButton(new Rectangle(bounds.x, bounds.y + bounds.height - (PWImages.blankButton.getHeight() + 12) * 4,
                PWImages.blankButton.getWidth(), PWImages.blankButton.getHeight()), PWImages.blankButton, "Options");
        optionButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                parent.openOptions();
            }
        });

        addButton(exitButton);
        addButton(optionButton);

        // Removed so only OK returns to the game.
        buttons.remove(cancelButton);
        okButton.setText("Return to Game");
        this.centerButton(okButton);
        this.centerButton(exitButton);
        this.centerButton(optionButton);
    }

    /**
     * Sets only x, keeping each button's row.
     */
    private void centerButton(EditorButton button)
    {
        button.getBounds().x = bounds.x + (bounds.width - button.getBounds().width) / 2;
    }

    @Override
    public void onEnter()
    {

    }

    public void reset()
    {

    }
}
