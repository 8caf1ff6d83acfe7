/*
 * Lets the current player mark each other player as ally or not, with one checkbox per player.
 * onEnter rebuilds the checkboxes from game.getPlayers() and seeds both the pending map and the
 * boxes from current alliance state. Clicking a box only records the choice in playerToIsAlly.
 * applyChanges later turns every recorded entry into an ally or unally call on the current
 * player's controller. The nested SliderBar and the listener interfaces are public and also carry
 * the drag handling for sliders in this menu.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.PWSounds;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PWUISubmenuDiplomacyMenu extends PWUISubmenu
{
    public static final int BOX_WIDTH = 640;
    public static final int BOX_HEIGHT = 480;
    int width = BOX_WIDTH;
    int height = BOX_HEIGHT;

    private final List<SliderBar> bars;
    private final List<CheckBox> checkBoxes;

    /**
     * Pending choices, written by onEnter and by checkbox clicks and read by applyChanges; onEnter
     * does not clear it.
     */
    private final Map<Player, Boolean> playerToIsAlly = new HashMap<>();
    /**
     * Lets the seeding pass in onEnter find the box built for each player.
     */
    private final Map<Player, CheckBox> playerToCheckbox = new HashMap<>();

    private final PWGameState game;

    public PWUISubmenuDiplomacyMenu(PWUI parent, PWGameState game)
    {
        super(new Rectangle(0, 0, 0, 0), parent);
        this.game = game;
        bounds = new Rectangle((Gdx.graphics.getWidth() - width) / 2,
                (Gdx.graphics.getHeight() - height) / 2, width, height);
        setTitle("Diplomacy");
        refreshBounds();

        bars = new ArrayList<>();
        checkBoxes = new ArrayList<>();
    }

    /**
     * Sends every entry, changed or not, so applying also restates alliances the player left
     * alone.
     */
    public void applyChanges()
    {
        for(Map.Entry<Player, Boolean> entry : playerToIsAlly.entrySet())
        {
            if(entry.getValue())
            {
                // The controller gets the player's position in getPlayersEx(), not in getPlayers()
                // as used to build the boxes.
                this.parent.getCurrentPlayer().getController().ally(game.getPlayersEx().indexOf(entry.getKey()));
            }
            else
            {
                this.parent.getCurrentPlayer().getController().unally(game.getPlayersEx().indexOf(entry.getKey()));
            }
        }
    }

    @Override
    public void onClick(float x, float y)
    {
        super.onClick(x, y);

        for(SliderBar bar : bars)
        {
            if(bar.getBounds().contains(x, y))
            {
                PWSounds.play(PWSounds.BUTTON_CLICK);
                bar.touchDragged((int) (x - bar.getBounds().x), (int) (y - bar.getBounds().y));
            }
        }

        for(CheckBox box : checkBoxes)
        {
            if(box.getBounds().contains(x, y))
            {
                PWSounds.play(PWSounds.BUTTON_CLICK);
                // Toggles the box and reports its new state through the listener.
                box.doClick();
            }
        }
    }

    @Override
    public void touchDragged(int screenX, int screenY, int pointer)
    {
        for(SliderBar bar : bars)
        {
            if(bar.getBounds().contains(screenX, screenY))
            {
                // Drag points are passed to the bar in its own local coordinates.
                bar.touchDragged((int) (screenX - bar.getBounds().x), (int) (screenY - bar.getBounds().y));
            }
        }
    }

    @Override
    public void touchUp(int screenX, int screenY, int pointer, int button)
    {
        for(SliderBar bar : bars)
        {
            // Releases a dragging bar even when the pointer is outside it.
            if(bar.getBounds().contains(screenX, screenY) || bar.isDragging())
            {
                bar.touchUp();
            }
        }
    }

    @Override
    public void render(PWGraphics g)
    {
        super.render(g);

        for(SliderBar bar : bars)
        {
            bar.render(g);
        }

        for(CheckBox box : checkBoxes)
        {
            box.render(g);
        }
    }

    public void reset()
    {

    }

    /**
     * Checkbox drawn as a square with its label to the right; state changes reach the owner only
     * through the listener.
     */
    private static final class CheckBox
    {
        private final String name;
        private final Rectangle bounds;
        private boolean checked = false;
        private final CheckBoxListener checkBoxListener;

        public CheckBox(String name, Rectangle bounds, CheckBoxListener checkBoxListener)
        {
            this.name = name;
            this.bounds = bounds;
            this.checkBoxListener = checkBoxListener;
        }

        public Rectangle getBounds()
        {
            return bounds;
        }

        /**
         * Only doClick notifies the listener; setChecked changes the mark silently, for seeding.
         */
        public void doClick()
        {
            checked = !checked;
            checkBoxListener.setValue(checked);
        }

        public void setChecked(boolean checked)
        {
            this.checked = checked;
        }

        public boolean isChecked()
        {
            return checked;
        }

        public void render(PWGraphics g)
        {
            g.getShapeRenderer().setColor(Color.WHITE);
            // The box is a square whose side is bounds.height; bounds.width is not used when
            // drawing.
            g.fillRect(bounds.x, bounds.y, bounds.height, bounds.height);
            g.getFont().setColor(Color.WHITE);
            g.drawString(name, bounds.x + bounds.height + 5, bounds.y + g.getTextHeight(name));

            g.getShapeRenderer().setColor(Color.GRAY);
            if(checked)
            {
                // A checked box shows a grey X drawn corner to corner.
                g.drawLine(bounds.x, bounds.y, bounds.x + bounds.height, bounds.y + bounds.height);
                g.drawLine(bounds.x + bounds.height, bounds.y, bounds.x, bounds.y + bounds.height);
            }
        }
    }

    /**
     * Horizontal slider whose knob position, relative to the bar, maps linearly onto 0..maxValue.
     */
    public static final class SliderBar
    {
        private final String name;
        private final int maxValue;
        private final Rectangle bounds;
        /**
         * Knob rectangle in bar-local coordinates, 10 px wide and as tall as the bar; it starts at
         * the right end, so the initial value is maxValue.
         */
        private final Rectangle sliderIcon;
        /**
         * -1 means no drag is in progress; otherwise it holds the last local x of the pointer on
         * the knob.
         */
        private int lastX;
        private final SliderListener listener;

        public SliderBar(String name, int maxValue, Rectangle bounds, SliderListener listener)
        {
            this.name = name;
            this.maxValue = maxValue;
            this.bounds = bounds;
            this.listener = listener;
            lastX = -1;
            sliderIcon = new Rectangle(bounds.width - 10, 0, 10, bounds.height);
        }

        public void render(PWGraphics g)
        {
            g.getShapeRenderer().setColor(Color.WHITE);
            g.fillRect(bounds.x, bounds.y + bounds.height / 4.0f, bounds.width, bounds.height / 2f);

            g.getShapeRenderer().setColor(Color.GRAY);
            g.fillRect(bounds.x + sliderIcon.x, bounds.y + sliderIcon.y, sliderIcon.width, sliderIcon.height);
            g.drawString(name + ": " + getValue(), getBounds().x, getBounds().y + getBounds().getHeight() + 20);
        }

        public void touchDragged(int x, int y)
        {
            // The first touch on the knob only records lastX; later moves shift the knob by the
            // change in x, clamp it to [0, width-10] and notify the listener.
            if(lastX != -1)
            {
                int deltaX = x - lastX;
                sliderIcon.x += deltaX;
                if(sliderIcon.x < 0)
                    sliderIcon.x = 0;
                if(sliderIcon.x > bounds.width - sliderIcon.width)
                    sliderIcon.x = bounds.width - sliderIcon.width;
                listener.setValue(getValue());
            }
            // Dragging continues only while the point stays on the knob; a point elsewhere ends
            // the drag.
            if(sliderIcon.contains(x, y))
                lastX = x;
            else
                lastX = -1;
        }

        public boolean isDragging()
        {
            return lastX != -1;
        }

        public Rectangle getBounds()
        {
            return bounds;
        }

        /**
         * Always plays the cancel sound, even when no drag was active.
         */
        public void touchUp()
        {
            lastX = -1;
            PWSounds.play(PWSounds.BUTTON_CANCEL);
        }

        public int getValue()
        {
            // With a 150 px bar the knob range is 0..140; knob x 70 and max 35 gives 17.5,
            // truncated to 17.
            return (int) ((sliderIcon.x / (bounds.width - sliderIcon.width)) * maxValue);
        }

        public void setValue(int amount)
        {
            // Inverse of getValue without notifying the listener, e.g. 17 of 35 on a 140 px range
            // puts the knob at 68.
            sliderIcon.x = (int) (((float)amount / (float)maxValue) * (bounds.width - sliderIcon.width));
        }
    }

    @Override
    public void onEnter()
    {
        // Counts only the players that get a box, so the rows stay packed with no gap for the
        // current player.
        int playerIndex = 0;
        checkBoxes.clear();
        playerToCheckbox.clear();
        for(Player player : game.getPlayers())
        {
            if(this.parent.getCurrentPlayer() != player)
            {
                // Rows start 80 px below the box top and step down 30 px, each 50x20.
                final CheckBox allyCheckBox = new CheckBox(player.getName(), new Rectangle(bounds.x + 10, bounds.y + bounds.height - 80 - (30 * playerIndex), 50, 20), new CheckBoxListener()
                {

                    @Override
                    public void setValue(boolean checked)
                    {
                        playerToIsAlly.put(player, checked);
                    }
                });
                checkBoxes.add(allyCheckBox);
                playerToCheckbox.put(player, allyCheckBox);
                playerIndex++;
            }
        }

        // A second pass seeds each box and the map from the current alliance state; setChecked
        // does not fire the listener, so the map is filled directly.
        for(Player player : game.getPlayers())
        {
            if(this.parent.getCurrentPlayer() != player)
            {
                playerToIsAlly.put(player, this.parent.getCurrentPlayer().isAlliedWith(player));
                playerToCheckbox.get(player).setChecked(this.parent.getCurrentPlayer().isAlliedWith(player));
            }
        }
    }

    public interface CheckBoxListener
    {
        public void setValue(boolean checked);
    }

    public interface SliderListener
    {
        public void setValue(int value);
    }
}
