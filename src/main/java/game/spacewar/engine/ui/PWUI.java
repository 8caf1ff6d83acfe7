/*
 * Builds and drives the local player's in-game interface. init lays out fonts, the minimap, the
 * info bubble, four ability tabs, resource readouts and the finish button, all scaled from a 1080
 * pixel high layout. Each update compares the player's selection and the game phase with what is
 * shown, rebuilds the icons only on a change and expires old messages. render draws in screen
 * space, while prerender draws rings in world space. The InputProcessor methods flip libGDX's
 * downward y and turn clicks, drags and keys into selections, menus and orders. messages and
 * messageTimes are parallel lists, changed only while holding the lock on messages.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.PWGameState.Phase;
import game.spacewar.engine.PWSounds;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.game.ordersignals.OrderBatchBuilder;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.world.Doodad;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.Ability;
import game.spacewar.planet.ActiveAbility;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-game interface of the local player: the minimap, the selected unit's info bubble, its
 * ability tabs and icons, the selection's unit icons, the resources, the finish-turn button and
 * the messages. It turns the player's clicks and keys into orders.
 */
public final class PWUI implements PWElement, InputProcessor, GameInterface {
	/**
	 * TARGETING is entered only in activate. It is left through cancelTargeting, which an order, a
	 * selection change, a right click or Escape calls.
	 */
	public enum State {
		/** Clicks select units. */
		SELECTION,
		/** The next click on the world picks the target of an ability. */
		TARGETING
	}

	/**
	 * How the minimap colours units: by player, the local player white, red against blue, red
	 * against blue with the local player white, red against green.
	 */
	public enum MapColorMode {
		/**
		 * F3 steps through these in declaration order and wraps from RVG back to NORMAL.
		 */
		NORMAL, WHITE, RVB, RVBWHITE, RVG
	}

	/**
	 * Assigned by init, so they are null until an instance has been initialised, and a later init
	 * replaces them.
	 */
	public static BitmapFont ht12, ht16, ht48, titleFont, bigLetters;
	/**
	 * Read only in init, where it decides whether an order log is created.
	 */
	public static boolean debugMode = false;
	/**
	 * Flipped by F7, which then reruns UIIcon.initUIIcons.
	 */
	public static boolean wantsBigText = false;
	/** The side of an ability or unit icon, set by init for the screen's height. */
	public static float iconSize = 64;
	public static final Color BUILD_TINT = new Color(0.4f, 1, 0.4f, 0.5f);
	public static final Color COLOR_TITLE_TEXT = new Color(0.7f, 0.85f, 1, 1);
	public static final Color SHIELDS_TEXT_COLOR = new Color(0.4f, 0.7f, 1, 1);

	/** How long a message stays on screen, in milliseconds. */
	private static final long MESSAGE_TIME = 6000;
	/**
	 * showMessage drops the oldest message when a ninth arrives.
	 */
	private static final int MAX_MESSAGES = 8;

	/**
	 * Scales a size laid out for a 1080 pixel high screen to this screen.
	 */
	public static float convertPixels(final int pixels) {
		// The product is computed as an int before the float division, so pixels times the height
		// must fit in an int. For example, on a 720 pixel high screen, 72 becomes 72 * 720 / 1080
		// = 48.
		return pixels * Gdx.graphics.getHeight() / 1080f;
	}

	/**
	 * Green at full hit points, through yellow, to red when almost destroyed.
	 */
	public static Color healthColorForUnit(final Unit unit) {
		// The fraction is clamped to 0..1. At half health, red and green are both min(1, 1) = 1,
		// which gives yellow. At a quarter, red is min(1, 1.5) = 1 and green is 0.5.
		final float health = Math.max(0, Math.min(1, unit.getHp() / (float) unit.getBlueprint().getHp()));
		return new Color(Math.min(1, 2 * (1 - health)), Math.min(1, 2 * health), 0, 1);
	}

	final PWGameState game;
	private LocalPlayer player;
	private State state = State.SELECTION;
	private MapColorMode mapColorMode = MapColorMode.NORMAL;
	/**
	 * Dot multiplier for the minimap, always 1, 2 or 3, cycled by F4.
	 */
	private int dotSize = 1;

	private final Minimap minimap;
	private final AbilityPainter abilityPainter = new AbilityPainter();
	private UIUnitInfoBubble infoBubble;
	private final List<UIAbilityTab> tabs = new ArrayList<>();
	/**
	 * Parallel to tabs: index i holds the rectangle of tab i. It also frames that tab's label, and
	 * entry 0 gives the left edge for the icons.
	 */
	private final List<Rectangle> tabBounds = new ArrayList<>();
	/**
	 * Never filled directly here. The same list is handed to every UIAbilityTab in init, and this
	 * class reads it only through copies.
	 */
	private final List<UIAbilityIcon> abilityIcons = new ArrayList<>();
	private final List<UIUnitIcon> unitIcons = new ArrayList<>();
	private final List<UIElement> resourceDisplays = new ArrayList<>();
	private OrderLog orderLog;
	/**
	 * While non-null, the submenu takes all clicks and drags and is drawn last, on top.
	 */
	private PWUISubmenu submenu;
	private Rectangle finishButton;
	/**
	 * Records what the controls were last built for, and update compares the live values against
	 * these. The size starts at -1, so the first update always rebuilds.
	 */
	private Unit shownSelection;
	private int shownSelectionSize = -1;
	private Phase shownPhase;

