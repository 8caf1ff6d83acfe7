/*
 * Shows or hides a group of ability icons by adding them to or removing them from listToNotify, a
 * caller-owned list that is edited in place. loadAbilities and clearAbilities swap the managed
 * group, notifyPhase, onClick and setOpen change the open flag, and each of these ends in
 * updateOpenState, which brings the shared list in line with that flag. A tab whose phase is null
 * or Resources is never opened or closed by phase changes, only by onClick or setOpen.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.PWGameState.Phase;
import game.spacewar.engine.renderers.PWGraphics;

import java.util.ArrayList;
import java.util.List;

public class UIAbilityTab implements UIElement {
    private final Rectangle tabRect;
    private final Texture tabTexture;
    private final Phase phase;
    private final List<UIAbilityIcon> listToNotify;
    private boolean open;
    private final List<UIAbilityIcon> managedIcons;
    private final Texture tabOpenTexture;

    public UIAbilityTab(Rectangle tabRect, Texture tabTexture,
                        Texture tabOpenTexture, Phase phase,
                        List<UIAbilityIcon> listToNotify, boolean initiallyOpen) {
        this.tabRect = tabRect;
        this.tabTexture = tabTexture;
        this.tabOpenTexture = tabOpenTexture;
        this.phase = phase;
        this.listToNotify = listToNotify;
        this.managedIcons = new ArrayList<UIAbilityIcon>();
        this.open = initiallyOpen;
    }

    public void loadAbilities(List<UIAbilityIcon> abilityIcons, Phase phase, boolean autoManageClosing) {
        // Old icons are removed from the shared list first, so a reload leaves no stale entries.
        this.listToNotify.removeAll(managedIcons);
        managedIcons.clear();
        managedIcons.addAll(abilityIcons);

        // With autoManageClosing false, an open tab stays open, but a closed tab still opens when
        // the phases match.
        if(this.phase != null && this.phase != Phase.Resources
                && (autoManageClosing || !open)) {
            // The phase parameter shadows the field, so this compares the tab's own phase with the
            // one given.
            this.open = this.phase == phase;
        }
        updateOpenState();
    }

    public void clearAbilities(boolean autoManageClosing) {
        this.listToNotify.removeAll(managedIcons);
        managedIcons.clear();
        if(this.phase != null && this.phase != Phase.Resources
                && (autoManageClosing || !open)) {
            this.open = false;
        }
        updateOpenState();
    }

    @Override
    public void init() {
    }

    public void notifyPhase(Phase phase, boolean autoManageClosing) {
        if(this.phase != null && this.phase != Phase.Resources
                && (autoManageClosing || !open)) {
            this.open = this.phase == phase;
        }
        updateOpenState();
    }

    public void setOpen(boolean open) {
        this.open = open;
        updateOpenState();
    }

    /**
     * The phase this tab is responsible for, or
     * null if responsible for other abilities.
     * @return the phase of this tab, or null
     */
    public Phase getPhase() {
        return phase;
    }

    public boolean isOpen() {
        return open;
    }

    public void onClick() {
        this.open = !open;
        updateOpenState();
    }

    private void updateOpenState() {
        if(open) {
            for(UIAbilityIcon icon : managedIcons) {
                // The contains check keeps repeated updates from adding the same icon twice.
                if(!listToNotify.contains(icon)) {
                    listToNotify.add(icon);
                }
            }
        } else {
            listToNotify.removeAll(managedIcons);
        }
    }

    @Override
    public void render(PWGraphics g) {
        g.drawImage(open ? tabOpenTexture : tabTexture,
                tabRect.x, tabRect.y, tabRect.x + tabRect.width,
                tabRect.y + tabRect.height, Color.WHITE);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        boolean click = tabRect.contains(x, y);
        return click;
    }

    @Override
    public String getTooltip(float x, float y) {
        if(phase == null) {
            return "Other Abilities";
        } else return phase.name() + " Abilities";
    }

    @Override
    public String getUberTip(float x, float y) {
        if(phase == null) {
            return "A list of passive abilities and abilities which can be used at any time.";
        } else return "A list of all the abilities that can be used by the " +
                "selected unit during " + phase.name();
    }

    /**
     * Returns the live list, so changes made by the caller affect which icons the tab manages.
     */
    public List<UIAbilityIcon> getManagedIcons()
    {
        return managedIcons;
    }
}
