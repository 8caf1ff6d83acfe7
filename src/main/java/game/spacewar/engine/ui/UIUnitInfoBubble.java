/*
 * Draws the circular unit info panel and rebuilds its child elements whenever the selection
 * changes. The constructor creates three percentage bars that stay in the elements list
 * permanently. reset toggles the bars' visibility and, for a single selected unit, refills them
 * and builds weapon and armor labels into unitSpecificElements, which are then appended to
 * elements. init, update, render, hitTest and the tooltip queries all walk elements in insertion
 * order, so the bars come first and the first hit element answers tooltip queries. render shows
 * unit text only after reset has stored a unit and a selection size of 1.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityExtractOre;
import game.spacewar.planet.AbilityRailgun;
import game.spacewar.planet.AbilityStrafeGuns;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackGravity;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * An info bubble that covers an area of the screen,
 * specifically designed for the unit info panel.
 *
 */
public final class UIUnitInfoBubble implements UIElement {

	/**
	 * Ring image drawn over the black fill in render; the constructor always sets it to the large
	 * empty circle.
	 */
	private final Texture texture;

    private final Rectangle bounds;

    private UIPercentageBar uiHealthPercentageBar;

    private UIPercentageBar uiShieldPercentageBar;

    private UIPercentageBar uiFieldPercentageBar;

    /**
     * Every child that receives init, update, render and hit tests: the three bars, plus whatever
     * the last reset appended from unitSpecificElements.
     */
    private final List<UIElement> elements;

    /**
     * Weapon and armor labels that reset built for the current unit, kept separately so the next
     * reset can take exactly these out of elements.
     */
    private final List<UIElement> unitSpecificElements;

    /**
     * Unit shown in the panel; its details are drawn only when selectionSize is 1.
     */
    private Unit subSelection;

    /**
     * Number of selected units passed to reset; names, status text, bars and labels appear only
     * when it equals 1.
     */
    private int selectionSize;

    // Weapon icons.
    // They are also in the unit-specific element list and therefore in the all-bubble element list.
    private final List<UIWeaponLabelElement> weaponIcons = new ArrayList<UIWeaponLabelElement>();
    /**
     * Set by reset when at least one ability yields a positive damage value; it gates the Weapons
     * header in render.
     */
    private boolean hasWeapons = false;

    private final AbilityPainter abilityPainter;
    /**
     * Armor icons indexed by position in Blueprint.ArmorType.values(); reset reads one per armor
     * type, so the array must be at least that long.
     */
    private final Texture[] uiArmor;

    public UIUnitInfoBubble(
    		final Rectangle bounds,
    		final Unit subSelection,
    		final AbilityPainter abilityPainter,
    		final Texture[] uiArmor) {

    	this.texture = PWImages.emptyCircleLarge;

    	// The bars are added to elements here and are never removed; reset only hides and refills
    	// them.
    	this.elements = new ArrayList<UIElement>();
    	this.unitSpecificElements = new ArrayList<UIElement>();

        this.bounds = bounds;
        this.abilityPainter = abilityPainter;
        this.uiArmor = uiArmor;

        // Setup the health bar (hidden until a single unit is selected)
        elements.add(uiHealthPercentageBar = new UIPercentageBar("Health", Color.RED, 5, 10, new Point((int) PWUI.convertPixels(24), (int) (((float)2 * bounds.getHeight()) / (float)4))));
        // The shield and field bars take their y from this bar's point, 24 and 48 converted pixels
        // lower, so this bar must be created first; for a bubble height of 200 its y is 2 * 200 /
        // 4 = 100.
        uiHealthPercentageBar.setVisible(false);

        // Setup the shield bar
        elements.add(uiShieldPercentageBar = new UIPercentageBar("Shield", Color.BLUE, 5, 10, new Point((int) PWUI.convertPixels(24), uiHealthPercentageBar.getPoint().y - (int) PWUI.convertPixels(24))));
        uiShieldPercentageBar.setVisible(false);

        // Force field bar
        elements.add(uiFieldPercentageBar = new UIPercentageBar("Linked Force Field", Color.YELLOW, 5, 10, new Point((int) PWUI.convertPixels(24), uiHealthPercentageBar.getPoint().y - ((int) PWUI.convertPixels(24)) * 2 )));
        uiFieldPercentageBar.setVisible(false);

        selectionSize = 0;
    }