	/**
	 * Non-null exactly while state is TARGETING: activate sets both, and cancelTargeting clears
	 * both together.
	 */
	private ActiveAbility targetAbility;
	/**
	 * Screen-space corners of the selection box, with y upward. Both are set on a left press over
	 * the world and cleared on any release.
	 */
	private Vector2 dragStart;
	private Vector2 dragEnd;
	/**
	 * Last pointer position with y already flipped upward. It is used for tooltips, the targeting
	 * hint and drag deltas.
	 */
	private final Point lastMouse = new Point();
	/**
	 * messageTimes holds the System.currentTimeMillis of the message at the same index, so both
	 * lists must be added to and removed from together.
	 */
	private final List<String> messages = new ArrayList<>();
	private final List<Long> messageTimes = new ArrayList<>();
	/**
	 * Non-null while the player is typing a chat line; keyDown and keyTyped then consume all keys.
	 */
	private StringBuilder chatLine;
	/**
	 * Stays -1 until update first sees the game over or the player defeated; after that any click
	 * quits to the scores.
	 */
	private long gameOverTime = -1;

	/**
	 * Only the minimap is created here; everything that needs images or the screen size waits for
	 * init.
	 */
	public PWUI(final PWGameState game) {
		this.game = game;
		this.minimap = new Minimap(game.getWorld(), this);
	}

