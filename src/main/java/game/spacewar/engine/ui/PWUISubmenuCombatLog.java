/*
 * Shows one recorded combat log at a time on a minimap of the game world, with a summary of the
 * fight beside it and a tooltip for the event under the mouse. The constructor fixes the layout:
 * the dialog box, the minimap square and a size slider to its right. It also adds left and right
 * arrow buttons that step combatLogIndex through the player's log list. Each render reads the log
 * at that index, draws one circle per combat event and works out hover from the current mouse
 * position. The slider's listener rewrites the shared radius fields that both the hover test and
 * the circle size read.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.PWSounds;
import game.spacewar.engine.game.CombatLog;
import game.spacewar.engine.renderers.PWGraphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class PWUISubmenuCombatLog extends PWUISubmenu
{
    /**
     * Side of the square minimap area in pixels; the square is centred on screen, then shifted 100
     * px left to leave room for the slider and stats.
     */
    private static final int COMBAT_MINIMAP_SIZE = 435;
    private static final int EVENT_DISPLAY_RADIUS = 15;
    /**
     * Kept as a square so the hover test can compare squared distances without a square root.
     */
    private static final int EVENT_DISPLAY_RADIUS_SQ = EVENT_DISPLAY_RADIUS * EVENT_DISPLAY_RADIUS;
    public static final int BOX_WIDTH = 800;
    public static final int BOX_HEIGHT = 600;
    /**
     * Live radius and its square, changed together by the slider listener so the two never drift
     * apart.
     */
    private int eventDisplayRadius = EVENT_DISPLAY_RADIUS;
    private int eventDisplayRadiusSq = EVENT_DISPLAY_RADIUS_SQ;
    int width = BOX_WIDTH;
    int height = BOX_HEIGHT;

    private final Minimap minimap;
    /**
     * Zero-based position in parent.getPlayer().getCombatLogs(); only render checks that it is in
     * range.
     */
    private int combatLogIndex;
    private final Rectangle minimapRect;
    private final List<PWUISubmenuGameOptions.SliderBar> bars;

    public PWUISubmenuCombatLog(PWUI parent, PWGameState game)
    {
        super(new Rectangle(0, 0, 0, 0), parent);
        // Centres the 800x600 box, e.g. on a 1280x720 screen it sits at (240, 60).
        bounds = new Rectangle((Gdx.graphics.getWidth() - width) / 2,
                (Gdx.graphics.getHeight() - height) / 2, width, height);
        setTitle("Combat Log");
        refreshBounds();

        minimap = new Minimap(game.getWorld(), parent);
        // On a 1280x720 screen this gives x = 845/2 - 100 = 322 (integer division) and y = 142.
        minimapRect = new Rectangle((Gdx.graphics.getWidth() - COMBAT_MINIMAP_SIZE) / 2 - 100,
                (Gdx.graphics.getHeight() - COMBAT_MINIMAP_SIZE) / 2, COMBAT_MINIMAP_SIZE, COMBAT_MINIMAP_SIZE);
        minimap.initInject(minimapRect);
        minimap.setDisplayCamera(false);

        // Only the OK button stays, relabelled and centred horizontally.
        buttons.remove(cancelButton);
        okButton.setText("Return to Game");
        this.centerButton(okButton);

        // Slider with maximum 35, placed 10 px right of the minimap and 40 px below its top edge,
        // since y grows upward here.
        PWUISubmenuGameOptions.SliderBar eventSize = new PWUISubmenuGameOptions.SliderBar("Event Display Size", 35,
                new Rectangle(minimapRect.x + minimapRect.width + 10, minimapRect.y + minimapRect.height - 40, 150, 20), new PWUISubmenuGameOptions.SliderListener()
                {
                    @Override
                    public void setValue(int value)
                    {
                        eventDisplayRadius = value;
                        eventDisplayRadiusSq = eventDisplayRadius * eventDisplayRadius;
                    }
                });

        EditorButton jumpBackwardButton = new EditorButton(new Rectangle(bounds.x, bounds.y + (bounds.height - PWImages.leftArrow.getHeight()) / 2, PWImages.leftArrow.getWidth(), PWImages.leftArrow.getHeight()), PWImages.leftArrow);
        EditorButton jumpForwardButton = new EditorButton(new Rectangle(bounds.x + bounds.width - PWImages.rightArrow.getWidth(),
                bounds.y + (bounds.height - PWImages.rightArrow.getHeight()) / 2,
                PWImages.rightArrow.getWidth(),
                PWImages.rightArrow.getHeight()), PWImages.rightArrow);

        jumpBackwardButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Stops at the first log, so the index never goes negative.
                if(combatLogIndex > 0)
                    combatLogIndex--;
            }
        });
        jumpForwardButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // With an empty list size()-1 is -1, so the index stays at 0 and render falls into
                // the error branch.
                if(combatLogIndex < parent.getPlayer().getCombatLogs().size() - 1)
                    combatLogIndex++;
            }
        });

        addButton(jumpBackwardButton);
        addButton(jumpForwardButton);

        bars = new ArrayList<>();
        bars.add(eventSize);
    }

    @Override
    public void onClick(float x, float y)
    {
        // The superclass handles the buttons first; a hit slider then plays a click and gets the
        // point in its own local coordinates.
        super.onClick(x, y);

        for(PWUISubmenuGameOptions.SliderBar bar : bars)
        {
            if(bar.getBounds().contains(x, y))
            {
                PWSounds.play(PWSounds.BUTTON_CLICK);
                bar.touchDragged((int) (x - bar.getBounds().x), (int) (y - bar.getBounds().y));
            }
        }
    }

    @Override
    public void touchDragged(int screenX, int screenY, int pointer)
    {
        for(PWUISubmenuGameOptions.SliderBar bar : bars)
        {
            if(bar.getBounds().contains(screenX, screenY))
            {
                bar.touchDragged((int) (screenX - bar.getBounds().x), (int) (screenY - bar.getBounds().y));
            }
        }
    }

    @Override
    public void touchUp(int screenX, int screenY, int pointer, int button)
    {
        for(PWUISubmenuGameOptions.SliderBar bar : bars)
        {
            // A bar that is mid-drag is released even when the pointer has left its bounds, so its
            // drag state does not stay set.
            if(bar.getBounds().contains(screenX, screenY) || bar.isDragging())
            {
                bar.touchUp();
            }
        }
    }

    /**
     * No range check here; an out-of-range index shows the error text in render.
     */
    public void setCombatLog(int combatLogIndex)
    {
        this.combatLogIndex = combatLogIndex;
    }

    private void centerButton(EditorButton button)
    {
        // Changes x only; the button keeps the vertical position the superclass gave it.
        button.getBounds().x = bounds.x + (bounds.width - button.getBounds().width) / 2;
    }

    @Override
    public void render(PWGraphics g)
    {
        super.render(g);

        minimap.render(g);

        // Two outlines, grey on the edge and dark grey 1 px inside it, frame the minimap.
        g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
        g.getShapeRenderer().setColor(Color.GRAY);
        g.getShapeRenderer().rect(minimap.mapRect.getX(), minimap.mapRect.getY(),
                minimap.mapRect.getWidth(), minimap.mapRect.getHeight());
        g.getShapeRenderer().setColor(Color.DARK_GRAY);
        g.getShapeRenderer().rect(minimap.mapRect.getX() + 1,
                minimap.mapRect.getY() + 1, minimap.mapRect.getWidth() - 2,
                minimap.mapRect.getHeight() - 2);
        g.getShapeRenderer().end();

        for(PWUISubmenuGameOptions.SliderBar bar : bars)
        {
            bar.render(g);
        }

        CombatLog.CombatEvent mouseoverEvent = null;

        // Logs come from parent.getPlayer(), while event colours and summaries are judged against
        // parent.getCurrentPlayer().
        List<CombatLog> combatLogs = parent.getPlayer().getCombatLogs();

        if(combatLogIndex < combatLogs.size() && combatLogIndex >= 0)
        {
            CombatLog combatLog = combatLogs.get(combatLogIndex);
            for(CombatLog.CombatEvent event : combatLog.getCombatEvents())
            {
                float minimapX = minimap.gameXToMap(event.getX());
                float minimapY = minimap.gameYToMap(event.getY());

                float dx = Gdx.input.getX() - minimapX;
                // libGDX mouse y counts down from the top, so it is flipped to match the y-up
                // drawing coordinates before taking the distance.
                float dy = Gdx.graphics.getHeight() - Gdx.input.getY() - minimapY;

                // Red when the current player's unit took the damage, green otherwise.
                if(event.getDamagedParty().getPlayer() == parent.getCurrentPlayer())
                {
                    g.getShapeRenderer().setColor(Color.RED);
                }
                else
                {
                    g.getShapeRenderer().setColor(Color.GREEN);
                }

                // Hover overrides the colour with white; if several events are in range, the last
                // one in the list becomes the tooltip event.
                if(dx * dx + dy * dy < eventDisplayRadiusSq)
                {
                    mouseoverEvent = event;
                    g.getShapeRenderer().setColor(Color.WHITE);
                }

                // Circle radius is twice eventDisplayRadius, e.g. 30 at the default 15.
                g.drawCircle(minimapX, minimapY, (eventDisplayRadius) * 2);
            }

            g.getFont().setColor(Color.WHITE);
            // Stats stack downward from 50 px below the minimap top; with a 20 px line height they
            // sit 70, 98, 122 and 146 px below it.
            g.drawString("Units Lost: " + combatLog.getUnitsLost(),
                    minimapRect.x + minimapRect.width + 10, minimapRect.y + minimapRect.height - 50 - g.getFont().getLineHeight());
            g.drawString("Units Killed: " + combatLog.getUnitsKilled(),
                    minimapRect.x + minimapRect.width + 10, minimapRect.y + minimapRect.height - 50 - (g.getFont().getLineHeight() + 4) * 2);
            g.drawString("Damage Taken: " + combatLog.getDamageTaken(),
                    minimapRect.x + minimapRect.width + 10, minimapRect.y + minimapRect.height - 50 - (g.getFont().getLineHeight() + 4) * 3);
            g.drawString("Damage Dealt: " + combatLog.getDamageDealt(),
                    minimapRect.x + minimapRect.width + 10, minimapRect.y + minimapRect.height - 50 - (g.getFont().getLineHeight() + 4) * 4);

            // The tooltip is drawn after all circles so that it stays on top of them.
            if(mouseoverEvent != null)
            {
                g.getShapeRenderer().setColor(Color.BLACK);
                String summary = mouseoverEvent.createSummary(parent.getCurrentPlayer());
                float mouseEventY = minimap.gameYToMap(mouseoverEvent.getY());
                float mouseEventX = minimap.gameXToMap(mouseoverEvent.getX());
                // Black box padded 2 px around the summary text, anchored at the event's minimap
                // position, then outlined in yellow.
                g.fillRect(mouseEventX - 2.0f,
                        mouseEventY - 2.0f,
                        g.getTextWidth(summary) + 4.0f,
                        g.getFont().getLineHeight() + 4.0f);
                g.getShapeRenderer().setColor(Color.YELLOW);
                g.drawRect(mouseEventX - 2.0f,
                        mouseEventY - 2.0f,
                        g.getTextWidth(summary) + 4.0f,
                        g.getFont().getLineHeight() + 4.0f);
                g.getFont().setColor(Color.WHITE);
                // The baseline is raised by the text height so the text sits inside the box.
                g.drawString(summary, mouseEventX, mouseEventY + g.getTextHeight(summary));
            }

            g.getFont().setColor(Color.WHITE);
            // Shown one-based, so index 0 reads "Turn 1".
            String turnString = "Turn " + (combatLogIndex + 1);
            g.drawString(turnString, bounds.x + bounds.width / 2f - g.getTextWidth(turnString) / 2f, bounds.getY() + bounds.getHeight() - 24 - g.getFont().getLineHeight() * 2);
        }
        else
        {
            // Reached when the index is outside the list, including when the list is empty.
            g.drawString("Turn Unknown (Error)", titleX, bounds.getY() + bounds.getHeight() - 24 - g.getFont().getLineHeight() * 2);
        }
    }

    @Override
    public void onEnter()
    {

    }

    public void reset()
    {

    }
}