    /**
     * Returns the live list, so callers see the icons the last reset built; the same objects are
     * also in elements.
     */
    public List<UIWeaponLabelElement> getWeaponIcons() {
        return weaponIcons;
    }

    @Override
    public void init() {
        // Only the current contents are initialized; labels that reset adds later do not pass
        // through this loop.
        for (final UIElement element: elements) {
            element.init();
        }
    }

    @Override
    public void render(final PWGraphics g) {
        // A black disc is painted at the centre of the bounds before the ring texture, so the
        // panel has a solid background behind its children.
        g.getShapeRenderer().setColor(Color.BLACK);
        g.fillCircle(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 2), bounds.getWidth());
        g.drawImage(
                texture,
                bounds.x,
                bounds.y,
                bounds.x + bounds.width,
                bounds.y + bounds.height,
                Color.WHITE);

        // Children draw after the background and before the text, so the text lands on top of bars
        // and labels.
        for (final UIElement element: elements) {
            element.render(g);
        }

        // Detailed text appears only for a single selected unit; with several units or none, only
        // the section headers below may draw.
        if (subSelection != null && selectionSize == 1) {
        	// Centered text: name, type, owner and kills
        	final String name = subSelection != null ? subSelection.getBlueprint().getName() : "No Selection";
        	String type = subSelection != null ? subSelection.getBlueprint().getType().getText() : "";
        	if (subSelection != null && subSelection.getBlueprint().getSpecialization() != null) {
        		type += " - " + subSelection.getBlueprint().getSpecialization().getText();
        	}

        	g.getFont().setColor(PWUI.COLOR_TITLE_TEXT);
        	// Text lines stack downward from 48 converted pixels below the top edge, one font line
        	// height apart: name, type, owner, then kills.
        	float baseTopOffset = PWUI.convertPixels(48);
        	// Each string is centred by adding half the leftover width to the left edge: for a
        	// 200-wide bubble and 60-wide text, x is bounds.x + 70.
        	g.drawString(name, bounds.x + ((bounds.width - g.getTextWidth(name)) / 2), bounds.y + (bounds.height) - baseTopOffset);
            g.getFont().setColor(Color.WHITE);
            g.drawString(type, bounds.x + ((bounds.width - g.getTextWidth(type)) / 2), bounds.y + (bounds.height) - baseTopOffset - g.getFont().getLineHeight());
            // The owner's name is drawn in that player's colour, and the colour is set back to
            // white afterwards.
            g.getFont().setColor(subSelection.getPlayer().getColor());
            g.drawString(subSelection.getPlayer().getName(), bounds.x + ((bounds.width - g.getTextWidth(subSelection.getPlayer().getName())) / 2), bounds.y + (bounds.height) - baseTopOffset - (g.getFont().getLineHeight() * 2));
            g.getFont().setColor(Color.WHITE);

            // The kill line appears only for units whose doKillCounter returns true and shows the
            // count and its bonus, for example "Kills: 3 (+1)".
            if (subSelection.doKillCounter()) {
            	g.getFont().setColor(Color.RED);
            	final String sdText = String.format("Kills: %d (+%d)", subSelection.killCounter(), subSelection.killCounterBonus());
                g.drawString(sdText, bounds.x + ((bounds.width - g.getTextWidth(sdText)) / 2), bounds.y + (bounds.height) - baseTopOffset - (g.getFont().getLineHeight() * 3));
                g.getFont().setColor(Color.WHITE);
            }

            // Status strings
            String status = "Status:";
            // The status label is placed at the bubble's right edge at a fixed height, not
            // relative to bounds.y.
            g.drawString(status, bounds.x + bounds.width, PWUI.convertPixels(32));
        }

        g.getFont().setColor(PWUI.COLOR_TITLE_TEXT);