	@Override
	public void init() {
		// bigLetters below shares the 48 point font instead of loading its own.
		ht12 = new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond12.fnt"),
				Gdx.files.internal("fnt/FranklingGothicMedCond12.png"), false);
		ht16 = new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond16.fnt"),
				Gdx.files.internal("fnt/FranklingGothicMedCond16.png"), false);
		ht48 = new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond48.fnt"),
				Gdx.files.internal("fnt/FranklingGothicMedCond48.png"), false);
		bigLetters = ht48;
		this.game.setDefaultFont(ht16);
		titleFont = new BitmapFont(Gdx.files.internal("fnt/fgmc32.fnt"), Gdx.files.internal("fnt/fgmc32.png"), false);
		// Must be set before the tabs and icons are laid out, since their rectangles depend on it.
		iconSize = convertPixels(72);
		this.minimap.init();
		this.abilityPainter.init(this.game.getPlayers(), this.game.getLibgdxFormatSpriteManager(), this.game.getGraphics());

		// All positions here are in screen space with y upward from the bottom-left corner, the
		// same space touch coordinates use after flipping.
		final float indent = convertPixels(8);
		final float bubbleSize = convertPixels(384);
		this.infoBubble = new UIUnitInfoBubble(new Rectangle(indent, indent, bubbleSize, bubbleSize), null,
				this.abilityPainter, new Texture[] { PWImages.electricityIcon, PWImages.shield, PWImages.asteroid });
		this.infoBubble.init();
		final Texture[][] tabTextures = { { PWImages.tabBuildAbils, PWImages.tabBuildAbilsOpen },
				{ PWImages.tabMoveAbils, PWImages.tabMoveAbilsOpen }, { PWImages.tabCombatAbils, PWImages.tabCombatAbilsOpen },
				{ PWImages.tabOtherAbils, PWImages.tabOtherAbilsOpen } };
		final Phase[] tabPhases = { Phase.Build, Phase.Move, Phase.Combat, null };
		for (int i = 0; i < tabPhases.length; i++) {
			// The tabs sit right of the bubble and stack upward at half an icon's height each. On
			// a 1080 pixel screen (indent 8, iconSize 72) they start at y = 8, 44, 80 and 116,
			// each 36 high.
			this.tabBounds.add(new Rectangle(indent + bubbleSize, indent + (i * iconSize / 2), iconSize, iconSize / 2));
			// The null-phase tab, labelled OTHER, receives passive abilities and active ones whose
			// phase is null. The last argument is true only for that tab.
			this.tabs.add(new UIAbilityTab(this.tabBounds.get(i), tabTextures[i][0], tabTextures[i][1], tabPhases[i],
					this.abilityIcons, tabPhases[i] == null));
		}

		final float resourceWidth = convertPixels(200);
		final float resourceHeight = convertPixels(48);
		// The readouts form a row along the top edge, each resourceWidth wide.
		final float top = Gdx.graphics.getHeight() - indent - resourceHeight;
		// The lambdas read this.player each time they run, so they need setCurrentPlayer to have
		// been called; render returns early while player is null.
		this.resourceDisplays.add(new UIResourceDisplayElement(new Rectangle(indent, top, resourceWidth, resourceHeight),
				PWImages.mineralsIcon, "Materials", "Materials build units and pay for abilities.",
				() -> this.player.getMaterials() + " (+" + this.player.getLastMaterialsIncome() + ")"));
		this.resourceDisplays.add(new UIResourceDisplayElement(new Rectangle(indent + resourceWidth, top, resourceWidth, resourceHeight),
				PWImages.electricityIcon, "Power", "Power charges the abilities of units.",
				() -> this.player.getPower() + " (+" + this.player.getLastPowerIncome() + ")"));
		this.resourceDisplays.add(new UIResourceDisplayElement(new Rectangle(indent + (resourceWidth * 2), top, resourceWidth, resourceHeight),
				new Texture("game/spacewar/assets/glyphs/glyph_ore.png"), "Ore", "Ore is mined from ore veins and traded.",
				() -> this.player.getOre() + " (+" + this.player.getLastOreIncome() + ")"));
		this.resourceDisplays.add(new UIResourceDisplayElement(new Rectangle(indent + (resourceWidth * 3), top, resourceWidth, resourceHeight),
				new Texture("game/spacewar/assets/glyphs/glyph_iridium.png"), "Iridium", "Iridium is gathered from iridium sources.",
				() -> this.player.getIridium() + " (+" + this.player.getLastIridiumIncome() + ")"));
		// Sits at the right edge, an indent above the default minimap height. render draws its
		// circle as a square of the button's height at the left, and the label frames the whole
		// rectangle.
		this.finishButton = new Rectangle(Gdx.graphics.getWidth() - indent - convertPixels(240),
				indent + convertPixels(Minimap.DEFAULT_MAPSIZE) + indent, convertPixels(240), convertPixels(64));
		if (debugMode) {
			this.orderLog = new OrderLog();
			this.orderLog.setVisible(true);
		}
	}

	// -- the game's view of the interface --

	public LocalPlayer getPlayer() {
		return this.player;
	}

	@Override
	public Player getCurrentPlayer() {
		return this.player;
	}

	public void setCurrentPlayer(final LocalPlayer player) {
		this.player = player;
	}

	public State getState() {
		return this.state;
	}

	@Override
	public double getZoom() {
		// Before a player is set, these fall back to zoom 1 and the origin.
		return this.player == null ? 1 : this.player.getZoom();
	}

	@Override
	public Vector2 getCamPoint() {
		return this.player == null ? new Vector2() : this.player.getCamPoint();
	}

	@Override
	public int dotSizeMultiplier() {
		return this.dotSize;
	}

	@Override
	public MapColorMode getMapColorMode() {
		return this.mapColorMode;
	}

	@Override
	public Background getBackground() {
		return this.game.getBackground();
	}

	/**
	 * Shows an error that the code raised for an order of the local player.
	 */
	public void reportError(final Player source, final String error) {
		// A null source counts as the local player, so errors tied to no player are always shown.
		if ((source == null) || (source == this.player)) {
			showMessage(error);
			PWSounds.play(PWSounds.BUTTON_CANCEL);
		}
	}

	public void reportCrash(final Exception error) {
		showMessage("Error: " + error);
	}

	/**
	 * Shows allied signals only; signalForPlayerToAll shows every signal but passes whether the
	 * sender is an ally.
	 */
	public void signalForPlayer(final Player who, final Point where) {
		if ((this.player != null) && this.player.isAlliedWith(who)) {
			this.minimap.signal(where, true);
		}
	}

	public void signalForPlayerToAll(final Player who, final Point where) {
		this.minimap.signal(where, (this.player != null) && this.player.isAlliedWith(who));
	}

	public void sayForPlayer(final Player who, final String message) {
		// who must be non-null, since its name is read.
		showMessage(who.getName() + ": " + message);
	}

	public void serverMessageForPlayer(final Player who, final String message) {
		showMessage("[" + who.getName() + "] " + message);
	}

	public void serverMessageForPlayer(final Player who, final String message, final Player receiver) {
		// Compared by identity, so only the exact object given to setCurrentPlayer matches.
		if (receiver == this.player) {
			serverMessageForPlayer(who, message);
		}
	}

	/**
	 * For example, the ninth message removes index 0 from both lists, which keeps them aligned.
	 */
	private void showMessage(final String message) {
		synchronized (this.messages) {
			this.messages.add(message);
			this.messageTimes.add(System.currentTimeMillis());
			if (this.messages.size() > MAX_MESSAGES) {
				this.messages.remove(0);
				this.messageTimes.remove(0);
			}
		}
	}

	// -- the in-game menus --

	private void openSubmenu(final PWUISubmenu menu) {
		// Replaces any open submenu without running exitFromSubmenu on it.
		this.submenu = menu;
		menu.onEnter();
	}

	/**
	 * Closes the menu; options cancelled get their volumes back, diplomacy confirmed is applied.
	 */
	public void exitFromSubmenu(final PWUISubmenu menu, final boolean ok) {
		// Cancelling the options menu puts back the volumes it recorded as its last values.
		if ((menu instanceof PWUISubmenuGameOptions) && !ok) {
			PWSounds.setMusicVolume(((PWUISubmenuGameOptions) menu).getLastMusicVolume());
			PWSounds.setSoundVolume(((PWUISubmenuGameOptions) menu).getLastSoundVolume());
		}
		if ((menu instanceof PWUISubmenuDiplomacyMenu) && ok) {
			((PWUISubmenuDiplomacyMenu) menu).applyChanges();
		}
		// submenu is cleared only when the closing menu is the current one, so a stale menu cannot
		// close a newer one.
		if (this.submenu == menu) {
			this.submenu = null;
		}
	}

	public void openOptions() {
		openSubmenu(new PWUISubmenuGameOptions(this));
	}

	public void surrender() {
		// Closes any menu first. player must be set, since its controller is used.
		this.submenu = null;
		this.player.getController().surrender();
	}

	// -- drawing --

	/**
	 * Drawn in world space under the units: rings around the selection and the range of the
	 * ability being targeted.
	 */
	public void prerender(final PWGraphics g) {
		// Draws in whatever transform the caller has set, unlike render, which resets it.
		if (this.player == null) {
			return;
		}
		final ShapeRenderer shapes = g.getShapeRenderer();
		shapes.begin(ShapeRenderer.ShapeType.Line);
		shapes.setColor(Color.GREEN);
		for (final Unit unit : this.player.getFullSelection()) {
			// The ring radius is 0.6 times the unit's size.
			shapes.circle((float) unit.getPoint().x, (float) unit.getPoint().y, unit.getSize() * 0.6f);
		}
		final Unit selection = this.player.getSelection();
		if ((selection != null) && (this.targetAbility != null)) {
			shapes.setColor(Color.YELLOW);
			// For example, range 3 on a unit of size 40 gives a radius of 3 * 128 + 20 = 404.
			shapes.circle((float) selection.getPoint().x, (float) selection.getPoint().y,
					(this.targetAbility.getMaxRange(selection.getBlueprint()) * 128) + (selection.getSize() / 2f));
		}
		shapes.end();
	}

	@Override
	public void render(final PWGraphics g) {
		if (this.player == null) {
			return;
		}
		// Everything below is drawn in screen pixels with y upward.
		g.resetTransform();
		g.setFont(ht16);
		this.minimap.render(g);
		this.infoBubble.render(g);
		for (int i = 0; i < this.tabs.size(); i++) {
			final UIAbilityTab tab = this.tabs.get(i);
			tab.render(g);
			// The label is the phase name in upper case, or OTHER for the null-phase tab, and it
			// is lit while the tab is open.
			drawLabel(g, tab.getPhase() == null ? "OTHER" : tab.getPhase().name().toUpperCase(), this.tabBounds.get(i), tab.isOpen());
		}
		for (final UIAbilityIcon icon : new ArrayList<>(this.abilityIcons)) {
			icon.render(g);
		}
		for (final UIUnitIcon icon : this.unitIcons) {
			icon.render(g);
		}
		for (final UIElement resource : this.resourceDisplays) {
			resource.render(g);
		}
		// The label is lit while the current phase can still be finished; once it is finished,
		// clicking withdraws the finish.
		final boolean finished = this.player.isTurnFinished(this.game.getPhase());
		g.drawImage(finished ? PWImages.cancelFinishTurnCircle : PWImages.finishTurnCircle, this.finishButton.x,
				this.finishButton.y, this.finishButton.x + this.finishButton.height,
				this.finishButton.y + this.finishButton.height, Color.WHITE);
		drawLabel(g, (finished ? "WAITING - " : "FINISH ") + this.game.getPhase(), this.finishButton, !finished);

		g.getSpriteBatch().begin();
		// Messages stack downward from 72 layout pixels below the top, newest first, one line
		// height apart. The chat prompt takes the next free line below them.
		float y = Gdx.graphics.getHeight() - convertPixels(72);
		synchronized (this.messages) {
			for (int i = this.messages.size() - 1; i >= 0; i--) {
				ht16.setColor(Color.WHITE);
				ht16.draw(g.getSpriteBatch(), this.messages.get(i), convertPixels(16), y);
				y -= ht16.getLineHeight();
			}
		}
		// targetAbility is non-null here, because it is set together with TARGETING.
		if (this.state == State.TARGETING) {
			ht16.setColor(Color.YELLOW);
			ht16.draw(g.getSpriteBatch(), "Choose a target for " + this.targetAbility.getToolTip()
					+ " (right click cancels)", lastMouse.x + 16, lastMouse.y);
		}
		if (this.chatLine != null) {
			ht16.setColor(Color.CYAN);
			ht16.draw(g.getSpriteBatch(), "Say: " + this.chatLine + "_", convertPixels(16), y);
		}
		final String tooltip = tooltipAt(this.lastMouse.x, this.lastMouse.y);
		if (tooltip != null) {
			ht16.setColor(COLOR_TITLE_TEXT);
			ht16.draw(g.getSpriteBatch(), tooltip, this.lastMouse.x + 16, this.lastMouse.y + 24);
		}
		if (this.gameOverTime >= 0) {
			titleFont.setColor(Color.WHITE);
			titleFont.draw(g.getSpriteBatch(), "Click to see the scores", Gdx.graphics.getWidth() / 3f,
					Gdx.graphics.getHeight() / 3f);
		}
		g.getSpriteBatch().end();

		// The box is drawn from the smaller corner with an absolute size, so dragging up or left
		// works the same as dragging down or right.
		if ((this.dragStart != null) && (this.dragEnd != null)) {
			g.getShapeRenderer().setColor(Color.GREEN);
			g.drawRect(Math.min(this.dragStart.x, this.dragEnd.x), Math.min(this.dragStart.y, this.dragEnd.y),
					Math.abs(this.dragEnd.x - this.dragStart.x), Math.abs(this.dragEnd.y - this.dragStart.y));
		}
		if (this.submenu != null) {
			this.submenu.render(g);
		}
	}

	/**
	 * A framed caption, so that a control stays readable over any art.
	 */
	private static void drawLabel(final PWGraphics g, final String text, final Rectangle bounds, final boolean lit) {
		// Opens and closes its own sprite batch, so it must be called outside a begin/end pair;
		// render calls it before its own begin.
		g.getShapeRenderer().setColor(lit ? Color.GREEN : Color.GRAY);
		g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.getSpriteBatch().begin();
		ht12.setColor(lit ? Color.WHITE : Color.LIGHT_GRAY);
		// For a 36 pixel high box and a cap height of 10, the text is drawn at bottom + 23. libGDX
		// draws downward from that y, so the capitals span 13 to 23 and are centred.
		ht12.draw(g.getSpriteBatch(), text, bounds.x + 4, bounds.y + ((bounds.height + ht12.getCapHeight()) / 2));
		g.getSpriteBatch().end();
	}

	/**
	 * Ability icons win over every other element. After them, the first hit among resources, unit
	 * icons, tabs and the info bubble, in that order, supplies the text; null means no tooltip.
	 */
	private String tooltipAt(final float x, final float y) {
		for (final UIAbilityIcon icon : new ArrayList<>(this.abilityIcons)) {
			if (icon.hitTest(x, y)) {
				return icon.getToolTip();
			}
		}
		final List<UIElement> elements = new ArrayList<>(this.resourceDisplays);
		elements.addAll(this.unitIcons);
		elements.addAll(this.tabs);
		elements.add(this.infoBubble);
		for (final UIElement element : elements) {
			if (element.hitTest(x, y)) {
				return element.getTooltip(x, y);
			}
		}
		return null;
	}

	// -- keeping the controls in step with the game --

	@Override
	public void update(final float delta) {
		if (this.player == null) {
			return;
		}
		this.minimap.update(delta);
		final Unit selection = this.player.getSelection();
		final int selectionSize = this.player.getFullSelection().size();
		final Phase phase = this.game.getPhase();
		// A selected unit that died or left the world is deselected, and the rest of this update
		// is skipped, including message expiry. The next call then rebuilds for the new selection.
		if ((selection != null) && (selection.isDead() || !this.game.getWorld().contains(selection))) {
			this.player.deselect(selection);
			return;
		}
		// A new selected unit or selection size triggers a full rebuild, which also records the
		// phase. A phase change on its own only notifies the tabs.
		if ((selection != this.shownSelection) || (selectionSize != this.shownSelectionSize)) {
			showSelection(selection, selectionSize, phase);
		} else if (phase != this.shownPhase) {
			this.shownPhase = phase;
			for (final UIAbilityTab tab : this.tabs) {
				tab.notifyPhase(phase, true);
			}
		}
		// The time is recorded only once, while gameOverTime is still -1.
		if ((this.gameOverTime < 0) && (this.game.isGameOver() || this.player.isDefeated())) {
			this.gameOverTime = System.currentTimeMillis();
		}
		synchronized (this.messages) {
			// Messages are in arrival order, so expiry stops at the first one younger than
			// MESSAGE_TIME.
			while (!this.messageTimes.isEmpty()
					&& ((System.currentTimeMillis() - this.messageTimes.get(0)) > MESSAGE_TIME)) {
				this.messages.remove(0);
				this.messageTimes.remove(0);
			}
		}
	}

	/**
	 * Rebuilds the info bubble, the ability icons of the selected unit, if it is the player's own,
	 * and the icons of a selection of several units.
	 */
	private void showSelection(final Unit selection, final int selectionSize, final Phase phase) {
		this.shownSelection = selection;
		this.shownSelectionSize = selectionSize;
		this.shownPhase = phase;
		// A pending target pick is dropped whenever the shown selection changes.
		cancelTargeting();
		this.infoBubble.reset(selection, selectionSize);
		// Icons start one icon width right of the tabs and share the bubble's bottom y; the k-th
		// icon of a tab sits at left + k * iconSize.
		final float left = this.tabBounds.get(0).x + iconSize;
		for (final UIAbilityTab tab : this.tabs) {
			final List<UIAbilityIcon> icons = new ArrayList<>();
			// Icons are built only for the player's own unit; for any other unit, or none, every
			// tab gets an empty list.
			if ((selection != null) && (selection.getPlayer() == this.player)) {
				for (final Ability ability : selection.getBlueprint().getAbilities()) {
					// Passive abilities count as phase null, so they land in the OTHER tab.
					final Phase abilityPhase = ability instanceof ActiveAbility ? ((ActiveAbility) ability).getPhase() : null;
					if (abilityPhase == tab.getPhase()) {
						icons.add(new UIAbilityIcon(new Rectangle(left + (icons.size() * iconSize),
								this.infoBubble.getBounds().y, iconSize, iconSize), this.abilityPainter, ability));
					}
				}
			}
			tab.loadAbilities(icons, phase, true);
		}
		this.unitIcons.clear();
		// Unit icons appear only when more than one unit is selected. They form a row of
		// three-quarter-size icons one icon height above the bubble's bottom, with the selected
		// unit highlighted.
		if (selectionSize > 1) {
			final float small = iconSize * 0.75f;
			for (final Unit unit : this.player.getFullSelection()) {
				final UIUnitIcon icon = new UIUnitIcon(new Rectangle(left + (this.unitIcons.size() * small),
						this.infoBubble.getBounds().y + iconSize, small, small), unit.getBlueprint().getImage(), unit);
				icon.setHighlighted(unit == selection);
				this.unitIcons.add(icon);
			}
		}
	}

	// -- orders --

	/**
	 * An ability without a target is used at once; one that takes a target waits for the next
	 * click on the world.
	 */
	private void activate(final Ability ability) {
		// Nothing happens for a passive ability or when no unit is selected.
		if (!(ability instanceof ActiveAbility) || (this.player.getSelection() == null)) {
			return;
		}
		final ActiveAbility active = (ActiveAbility) ability;
		try {
			// Usability is checked only on the selected unit; order then goes to every selected
			// unit of the player that has the ability.
			active.assertUsable(this.player.getSelection());
		} catch (final ActivationException e) {
			reportError(this.player, e.getMessage());
			return;
		}
		PWSounds.play(PWSounds.BUTTON_CLICK);
		// An ability that allows a Void or Integer target is ordered at once with a null target.
		// Any other ability enters targeting mode.
		if (active.allowedTargetTypes().contains(Void.class) || active.allowedTargetTypes().contains(Integer.class)) {
			order(active, null);
		} else {
			this.targetAbility = active;
			this.state = State.TARGETING;
		}
	}

	private void cancelTargeting() {
		this.targetAbility = null;
		this.state = State.SELECTION;
	}

	/**
	 * The target under a world point that the ability can take: a unit, then a resource, then the
	 * point itself.
	 */
	private Object targetAt(final ActiveAbility ability, final Point point) {
		// Tries, in order, the first visible unit under the point, then the first resource whose
		// radius covers it, and otherwise returns the point itself.
		if (ability.allowedTargetTypes().contains(Unit.class)) {
			final Unit unit = unitAt(point);
			if (unit != null) {
				return unit;
			}
		}
		if (ability.allowedTargetTypes().contains(Resources.class)) {
			for (final Doodad doodad : new ArrayList<>(this.game.getWorld().getDoodads())) {
				if ((doodad instanceof Resources) && (doodad.getCenter().distance(point) <= doodad.getRadius())) {
					return doodad;
				}
			}
		}
		return point;
	}

	/**
	 * Gives the order to every selected unit of the player that has the ability: point targets
	 * through Unit.use, which brings a point out of range back into range, the others in one batch.
	 */
	private void order(final ActiveAbility ability, final Object target) {
		final OrderBatchBuilder batch = new OrderBatchBuilder(this.player);
		for (final Unit unit : new ArrayList<>(this.player.getFullSelection())) {
			// Units of other players and units whose blueprint lacks this ability are skipped.
			if ((unit.getPlayer() == this.player) && unit.getBlueprint().getAbilities().contains(ability)) {
				if (target instanceof Point) {
					unit.use(ability, target);
				} else {
					batch.unitUseAbility(unit, ability, target);
				}
				if (this.orderLog != null) {
					this.orderLog.updateWith(this.game, unit.getShipId() + " " + ability.getClass().getSimpleName() + " " + target,
							ability.getToolTip());
				}
			}
		}
		// Only a batch holding at least one order is sent; when the target is a point, the batch
		// stays empty.
		if (!batch.isEmpty()) {
			batch.send();
		}
		// Targeting always ends after an order, even when no unit took it.
		cancelTargeting();
	}

	/**
	 * Returns the first unit, in world iteration order, that the player can see and that covers
	 * the point, or null.
	 */
	private Unit unitAt(final Point point) {
		for (final Unit unit : this.game.getWorld()) {
			if (unit.isVisible(this.player) && unit.hitTest(point)) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * The player's own units whose centres lie in the box, or, for a box too small to be one, the
	 * unit clicked.
	 */
	private void selectIn(final Vector2 start, final Vector2 end, final boolean add) {
		// Without add, the selection is emptied first, even for a click on nothing.
		if (!add) {
			this.player.setSelection(null);
		}
		// A box under 4 pixels in both directions counts as a click.
		if ((Math.abs(end.x - start.x) < 4) && (Math.abs(end.y - start.y) < 4)) {
			final Unit unit = unitAt(this.game.screenCoords2Point((int) end.x, (int) end.y));
			// Shift-click toggles the clicked unit in the selection; a plain click replaces the
			// selection with it.
			if (add && this.player.getFullSelection().contains(unit)) {
				this.player.deselect(unit);
			} else if (add) {
				this.player.select(unit);
			} else {
				this.player.setSelection(unit);
			}
			return;
		}
		final Point low = this.game.screenCoords2Point((int) Math.min(start.x, end.x), (int) Math.min(start.y, end.y));
		final Point high = this.game.screenCoords2Point((int) Math.max(start.x, end.x), (int) Math.max(start.y, end.y));
		// Box selection takes only the player's own units whose centre point is inside.
		for (final Unit unit : this.game.getWorld()) {
			if ((unit.getPlayer() == this.player) && (unit.getPoint().x >= low.x) && (unit.getPoint().x <= high.x)
					&& (unit.getPoint().y >= low.y) && (unit.getPoint().y <= high.y)) {
				this.player.select(unit);
			}
		}
		// When no primary unit is selected, the first unit of the full selection becomes it, or
		// null if the selection is empty.
		if (this.player.getSelection() == null) {
			this.player.setSubSelection(this.player.getFullSelection().isEmpty() ? null : this.player.getFullSelection().get(0));
		}
	}

	/**
	 * Acts on the current phase: finishes it if it is open, otherwise withdraws the finish.
	 */
	private void toggleFinish() {
		PWSounds.play(PWSounds.BUTTON_CLICK);
		if (this.player.isTurnFinished(this.game.getPhase())) {
			this.player.getController().cancelFinish(this.game.getPhase());
		} else {
			this.player.getController().finish(this.game.getPhase());
		}
	}

	// -- input --

	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
		// Clicks go to the first match in this order: game over, submenu, minimap, right button,
		// finish button, tabs, ability icons, unit icons, targeting, and finally the start of a
		// drag box.
		final int x = screenX;
		final int y = Gdx.graphics.getHeight() - screenY;
		if (this.player == null) {
			return false;
		}
		// Once the game is over, any button anywhere goes to the scores.
		if (this.gameOverTime >= 0) {
			this.game.quitToScores();
			return true;
		}
		// An open submenu consumes every button and passes on only left clicks.
		if (this.submenu != null) {
			if (button == Input.Buttons.LEFT) {
				this.submenu.onClick(x, y);
			}
			return true;
		}
		if (this.minimap.hitTest(x, y)) {
			// A left click moves the camera; any other button signals the point, to every player
			// when left Shift is held.
			if (button == Input.Buttons.LEFT) {
				this.minimap.putCam(x, y);
			} else {
				final Point where = this.minimap.mapPointToGame(x, y);
				if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
					this.player.getController().minimapSignalAllPlayers(where.x, where.y);
				} else {
					this.player.getController().minimapSignal(where.x, where.y);
				}
			}
			return true;
		}
		// A right click outside the minimap only cancels targeting, even in selection mode.
		if (button == Input.Buttons.RIGHT) {
			cancelTargeting();
			return true;
		}
		// Returning false leaves middle and other buttons unhandled here.
		if (button != Input.Buttons.LEFT) {
			return false;
		}
		if (this.finishButton.contains(x, y)) {
			toggleFinish();
			return true;
		}
		for (final UIAbilityTab tab : this.tabs) {
			if (tab.hitTest(x, y)) {
				tab.onClick();
				return true;
			}
		}
		for (final UIAbilityIcon icon : new ArrayList<>(this.abilityIcons)) {
			if (icon.hitTest(x, y)) {
				activate(icon.getAbility());
				return true;
			}
		}
		for (final UIUnitIcon icon : this.unitIcons) {
			if (icon.hitTest(x, y)) {
				this.player.setSubSelection(icon.getUnit());
				return true;
			}
		}
		// While targeting, a click on the world orders the ability and never starts a selection
		// box.
		if (this.state == State.TARGETING) {
			final Point point = this.game.screenCoords2Point(x, y);
			order(this.targetAbility, targetAt(this.targetAbility, point));
			return true;
		}
		// dragEnd starts equal to dragStart, so a release without moving is treated as a click in
		// selectIn.
		this.dragStart = new Vector2(x, y);
		this.dragEnd = new Vector2(x, y);
		return true;
	}

	@Override
	public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
		// Returns false even after making a selection, so the release is reported as unhandled.
		if (this.submenu != null) {
			this.submenu.touchUp(screenX, Gdx.graphics.getHeight() - screenY, pointer, button);
			return true;
		}
		// Only a left release finishes a box, but any release clears it.
		if ((this.dragStart != null) && (this.dragEnd != null) && (button == Input.Buttons.LEFT)) {
			selectIn(this.dragStart, this.dragEnd, Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT));
		}
		this.dragStart = null;
		this.dragEnd = null;
		return false;
	}

	@Override
	public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
		final int x = screenX;
		final int y = Gdx.graphics.getHeight() - screenY;
		if (this.submenu != null) {
			this.submenu.touchDragged(x, y, pointer);
		} else if (this.dragStart != null) {
			this.dragEnd = new Vector2(x, y);
		} else if (Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
			this.minimap.processDrag(this.lastMouse.x, this.lastMouse.y, x, y);
		} else if (Gdx.input.isButtonPressed(Input.Buttons.MIDDLE) && (this.player != null)) {
			// The pan is the mouse delta divided by zoom, so at zoom 2 a 10 pixel move pans by 5.
			this.game.translateScreen(new Vector2((float) ((x - this.lastMouse.x) / this.player.getZoom()),
					(float) ((y - this.lastMouse.y) / this.player.getZoom())));
		}
		// Updated after the delta is used, so the next drag event measures from here.
		this.lastMouse.setLocation(x, y);
		return true;
	}

	@Override
	public boolean mouseMoved(final int screenX, final int screenY) {
		this.lastMouse.setLocation(screenX, Gdx.graphics.getHeight() - screenY);
		return false;
	}

	@Override
	public boolean scrolled(final float amountX, final float amountY) {
		if (this.player != null) {
			// An amountY of 1 adjusts the zoom by -0.1.
			this.player.adjustZoom(amountY * -0.1);
		}
		return true;
	}

	@Override
	public boolean keyDown(final int keycode) {
		if (this.player == null) {
			return false;
		}
		// While chatting, every key is consumed. Enter sends the line unless it is empty, Escape
		// discards it, and Backspace removes the last character.
		if (this.chatLine != null) {
			if (keycode == Input.Keys.ENTER) {
				if (this.chatLine.length() > 0) {
					this.player.getController().say(this.chatLine.toString());
				}
				this.chatLine = null;
			} else if (keycode == Input.Keys.ESCAPE) {
				this.chatLine = null;
			} else if ((keycode == Input.Keys.BACKSPACE) && (this.chatLine.length() > 0)) {
				this.chatLine.setLength(this.chatLine.length() - 1);
			}
			return true;
		}
		switch (keycode) {
		case Input.Keys.ESCAPE:
			// Escape unwinds one level: it cancels the submenu, else leaves targeting, else opens
			// the Escape menu.
			if (this.submenu != null) {
				exitFromSubmenu(this.submenu, false);
			} else if (this.state == State.TARGETING) {
				cancelTargeting();
			} else {
				openSubmenu(new PWUISubmenuEscMenu(this));
			}
			return true;
		case Input.Keys.ENTER:
			this.chatLine = new StringBuilder();
			return true;
		case Input.Keys.SPACE:
			this.player.panCameraToPlanet();
			return true;
		case Input.Keys.F1:
			openSubmenu(new PWUISubmenuCombatLog(this, this.game));
			return true;
		case Input.Keys.F2:
			openSubmenu(new PWUISubmenuDiplomacyMenu(this, this.game));
			return true;
		case Input.Keys.F3:
			this.mapColorMode = MapColorMode.values()[(this.mapColorMode.ordinal() + 1) % MapColorMode.values().length];
			return true;
		case Input.Keys.F4:
			// Cycles 1, 2, 3, then back to 1.
			this.dotSize = (this.dotSize % 3) + 1;
			return true;
		case Input.Keys.F5:
			this.game.toggleHighlightMode(PWGameState.UnitHighlightMode.HEALTH);
			return true;
		case Input.Keys.F6:
			this.game.toggleHighlightMode(PWGameState.UnitHighlightMode.TEAMS);
			return true;
		case Input.Keys.F7:
			wantsBigText = !wantsBigText;
			UIIcon.initUIIcons();
			return true;
		default:
			break;
		}
		// The keys 0 to 9 pick control groups by their offset from NUM_0. With left Control held,
		// the group is overwritten with the current selection; otherwise the group becomes the
		// selection.
		if ((keycode >= Input.Keys.NUM_0) && (keycode <= Input.Keys.NUM_9)) {
			final List<Unit> group = this.player.getControlGroup(keycode - Input.Keys.NUM_0);
			if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
				group.clear();
				group.addAll(this.player.getFullSelection());
			} else {
				this.player.setSelection(null);
				for (final Unit unit : group) {
					// Units no longer in the world are not selected but remain in the group.
					if (this.game.getWorld().contains(unit)) {
						this.player.select(unit);
					}
				}
				// The group's first entry becomes the primary selection, or null for an empty
				// group.
				this.player.setSubSelection(group.isEmpty() ? null : group.get(0));
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(final int keycode) {
		return false;
	}

	/**
	 * Types into the chat line, or uses the selected unit's ability with this hot key.
	 */
	@Override
	public boolean keyTyped(final char character) {
		// Characters below space, such as Backspace and Enter, are not appended; keyDown handles
		// those keys.
		if (this.chatLine != null) {
			if (character >= ' ') {
				this.chatLine.append(character);
			}
			return true;
		}
		// Hot keys match without regard to case, and the first matching icon wins; icons exist
		// only for the player's own selected unit.
		for (final UIAbilityIcon icon : new ArrayList<>(this.abilityIcons)) {
			if ((icon.getAbility() instanceof ActiveAbility)
					&& (Character.toUpperCase(((ActiveAbility) icon.getAbility()).getHotKey()) == Character.toUpperCase(character))) {
				activate(icon.getAbility());
				return true;
			}
		}
		return false;
	}
}