        // Section headers for the armor and weapon labels
        if (subSelection != null) {
            // The headers sit in the same column offset that reset uses for labels, one line
            // height plus one row above the first armor row (128) and the first weapon row (220).
            g.drawString(
            		"Defenses:",
            		bounds.width - PWUI.convertPixels(64) - (PWUI.convertPixels(22) * 3),
            		bounds.height - PWUI.convertPixels(128) + g.getFont().getLineHeight() + PWUI.convertPixels(22));

            // The Weapons header depends on hasWeapons from the last reset; Defenses draws for any
            // non-null subSelection.
            if (hasWeapons) {
            	g.drawString(
	            		"Weapons:",
	            		bounds.width - PWUI.convertPixels(64) - (PWUI.convertPixels(22) * 3),
	            		bounds.height - PWUI.convertPixels(220) + g.getFont().getLineHeight() + PWUI.convertPixels(22));
            }
        }
    }

    @Override
    public void update(final float delta) {
        for (final UIElement element: elements) {
            element.update(delta);
        }
    }

    @Override
    public boolean hitTest(final float x, final float y) {
        // See if a subelement got hit
        for (final UIElement element: elements) {
            // A hit on a child counts even if it lies outside bounds; otherwise the bubble's own
            // rectangle decides.
            if (element.hitTest(x, y)) {
                return true;
            }
        }

        return bounds.contains(x, y);
    }

    @Override
    public String getTooltip(final float x, final float y) {
    	// The first element in list order whose hitTest passes supplies the tooltip; the result is
    	// null when no child is hit, even inside the bubble's own bounds.
    	for (final UIElement element: elements) {
            if (element.hitTest(x, y)) {
                return element.getTooltip(x, y);
            }
        }

    	return null;
    }

    @Override
    public String getUberTip(final float x, final float y) {
    	// Uses the same first-hit rule as getTooltip.
    	for (final UIElement element: elements) {
            if (element.hitTest(x, y)) {
                return element.getUberTip(x, y);
            }
        }
    	return null;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Rebuilds the panel for a new selection; a null unit or a size other than 1 leaves an empty
     * bubble with the bars hidden and no unit labels.
     */
    public void reset(final Unit subSelection, final int selectionSize) {
        this.subSelection = subSelection;
        this.selectionSize = selectionSize;

        // Health is hidden for units with the MARKET specialization; the shield and field bars
        // also need the unit to actually have a shield or force field.
        uiHealthPercentageBar.setVisible(subSelection != null && selectionSize == 1 && subSelection.getBlueprint().getSpecialization() != Blueprint.Specialization.MARKET);
        uiShieldPercentageBar.setVisible(subSelection != null && selectionSize == 1 && subSelection.getShield() != null);
        uiFieldPercentageBar.setVisible(subSelection != null && selectionSize == 1 && subSelection.hasForceField());

        // Clear list:
        elements.removeAll(weaponIcons);
        // Old icons leave elements before this list is cleared; otherwise they would still be
        // rendered and hit-tested.
        weaponIcons.clear();
        hasWeapons = false;

        // Clear all subwindow elements.
        elements.removeAll(unitSpecificElements);
        // After this removal, elements holds only the three bars until the new labels are appended
        // at the end.
        unitSpecificElements.clear();

        // Add the new elements
        if (subSelection != null && selectionSize == 1) {

            // Setup the health bar
            uiHealthPercentageBar.reset("Health", Color.RED, subSelection.getHp(), subSelection.getBlueprint().getHp(), uiHealthPercentageBar.getPoint());

            // The bars keep their constructor positions; the field and shield bars are refilled
            // only when the matching visibility condition above holds.
            if (subSelection.hasForceField()) {
                uiFieldPercentageBar.reset(
                		"Linked Field",
                		PWUI.SHIELDS_TEXT_COLOR,
                		subSelection.getFieldAmount(),
                		subSelection.getFieldMax(),
                		uiFieldPercentageBar.getPoint());
            }

            if (subSelection.getShield() != null) {
                uiShieldPercentageBar.reset(
                		"Shields",
                		PWUI.SHIELDS_TEXT_COLOR,
                		subSelection.getShield().getHp(),
                		subSelection.getShield().getMax(),
                		uiShieldPercentageBar.getPoint());
            }

            // Armor and weapons
            if (subSelection != null) {
            	// One label row in converted pixels; each label is three rows wide, and the labels
            	// stack downward by this step.
            	final int armorS = (int) PWUI.convertPixels(22);

            	// Weapons (abilities with damage > 0)
            	int weaponRadius = 0;
            	int weaponIndex = 0;
            	// weaponRadius carries over between abilities, so an ability that matches no case
            	// keeps the previous range, but its damage stays 0 and it adds no icon.
            	for (int i = 0; i < subSelection.getBlueprint().getAbilityCount(); i++) {
                    // Damage and range
                	int damage = 0;

                	final Ability ability = subSelection.getBlueprint().getAbility(i);

                    // The instanceof checks run in sequence, so if an ability matched several
                    // types, the last match would set both damage and range.
                    if (ability instanceof AttackAbility) {
                        final AttackAbility attack = (AttackAbility) ability;
                        damage = (attack).damageAmount;
                        weaponRadius = attack.maxRange;
                    }

                    // Ore extraction counts as a weapon, showing ore per turn in the damage slot.
                    if (ability instanceof AbilityExtractOre) {
                        final AbilityExtractOre attack = (AbilityExtractOre) ability;
                        damage = (attack).orePerTurn;
                        weaponRadius = attack.maxRange;
                    }

                    if (ability instanceof AbilityStrafeGuns) {
                        final AbilityStrafeGuns attack = (AbilityStrafeGuns) ability;
                        damage = (attack).damageAmount;
                        weaponRadius = attack.maxRange;
                    }

                    if (ability instanceof AbilityRailgun) {
                        final AbilityRailgun attack = (AbilityRailgun) ability;
                        damage = (attack).strength;
                    	// Railgun range is shown as its speed plus one; for example, speed 4 gives
                    	// radius 5.
                    	weaponRadius = attack.speed + 1;
                    }

                    // Gravity gun
                    if (ability instanceof AttackGravity) {
                        final AttackGravity attack = (AttackGravity) ability;
                        damage = (attack).gravityPower;
                        weaponRadius = attack.maxRange;
                    }

                    // Only positive values create an icon; weaponIndex counts the icons made, so
                    // the third one sits 220 converted pixels below the top minus 2 * armorS.
                    if (damage > 0) {
                    	final UIWeaponLabelElement weaponIcon = new UIWeaponLabelElement(
	                        new Rectangle(
	                            bounds.x + bounds.width - PWUI.convertPixels(64) - (armorS * 3),
	                            bounds.y + bounds.height - PWUI.convertPixels(220) - (armorS * weaponIndex),
	                            armorS * 3,
	                            armorS),
	                        abilityPainter.getImageFor(ability),
	                        ability.getToolTip(),
	                        ability.getUberTip(),
	                        damage + "",
	                        weaponRadius);
                    	// Added to both lists: unitSpecificElements puts it into elements at the
                    	// end of reset, and weaponIcons exposes it through getWeaponIcons.
                    	unitSpecificElements.add(weaponIcon);

                    	weaponIcons.add(weaponIcon);
                    	weaponIndex++;
                    	hasWeapons = true;
                    }
                }

            	// Armor labels, one per armor type
                for (int i = 0; i < Blueprint.ArmorType.values().length; i++) {
                    // Two decimals plus a percent sign, so 0.5 becomes "0.50%"; the same string is
                    // the label text and is part of the uber tip.
                    final String percentString = String.format("%.2f%%", subSelection.getBlueprint().getArmor(i));
                    final String armorName = Blueprint.ArmorType.values()[i].getDescription();

                    // Armor rows start 128 converted pixels below the top and step down by armorS
                    // per armor type index, using the uiArmor icon at that same index.
                    unitSpecificElements.add(new UILabelElement(
                            new Rectangle(
                                bounds.x + bounds.width - PWUI.convertPixels(64) - (armorS * 3),
                                bounds.y + bounds.height - PWUI.convertPixels(128) - (armorS * i),
                                armorS * 3,
                                armorS),
                                uiArmor[i],
                                armorName + " Defense",
                                "Reduces incoming " + armorName + " damage by a factor of " + percentString + ", down to a minimum of 1 damage.",
                            percentString));
                }
            }
        }

        // The labels are appended after the bars, so the bars still render first and win hit tests
        // where they overlap; when nothing was built, nothing is added.
        elements.addAll(unitSpecificElements);
    }
}
