/*
 * Runs one match as a libGDX screen, holding the world, the players and the phase machine. The
 * constructor seeds the shared random sources, builds the player lists with two neutral players,
 * and sizes the world. `init` places planets, generates the map and starts the first turn; it must
 * run before the first `render`, because `update` calls the network manager that `init` creates.
 * Each frame, `render` draws everything and then calls `update`, which advances players, the
 * `PhaseManager` and effects in fixed 1 ms steps. Phase listeners issue orbit, mine and refinery
 * orders when phases start, and each phase end queues a signal that carries a sync snapshot to the
 * next phase.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.normerel.collections.HashSet;
import com.normerel.collections.Set;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;

import game.spacewar.engine.annotations.NotThreadSafe;
import game.spacewar.engine.game.Buff;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.MultiplayerDesyncException;
import game.spacewar.engine.game.NetPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.SAbilityRefinery;
import game.spacewar.engine.game.SAbilityUnimass;
import game.spacewar.engine.game.SActionMinePollExplode;
import game.spacewar.engine.game.SActionOrbit;
import game.spacewar.engine.game.SActionSolarSystemOrbit;
import game.spacewar.engine.game.SAsteroidBeltObject;
import game.spacewar.engine.game.SMineObject;
import game.spacewar.engine.game.SRailgunRockObject;
import game.spacewar.engine.game.SpecialEffect;
import game.spacewar.engine.game.SyncPacket;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.game.mapgeneration.MapGeneratorType;
import game.spacewar.engine.game.mapgeneration.MapGeneratorUtils;
import game.spacewar.engine.game.mapgeneration.MapSize;
import game.spacewar.engine.game.mapgeneration.UnitEnvironment;
import game.spacewar.engine.game.orderengine.GameNetworkManager;
import game.spacewar.engine.game.orderengine.GameView;
import game.spacewar.engine.game.orderengine.PhaseManager;
import game.spacewar.engine.game.orderengine.PhaseStateListener;
import game.spacewar.engine.game.orderengine.PhaseStateNotifier;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;
import game.spacewar.engine.game.orderengine.network.signals.StartPhaseNetworkSignal;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.Background;
import game.spacewar.engine.ui.PWElement;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.engine.ui.Synctrace;
import game.spacewar.engine.ui.UIIcon;
import game.spacewar.engine.world.Doodad;
import game.spacewar.engine.world.IridiumComet;
import game.spacewar.engine.world.Moon;
import game.spacewar.engine.world.Resources;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityMine;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;
import game.spacewar.planet.PlanetPowerBudgetCutsMalfunctioning;
import game.spacewar.planet.Refinery;
import game.spacewar.planet.UnimassConverter;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PWGameState implements Screen, UnitEnvironment {
	/**
	 * Mines from MINECRAFTER are placed at 1024 plus a random value below this radius from the
	 * planet centre, so between 1024 and 4096 units out.
	 */
	private static final int MINE_PLANET_POWER_RADIUS = 3 * 1024;

	/**
	 * Shared static generator for map layout. `init` and `updatePlayerPoints` reseed it from
	 * `gameSeed` before placing anything, so the same seed gives the same sequence of placements.
	 */
	public static Random random = new Random();
	/**
	 * Created in the constructor from a sum over player names, planet names, image indices and the
	 * map size. Only the BUDGET_CUTS malfunction rolls draw from it.
	 */
	public static Random abilityPseudoRandom;

	/**
	 * Starts random; the constructor overwrites it with the seed from the game options through
	 * `setRandomSeed`.
	 */
	static long gameSeed = random.nextLong();

	public static void setRandomSeed(final long seed) {
		gameSeed = seed;
		random = new Random(seed);
	}

	public static boolean globalResources = true;
	public static boolean playWithMovesRevealed = false;

	public static final Rectangle DEFAULT_WORLD_BOUNDS = new Rectangle(-12000, -12000, 24000, 24000);

	public static final int DEFAULT_PLANET_SIZE = 2048;

	public static final float CAMERA_MAX_SPEED = 25;
	public static final float CAMERA_ACCEL = .08f;

	/**
	 * Queued on the incoming queue by the phase-end listener subscribed in `init`. When it
	 * executes it takes a snapshot and routes a `StartPhaseNetworkSignal` by network mode. A
	 * server both sends the signal and applies it locally. Offline play only applies it locally. A
	 * client sends one only when it is a pseudo-server.
	 */
	private static final class DeferredPhaseEndingSignal implements NetworkSignal {
		@Override
		public void executeLocally(final PWGameState game) {
			switch (PWN.client.getMode()) {
			case CLIENT:
				if (PWN.client.isPseudoServer()) {
					game.getGameNetworkManager().getOutgoingSignalQueue()
							.offer(new StartPhaseNetworkSignal(game.generateSyncSnapshot()));
				}
				break;
			case NONE:
				game.getGameNetworkManager().getIncomingSignalQueue()
						.offer(new StartPhaseNetworkSignal(game.generateSyncSnapshot()));
				break;
			case SERVER:
				final StartPhaseNetworkSignal signal = new StartPhaseNetworkSignal(game.generateSyncSnapshot());
				game.getGameNetworkManager().getOutgoingSignalQueue().offer(signal);
				game.getGameNetworkManager().getIncomingSignalQueue().offer(signal);
				break;
			}
		}

		@Override
		public boolean canProceed(final PWGameState game) {
			// Always reports that it can proceed, so it never waits on any condition of the game.
			return true;
		}
	}

	/**
	 * Effects go to a staging list that `update` merges into `effects` after the iterator pass of
	 * each step. Adding to the `ArrayList` while it is being iterated would throw
	 * `ConcurrentModificationException`.
	 */
	public void addEffect(final SpecialEffect effect) {
		addedEffects.add(effect);
	}

	/**
	 * Each unit's value is the `mpPerTurn` of a `Refinery` or the `unimassPerTurn` of a
	 * `UnimassConverter`; when a blueprint has several such abilities, the last one in its list
	 * wins. It returns right minus left, so higher values sort first: 5 against 3 gives 3 - 5 =
	 * -2, which puts the 5 first.
	 */
	private final class UnitRefineryPowerComparator implements Comparator<Unit> {
		@Override
		public int compare(final Unit o1, final Unit o2) {
			int leftVal = 0;
			int rightVal = 0;
			for (final Ability ability : o1.getBlueprint().getAbilities()) {
				if (ability instanceof Refinery) {
					leftVal = ((Refinery) ability).mpPerTurn;
				}
				if (ability instanceof UnimassConverter) {
					leftVal = ((UnimassConverter) ability).unimassPerTurn;
				}
			}
			for (final Ability ability : o2.getBlueprint().getAbilities()) {
				if (ability instanceof Refinery) {
					rightVal = ((Refinery) ability).mpPerTurn;
				}
				if (ability instanceof UnimassConverter) {
					rightVal = ((UnimassConverter) ability).unimassPerTurn;
				}
			}
			return rightVal - leftVal;
		}
	}

	public static enum UnitHighlightMode {
		OFF, TEAMS, HEALTH
	}

	/**
	 * Each gameplay phase is declared before its Graphics counterpart, and only the Graphics
	 * variants carry `true`. `update` passes this flag to players, and the phase-start listener
	 * skips `resetWantsTurn` for Graphics phases.
	 */
	public static enum Phase {
		Resources, ResourcesGraphics(true), Build, BuildGraphics(true), Move, MoveGraphics(true), Combat,
		CombatGraphics(true);

		private boolean graphics;

		public boolean isGraphics() {
			return this.graphics;
		}

		private Phase() {
			this.graphics = false;
		}

		private Phase(final boolean graphics) {
			this.graphics = graphics;
		}
	}

	UnitHighlightMode highlightMode = UnitHighlightMode.OFF;
	boolean orbitingWorld = false;

	/**
	 * Choosing the active mode again switches highlighting off. TEAMS then TEAMS gives OFF, while
	 * TEAMS then HEALTH gives HEALTH.
	 */
	public final void toggleHighlightMode(final UnitHighlightMode mode) {
		if (highlightMode == mode) {
			highlightMode = UnitHighlightMode.OFF;
		} else {
			this.highlightMode = mode;
		}
	}

	public UnitHighlightMode getHighlightMode() {
		return highlightMode;
	}

	GameOptions opts;
	List<Player> players;
	List<Player> expandedPlayers;
	Player neutralPlayer;
	Player neutralCapturePlayer;
	List<Team> teams;

	boolean gameOver = false;
	PWUI ui;
	World world;
	Background background;
	PhaseManager phaseManager;
	GameNetworkManager gameNetworkManager;
	long phaseStart;
	PWStateBasedGame container;
	int turnCount = 0;
	int phaseStepCount = 0;
	boolean receivedSync = false;
	boolean phaseStartsListenersExecuted = false;

	boolean loaded = false;

	boolean syncPacketNeeded = false;
	private final List<SpecialEffect> effects = new ArrayList<SpecialEffect>();
	private final List<SpecialEffect> addedEffects = new ArrayList<SpecialEffect>();

	/**
	 * Squared distance from the screen centre, in world coordinates, to the nearest I_AM_WEI
	 * planet. `render` recomputes it every frame and passes it to the background. It stays at
	 * `MAX_VALUE` when there is no such planet or no current player.
	 */
	public double weiPowerDistance = Double.MAX_VALUE;

	public void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Player getNeutral() {
		return neutralPlayer;
	}

	public Player getNeutralCapturePlayer() {
		return neutralCapturePlayer;
	}

	public boolean isNeutral(final Player player) {
		// Compares by identity against the two instances created in the constructor, not by name;
		// both neutrals are named "Neutral".
		return player == neutralPlayer || player == neutralCapturePlayer;
	}

	/**
	 * Seeds `random` before anything else. It then folds player and planet data into the ability
	 * seed; long addition wraps on overflow, so equal inputs still give equal seeds.
	 * `expandedPlayers` lists players first, then spectators, then the passive and capture
	 * neutrals, and `getPlayerEx` indexes in that order. This listener is subscribed here, and
	 * `init` later subscribes a second one.
	 */
	public PWGameState(final List<Player> players, final GameOptions opts, final List<Player> spectators) {
		setRandomSeed(opts.getRandomSeed());
		long pseudoRandomSource = 0;
		for (final Player player : players) {
			pseudoRandomSource += player.getName().hashCode();
			pseudoRandomSource += player.getPlanet().getName().hashCode();
			pseudoRandomSource += player.getPlanet().getImageIndex();
		}
		pseudoRandomSource += opts.getMapSize().ordinal();
		abilityPseudoRandom = new Random(pseudoRandomSource);
		this.opts = opts;
		this.teams = new ArrayList<Team>();

		this.players = players;
		neutralPlayer = new NetPlayer("Neutral",
				Planet.loadFromGdxInternal(Gdx.files.internal("planets/NEUTRALPASSIVE.pw-planet")), null);
		neutralCapturePlayer = new NetPlayer("Neutral",
				Planet.loadFromGdxInternal(Gdx.files.internal("planets/NEUTRALCAPTURE.pw-planet")), null);
		expandedPlayers = new ArrayList<Player>();
		expandedPlayers.addAll(players);
		expandedPlayers.addAll(spectators);
		expandedPlayers.add(neutralPlayer);
		expandedPlayers.add(neutralCapturePlayer);
		// Also records `mapSize`, which `init` reads to decide on endless generation.
		final Rectangle worldBoundsBySize = this.loadMapSizeFromOptions();

		this.world = new World(worldBoundsBySize);
		this.ui = new PWUI(this);
		this.background = new Background();
		phaseStateNotifier = new PhaseStateNotifier();
		this.phaseManager = new PhaseManager(new GameViewImplementation(), phaseStateNotifier);
		this.phaseStart = System.currentTimeMillis();
		phaseStateNotifier.subscribe(new InternalPhaseStateListener());
		this.g = new PWGraphics(new SpriteBatch(), new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond16.fnt"),
				Gdx.files.internal("fnt/FranklingGothicMedCond16.png"), false));
	}

	public void setDefaultFont(final BitmapFont font) {
		this.defaultFont = font;
	}

	public BitmapFont getDefaultFont() {
		return this.defaultFont;
	}

	public PWGraphics getGraphics() {
		return g;
	}

	public Player getPlayer(final int x) {
		return players.get(x);
	}

	/**
	 * Index into the expanded list: players first, then spectators, then the two neutrals.
	 */
	public Player getPlayerEx(final int x) {
		return expandedPlayers.get(x);
	}

	/**
	 * Appends only to `players`; `expandedPlayers` is not updated, so the new player is skipped by
	 * per-turn and per-phase player loops.
	 */
	public void add(final Player p) {
		players.add(p);
	}

	@Override
	public void putShipForPlayer(final Unit ship, final Player p) {
		this.putShipForPlayer(ship, p, ship.getBlueprint());
	}

	@Override
	public void putShipForPlayer(final Unit ship, final Player p, final Blueprint bpt) {
		if (bpt.getType() == Blueprint.Type.STRUCTURE) {
			if (ship.getSurface() == null) {
				final Point pt = new Point((int) ship.getPoint().x, (int) ship.getPoint().y);
				final SpaceSurface surf = world.getBuildableSurface(p, bpt, pt);
				if (surf == null || surf.structCount() >= surf.maxStructs()) {
					p.traceError("Game engine error: surface or surface space unavailable.");
					return;
				}
				if (!surf.contains(ship)) {
					surf.add(ship);
				}
				if (ship.getSurface() != surf) {
					ship.setSurface(surf);
				}
			}
		}
		if (bpt.getType() == Blueprint.Type.SATELLITE) {
			if (ship.getSurface() == null) {
				final Point pt = new Point((int) ship.getPoint().x, (int) ship.getPoint().y);
				final SpaceSurface surf = world.getNearestOrbitable(p, bpt, pt);
				if (surf == null) {
					p.traceError("Game engine error: surface for orbit unavailable.");
					return;
				}
				if (ship.getSurface() != surf) {
					ship.setSurface(surf);
				}
			}
		}
		if (!p.getFleet().contains(ship)) {
			p.getFleet().add(ship);
			p.handleNewShipId(ship);
		}
		if (!world.contains(ship)) {
			world.addObject(ship);
		}
		ship.onWorldEnter();
	}

	@Override
	public boolean prepShipForPlayer(final Unit ship, final Player p) {
		return this.prepShipForPlayer(ship, p, ship.getBlueprint());
	}

	@Override
	public boolean prepShipForPlayer(final Unit ship, final Player p, final Blueprint shipType) {
		if (shipType.getType() == Blueprint.Type.STRUCTURE) {
			final Point pt = new Point((int) ship.getPoint().x, (int) ship.getPoint().y);
			final SpaceSurface surf = world.getBuildableSurface(p, shipType, pt);
			if (surf == null || surf.structCount() >= surf.maxStructs()) {
				p.traceError("Game engine error: surface or surface space unavailable.");
				return false;
			}
			if (!surf.contains(ship)) {
				surf.add(ship);
			}
			if (ship.getSurface() != surf) {
				ship.setSurface(surf);
			}
		}
		return true;
	}

	@Override
	public void cancelShipForPlayer(final Unit ship, final Player p) {
		this.cancelShipForPlayer(ship, p, ship.getBlueprint());
	}

	@Override
	public void cancelShipForPlayer(final Unit ship, final Player p, final Blueprint bpt) {
		// Only structures were added to a surface during preparation, so only they are removed;
		// satellites keep their surface reference.
		if (bpt.getType() == Blueprint.Type.STRUCTURE) {
			final SpaceSurface surf = ship.getSurface();
			if (surf != null) {
				surf.remove(ship);
			}
		}
	}

	public GameOptions getOptions() {
		return this.opts;
	}

	public List<Player> getPlayers() {
		// Returns a copy, so callers can modify it without touching the game's list; `getTeams` by
		// contrast returns the live list.
		return new ArrayList<Player>(players);
	}

	public List<Team> getTeams() {
		return teams;
	}

	public List<Player> getPlayersEx() {
		return new ArrayList<Player>(expandedPlayers);
	}

	public double getWeiPowerDistance() {
		return weiPowerDistance;
	}

	Color alphaColor = new Color(1f, 1f, 1f, 1f);
	Color alphaColorHalf = new Color(1f, 1f, 1f, .5f);
	float starrot = 0;
	int starSize = 1024 * 4;

	PWGraphics g;
	private MapSize mapSize;

	@Override
	public void render(final float delta) {

		// The loading text is drawn before the background and world, which paint over it.
		g.resetTransform();
		g.getFont().setColor(Color.WHITE);
		g.drawString("Game is playing...", 400, 400);
		try {

			background.render(g, weiPowerDistance);

			// The camera transform scales by zoom, then shifts by the negative camera point.
			// Drawing after `resetTransform` later is in screen space.
			if (ui.getPlayer() != null) {
				g.scale((float) ui.getPlayer().getZoom(), (float) ui.getPlayer().getZoom());
				g.translate(-ui.getPlayer().getCamPoint().x, -ui.getPlayer().getCamPoint().y);
			}
			g.getSpriteBatch().begin();
			for (final SpaceSurface turf : world.surfaces()) {
				turf.renderSurface(g);

			}

			// The screen centre in world coordinates is the camera point plus half the screen size
			// divided by zoom. For example, a 1280-wide screen at zoom 0.5 adds 1280 / 2 / 0.5 =
			// 1280 on x.
			double nearestSqDist = Double.MAX_VALUE;
			for (final Player player : players) {
				player.renderPlanet(g);
				if (player.has(PlanetPower.I_AM_WEI) && this.ui.getCurrentPlayer() != null) {
					final Vector2 camPoint = ui.getCamPoint();
					final double sqDist = player.getSurfacePlanet().getCenter().distanceSq(
							camPoint.x + Gdx.graphics.getWidth() / 2 / ui.getZoom(),
							camPoint.y + Gdx.graphics.getHeight() / 2 / ui.getZoom());
					if (sqDist < nearestSqDist) {
						nearestSqDist = sqDist;
					}
				}
			}

			this.weiPowerDistance = nearestSqDist;

			// The sprite batch is ended before `prerender` and `render`, so those calls are made
			// outside `begin`/`end`; doodads below get their own batch pass.
			g.getSpriteBatch().end();
			ui.prerender(g);
			for (final Unit ship : world) {
				ship.prerender(g);
			}
			for (final SpecialEffect effect : effects) {
				effect.prerender(g, delta);
			}

			g.getSpriteBatch().begin();
			for (final PWElement doodad : world.getDoodads()) {
				doodad.render(g);
			}
			g.getSpriteBatch().end();
			for (final Unit ship : world) {
				ship.render(g);

			}

			for (final Unit ship : world) {
				ship.postrender(g);
			}
			for (final SpecialEffect effect : effects) {
				effect.postrender(g, delta);
			}

			// The world boundary circle is drawn around the origin with the world's true radius,
			// and only when a current player exists.
			if (this.ui.getCurrentPlayer() != null) {
				g.getShapeRenderer().setColor(Color.CYAN);
				Gdx.gl.glLineWidth(5);
				g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
				g.getShapeRenderer().circle(0, 0, world.getTrueRadius());
				g.getShapeRenderer().end();
				Gdx.gl.glLineWidth(1);
			}
			g.resetTransform();
			g.getSpriteBatch().setColor(Color.WHITE);
			g.setFont(PWUI.titleFont);
			String vicString;
			final String turnString = "TURN " + turnCount;
			// Enum names become readable labels: MoveGraphics becomes "Move Graphics Phase" and
			// Build becomes "Build Phase".
			String phaseString = this.phaseManager.getCurrentPhase().toString();
			if (phaseString.contains("Graphics")) {
				phaseString = phaseString.replace("Graphics", "") + " Graphics";
			}
			phaseString = phaseString + " Phase";
			Texture phaseImage = null;
			switch (this.phaseManager.getCurrentPhase()) {
			case Move:
				phaseImage = PWImages.phasetipMove;
				break;
			case Build:
				phaseImage = PWImages.phasetipBuild;
				break;
			case Combat:
				phaseImage = PWImages.phasetipCombat;
				break;
			default:
				break;

			}
			long currentTime = System.currentTimeMillis();
			currentTime -= phaseStart;
			// the phase tip fades out over the first five seconds of a phase
			if (phaseImage != null && currentTime < 5000) {
				g.drawImage(phaseImage, (Gdx.graphics.getWidth() - phaseImage.getWidth()) / 2,
						(Gdx.graphics.getHeight() - phaseImage.getHeight()) / 2,
						new Color(1, 1, 1, (float) (((5000 - currentTime) / 5000.0))));
			}
			if (PWUI.debugMode) {

				g.drawString(turnString, 0, Gdx.graphics.getHeight() - 30);
				g.drawString(phaseString, 0, Gdx.graphics.getHeight() - 60);
				g.drawString("debugMode=true", 0, Gdx.graphics.getHeight() - 90);
			}

			// The banner appears only for a UI player who is among the active players, not for
			// spectators. Victory is checked before defeat.
			if (players.contains(ui.getPlayer())) {
				if (ui.getPlayer() != null && ui.getPlayer().isVictorious()) {
					g.getFont().setColor(Color.GREEN);
					vicString = "Victorious!";
					g.drawString(vicString, (Gdx.graphics.getWidth() - g.getTextWidth(PWUI.titleFont, vicString)) / 2f,
							(Gdx.graphics.getHeight() - PWUI.titleFont.getLineHeight()) / 2f);
				} else if (ui.getPlayer() != null && ui.getPlayer().isDefeated()) {
					g.getFont().setColor(Color.RED);
					vicString = "Defeat!";
					g.drawString(vicString, (Gdx.graphics.getWidth() - g.getTextWidth(PWUI.titleFont, vicString)) / 2f,
							(Gdx.graphics.getHeight() - PWUI.titleFont.getLineHeight()) / 2f);
				}
			}
			ui.render(g);
		} catch (final Exception error) {
			error.printStackTrace();
			this.createCrashReport(error);
		}
		this.update(delta);
	}

	/**
	 * The steps run in this order: reseed, load sounds, sprites and background, subscribe the
	 * phase-end listener, and create the network manager. Then it sets up neutrals, places planets
	 * and moons, collects teams, initialises blueprints and command centres, and places belts and
	 * mines. Last come map generation, the UI, and the first turn. Any exception becomes a crash
	 * report.
	 */
	public void init(final PWStateBasedGame c) {
		try {
			container = c;
			setRandomSeed(gameSeed);
			PWSounds.init();
			this.libgdxFormatSpriteManager = new LibGDXFormatSpriteManager();
			PWImages.init(this.libgdxFormatSpriteManager);
			this.background.init();
			this.phaseStateNotifier.subscribe(new PhaseStateListener() {

				@Override
				public void startRound() {
					// no op
				}

				@Override
				public void start(final Phase phase) {
					// no op
				}

				@Override
				public void end(final Phase phase) {
					gameNetworkManager.getIncomingSignalQueue().offer(new DeferredPhaseEndingSignal());
				}
			});
			this.gameNetworkManager = new GameNetworkManager(this, PWN.client);
			// Planets sit evenly on an ellipse inset from the world bounds by
			// `DEFAULT_PLANET_SIZE`. With 4 players in the default 24000 world, xRadius is 12000 -
			// 2048 = 9952, and the planets are 90° apart from a random start angle, which is
			// advanced once before the first placement.
			final double angDelta = (2 * Math.PI) / players.size();
			double ang = random.nextDouble() * Math.PI * 2;
			final int xRadius = (int) (this.world.getBounds().getWidth() / 2 - DEFAULT_PLANET_SIZE);
			final int yRadius = (int) (this.world.getBounds().getHeight() / 2 - DEFAULT_PLANET_SIZE);
			neutralPlayer.setGame(this);
			neutralPlayer.init(container);
			neutralCapturePlayer.setGame(this);
			neutralCapturePlayer.init(container);
			for (final Blueprint bp : neutralPlayer.getPlanet().getBlueprints()) {
				bp.init(libgdxFormatSpriteManager, neutralPlayer);
			}
			for (final Blueprint bp : neutralCapturePlayer.getPlanet().getBlueprints()) {
				bp.init(libgdxFormatSpriteManager, neutralCapturePlayer);
			}

			// The loop variable shadows the field of the same name and visits every spectator and
			// neutral in turn. Each gets its own new team and dark gray colour.
			for (final Player neutralPlayer : expandedPlayers) {
				if (!players.contains(neutralPlayer)) {
					neutralPlayer.putInTeam(new Team());
					neutralPlayer.setGame(this);

					neutralPlayer.setColor(Color.DARK_GRAY);
				}
			}

			for (final Player player : players) {
				// Players without a team get a solo team; players that already have one keep it.
				if (player.getTeam() == null) {
					final Team team = new Team();
					player.putInTeam(team);

				}
				player.setGame(this);
				ang += angDelta;
				player.setPlanetPoint(new Point2D.Double((int) (Math.cos(ang) * xRadius), (int) (Math.sin(ang) * yRadius)));

				// A moon is placed by rejection sampling. It is drawn 1408 to 2432 units from the
				// planet centre (1024 + 384 plus a random value below 1024) and redrawn while its
				// centre lies closer to any existing surface than the mean of the two diameters.
				if (player.has(PlanetPower.MOON)) {
					boolean badPlace = true;
					Moon surf = null;
					while (badPlace) {
						badPlace = false;
						final double rockAng = random.nextDouble() * Math.PI * 2;
						final int rockDist = (int) (random.nextDouble() * 1024) + 1024 + 384;
						surf = new Moon(new Point2D.Double(player.getSurfacePlanet().getCenter().x + Math.cos(rockAng) * rockDist,
								player.getSurfacePlanet().getCenter().y + Math.sin(rockAng) * rockDist), 768, Color.WHITE, 8);
						for (final SpaceSurface other : world.surfaces()) {
							if (surf.getCenter().distance(other.getCenter()) < (surf.getDiameter() + other.getDiameter()) / 2) {
								badPlace = true;
								break;
							}
						}
					}
					surf.setOwner(player);
					if (!badPlace) {
						world.add(surf);
						MapGeneratorUtils.putMaterialsCrystalsOnSurface(random, world, surf,
								MapGeneratorUtils.defaultMaterialNodeCount(surf));
					}
				}
			}

			SAsteroidBeltObject.init(this);
			SMineObject.init(this);
			// Teams are collected once each, in player order; `getTeamId` returns positions in
			// this list.
			for (final Player player : players) {
				if (!teams.contains(player.getTeam())) {
					teams.add(player.getTeam());
				}

				for (final Blueprint bp : player.getPlanet().getBlueprints()) {
					bp.init(libgdxFormatSpriteManager, player);
				}
				player.init(container);
				player.buildCommandCenter(this);
			}

			// Clients skip belt and mine placement. Because of the reseed, the planet points
			// computed there match the ones set above.
			if (PWN.client.getMode() != NetworkInterface.Mode.CLIENT) {
				this.updatePlayerPoints();
			}
			// Reseeding here makes map generation start from the seed no matter how many draws
			// moons, belts and mines consumed.
			setRandomSeed(gameSeed);
			// Endless maps surround the centre with generated cells the size of the world on a 5×5
			// grid. Every cell in row 0 or column 0 is skipped, leaving 16 cells, each with a
			// randomly picked generator type. The centre cell is generated next using the
			// configured type.
			if (mapSize == MapSize.ENDLESS) {
				for (int y = -2; y <= 2; y++) {
					for (int x = -2; x <= 2; x++) {
						if (x == 0 || y == 0) {

						} else {
							MapGeneratorUtils
									.fromType(MapGeneratorType
											.values()[random.nextInt(MapGeneratorType.values().length)])
									.generate(new Vector2(x * this.world.getBounds().width, y * this.world.getBounds().height),
											random, world, neutralPlayer, neutralCapturePlayer, this);
						}
					}
				}
			}
			MapGeneratorUtils.fromType(opts.getMapGeneratorType()).generate(new Vector2(0, 0), random, world, neutralPlayer,
					neutralCapturePlayer, this);

			// The first `LocalPlayer` in the expanded list becomes the UI's current player.
			for (final Player p : expandedPlayers) {
				if (p instanceof LocalPlayer) {
					this.ui.setCurrentPlayer((LocalPlayer) p);
					break;
				}
			}
			ui.init();
			UIIcon.initUIIcons();

			SRailgunRockObject.init(this);
			for (final PWElement doodad : world.getDoodads()) {
				doodad.init();
			}
			setLoaded(true);
			// Raises `turnCount` from 0 to 1 and runs the victory check before any phase has
			// started.
			nextTurn();

		} catch (final Exception error) {
			error.printStackTrace();
			this.createCrashReport(error);
		}
	}

	/**
	 * SMALL gives an 8000 square, MEDIUM 16000, GIANT 48000, and HUGE and ENDLESS 96000, all
	 * centred on the origin. Any other size falls back to 24000, the same as
	 * `DEFAULT_WORLD_BOUNDS`.
	 */
	private Rectangle loadMapSizeFromOptions() {
		Rectangle worldBoundsBySize;
		switch (opts.getMapSize()) {
		case SMALL:
			worldBoundsBySize = new Rectangle(-4000, -4000, 8000, 8000);
			break;
		case MEDIUM:
			worldBoundsBySize = new Rectangle(-8000, -8000, 16000, 16000);
			break;
		case GIANT:
			worldBoundsBySize = new Rectangle(-24000, -24000, 48000, 48000);
			break;
		case HUGE:
			worldBoundsBySize = new Rectangle(-48000, -48000, 96000, 96000);
			break;
		case ENDLESS:
			worldBoundsBySize = new Rectangle(-48000, -48000, 96000, 96000);
			break;
		default:
			worldBoundsBySize = new Rectangle(-12000, -12000, 24000, 24000);
			break;
		}
		mapSize = opts.getMapSize();
		return worldBoundsBySize;
	}

	/**
	 * The static `crashes` counter is shared by all instances, so only the first three calls write
	 * a file, each to the first unused numbered name. Because the counter is raised before the
	 * check, every written report ends the game in non-server modes. Once the limit is reached,
	 * the game ends in every mode without a file. An `IOException` from creating the writer is
	 * only printed.
	 */
	public void createCrashReport(final Exception error) {
		try {
			if (crashes < 3) {
				int i = 0;
				File report = new File("PLANETARYWAR_CRASH_REPORT_" + i + ".txt");
				while (report.exists()) {
					i++;
					report = new File("PLANETARYWAR_CRASH_REPORT_" + i + ".txt");
				}
				final PrintWriter pw = new PrintWriter(report);
				error.printStackTrace(pw);
				if (error instanceof MultiplayerDesyncException) {
					final MultiplayerDesyncException mde = (MultiplayerDesyncException) error;
					pw.println("************************************");
					pw.println("Client-side state information:");
					pw.println(mde.getLocal());
					pw.println("************************************");
					pw.println("Server-side state information:");
					pw.println(mde.getServer());
				}
				pw.println("******************************");
				pw.println("List of game actions that occurred:");
				pw.println("network stack rewritten, list is no longer logged at this time");
				pw.flush();
				pw.close();
				crashes++;
				if (crashes >= 1 && PWN.client.getMode() != NetworkInterface.Mode.SERVER) {
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					error.printStackTrace(new PrintStream(byteArrayOutputStream));
					final String text = new String(byteArrayOutputStream.toByteArray());
					this.killGameWithException(text);
				}
			} else {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				error.printStackTrace(new PrintStream(byteArrayOutputStream));
				final String text = new String(byteArrayOutputStream.toByteArray());
				this.killGameWithException(text);
			}
		} catch (final IOException exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * One shared ability instance is given to every mine that MINECRAFTER creates.
	 * `MALFUNCTIONING_ABIL_DUMMY` likewise serves as the source of every malfunction buff.
	 */
	public static final AbilityMine minecrafterDummy = new AbilityMine(1, 15, 3 - 1);
	public static final PlanetPowerBudgetCutsMalfunctioning MALFUNCTIONING_ABIL_DUMMY = new PlanetPowerBudgetCutsMalfunctioning();

	/**
	 * Reseeds and recomputes the same planet points as `init`, then adds rocks and mines for each
	 * player's powers. Belt k holds 152 + 52k rocks at radius 2432 + 1216k plus a random value
	 * below 100. Two belts therefore give 152 rocks at 2432–2531 and 204 at 3648–3747. Rocks and
	 * mines are built for the owning player but entered into the neutral player's fleet.
	 */
	public void updatePlayerPoints() {
		setRandomSeed(gameSeed);
		final double angDelta = (2 * Math.PI) / players.size();
		double ang = random.nextDouble() * Math.PI * 2;
		final int xRadius = (int) (this.world.getBounds().getWidth() / 2 - DEFAULT_PLANET_SIZE);
		final int yRadius = (int) (this.world.getBounds().getHeight() / 2 - DEFAULT_PLANET_SIZE);
		for (final Player player : players) {
			ang += angDelta;
			player.setPlanetPoint(new Point2D.Double((int) (Math.cos(ang) * xRadius), (int) (Math.sin(ang) * yRadius)));
			if (player.has(PlanetPower.ASTEROIDBELT)) {
				for (int beltIndex = 0; beltIndex < player.count(PlanetPower.ASTEROIDBELT); beltIndex++) {
					for (int i = 0; i < 152 + beltIndex * 52; i++) {
						final double rockAng = random.nextDouble() * Math.PI * 2;
						// Evaluated left to right as (beltIndex * 2432) / 2, which is beltIndex *
						// 1216 with no rounding loss.
						final int rockDist = (int) (random.nextDouble() * 100) + 2432 + beltIndex * 2432 / 2;
						final Point2D.Double rockPoint = new Point2D.Double(
								player.getSurfacePlanet().getCenter().x + Math.cos(rockAng) * rockDist,
								player.getSurfacePlanet().getCenter().y + Math.sin(rockAng) * rockDist);
						final SAsteroidBeltObject obj = new SAsteroidBeltObject(player);
						obj.setPoint(rockPoint);
						obj.setSurface(player.getSurfacePlanet());
						obj.setFacing(random.nextDouble() * 360.0);
						this.putShipForPlayer(obj, this.getNeutral());
					}
				}
			}
			if (player.has(PlanetPower.MINECRAFTER)) {
				final int minecraftCount = player.count(PlanetPower.MINECRAFTER);
				for (int i = 0; i < 100 * minecraftCount; i++) {
					final double rockAng = random.nextDouble() * Math.PI * 2;
					final int rockDist = (int) (random.nextDouble() * MINE_PLANET_POWER_RADIUS) + 1024;
					final Point2D.Double rockPoint = new Point2D.Double(
							player.getSurfacePlanet().getCenter().x + Math.cos(rockAng) * rockDist,
							player.getSurfacePlanet().getCenter().y + Math.sin(rockAng) * rockDist);
					final SMineObject obj = new SMineObject(player, minecrafterDummy);
					obj.setPoint(rockPoint);
					this.putShipForPlayer(obj, this.neutralPlayer);
				}
			}
		}
	}

	int stepsTaken = 0;
	Point2D.Double orbitCenter = null;
	Vector2 centerData = new Vector2();

	/**
	 * Moves a surface around the centre of the world bounds by 0.2 / dist radians per call. Every
	 * orbit therefore advances the same 0.2-unit arc; at dist 10000 the step is 0.00002 rad. A
	 * surface exactly at the centre gives an infinite step and is left in place. The centre is
	 * cached on first use, so later bound changes are not picked up.
	 */
	@NotThreadSafe
	public void orbitSurf(final SpaceSurface what) {
		if (orbitCenter == null) {
			world.getBounds().getCenter(centerData);
			orbitCenter = new Point2D.Double(centerData.x, centerData.y);
		}
		final double dist = orbitCenter.distance(what.getCenter());
		double ang = CoordUtils.ang(what.getCenter(), orbitCenter);
		final Point2D.Double surfPoint = what.getCenter();
		ang += 0.2 / dist;
		if (Double.isNaN(ang) || Double.isInfinite(ang)) {
			return;
		}
		// The delta is computed once and applied to both the surface and its structures, so they
		// keep their relative offsets.
		final double dx = orbitCenter.x - Math.cos(ang) * dist - surfPoint.x;
		final double dy = orbitCenter.y - Math.sin(ang) * dist - surfPoint.y;
		// structures move together with their surface
		for (final Unit struct : what.structures()) {
			struct.getPoint().x += dx;
			struct.getPoint().y += dy;
		}
		what.setPoint(surfPoint.x + dx, surfPoint.y + dy);
	}

	float stateTime = 0;
	private static final float updateRate = .001f;

	/**
	 * Frame time accumulates and is consumed in whole steps of `updateRate`, and the remainder
	 * carries over. A 0.0165 s frame gives 16 steps and carries 0.0005; exactly 0.001 left over
	 * does not step because the test is strict.
	 */
	public void update(final float deltaTime) {
		stateTime += deltaTime;
		int delta = 0;
		// simulation runs in fixed steps of updateRate seconds
		while (stateTime > updateRate) {
			stateTime -= updateRate;
			delta++;
		}
		try {
			if (PWSounds.isSoundEnabled() && !PWSounds.isPlayingMusic()) {
				PWSounds.playNextMusic();
			}
			if (ui != null && ui.getPlayer() != null) {
				final Vector2 cameraVelocity = ui.getPlayer().getCamVelocity();
				background.update(0, cameraVelocity, ui.getPlayer().getZoom());
			}
			gameNetworkManager.update();
			// Surfaces and doodads advance once by the total stepped time, while players, phases
			// and effects advance once per step below.
			final float pseudoDeltaTime = delta * updateRate;
			for (final SpaceSurface turf : world.surfaces()) {
				turf.update(pseudoDeltaTime);
			}
			for (final PWElement doodad : world.getDoodads()) {
				doodad.update(pseudoDeltaTime);
			}
			// Within each step, players update only while the phase is unfinished, and then the
			// phase manager may switch phases. During MoveGraphics, comets orbit and, when
			// `orbitingWorld` is set, every surface orbits too, for at most 1625 steps per phase.
			// `arePlayersFinished` holds the phase open until that count is reached. An effect
			// whose `update` returns false is removed.
			for (int i = 0; i < delta; i++) {
				if (!phaseManager.isPhaseDone()) {
					for (final Player player : expandedPlayers) {
						player.update(1, phaseManager.getCurrentPhase().isGraphics());
					}
				}
				phaseManager.update();
				if (phaseManager.getCurrentPhase() == Phase.MoveGraphics) {
					background.update(1, null, 1.0);
					if (stepsTaken < 1625) {
						if (orbitingWorld) {
							for (final SpaceSurface surf : world.surfaces()) {
								if (surf instanceof IridiumComet) {
									((IridiumComet) surf).orbit();
								}
								orbitSurf(surf);
							}
						} else {
							for (final SpaceSurface surf : world.surfaces()) {
								if (surf instanceof IridiumComet) {
									((IridiumComet) surf).orbit();
								}
							}
						}
						stepsTaken++;
					}
				}
				final Iterator<SpecialEffect> effectIterator = effects.iterator();
				while (effectIterator.hasNext()) {
					if (!effectIterator.next().update()) {
						effectIterator.remove();
					}
				}
				if (!addedEffects.isEmpty()) {
					effects.addAll(addedEffects);
					addedEffects.clear();
				}
			}
			// In selection state each axis starts with a step against its current velocity, so the
			// camera slows by default; arrow keys or the mouse on a screen edge replace that with
			// acceleration. Velocity is then clamped to `CAMERA_MAX_SPEED` / zoom. It snaps to 0
			// at 2 or below, or when braking flips its sign, unless that axis has input. At zoom 1
			// and a 16 ms frame, a step is 0.08 × 16 = 1.28, and the cap is 25.
			if (ui != null && ui.getPlayer() != null) {
				final Vector2 cameraVelocity = ui.getPlayer().getCamVelocity();
				final Vector2 cameraPoint = ui.getPlayer().getCamPoint();
				if (ui.getState() == PWUI.State.SELECTION) {
					final float xDirectionSignum = Math.signum(cameraVelocity.x);
					float dx = -xDirectionSignum * CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
					final float yDirectionSignum = Math.signum(cameraVelocity.y);
					float dy = -yDirectionSignum * CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
					boolean keysDown = false;
					boolean xKeysDown = false;
					boolean yKeysDown = false;
					// arrow keys or the mouse at the screen edge scroll the camera
					if ((Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.getX() == 0)
							&& !Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
						dx = -CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
						keysDown = true;
						xKeysDown = true;
					} else if ((Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.getX() >= Gdx.graphics.getWidth() - 1
							&& Gdx.input.getX() <= Gdx.graphics.getWidth() + 1) && !Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
						dx = CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
						keysDown = true;
						xKeysDown = true;
					}
					// UP adds positive y and DOWN negative, so up on screen means increasing world
					// y here.
					if ((Gdx.input.isKeyPressed(Input.Keys.UP) || Gdx.input.getY() == 0)
							&& !Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
						dy = CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
						keysDown = true;
						yKeysDown = true;
					} else if ((Gdx.input.isKeyPressed(Input.Keys.DOWN) || Gdx.input.getY() >= Gdx.graphics.getHeight() - 1
							&& Gdx.input.getY() <= Gdx.graphics.getHeight() + 1) && !Gdx.input.isKeyPressed(Input.Keys.UP)) {
						dy = -CAMERA_ACCEL * deltaTime * 1000 / (float) ui.getPlayer().getZoom();
						keysDown = true;
						yKeysDown = true;
					}
					cameraVelocity.x += dx;
					cameraVelocity.y += dy;
					if (cameraVelocity.x > CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom()) {
						cameraVelocity.x = CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom();
					} else if (cameraVelocity.x < -CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom()) {
						cameraVelocity.x = -CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom();
					} else if (Math.abs(cameraVelocity.x) <= 2 && !xKeysDown) {
						cameraVelocity.x = 0;
					}
					if (Math.signum(cameraVelocity.x) != xDirectionSignum && !xKeysDown) {
						cameraVelocity.x = 0;
					}
					if (cameraVelocity.y > CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom()) {
						cameraVelocity.y = CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom();
					} else if (cameraVelocity.y < -CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom()) {
						cameraVelocity.y = -CAMERA_MAX_SPEED / (float) ui.getPlayer().getZoom();
					} else if (Math.abs(cameraVelocity.y) <= 2 && !yKeysDown) {
						cameraVelocity.y = 0;
					}
					if (Math.signum(cameraVelocity.y) != yDirectionSignum && !yKeysDown) {
						cameraVelocity.y = 0;
					}
					cameraPoint.add(cameraVelocity);
				}
			}
			ui.update(deltaTime);
			// Destroyed units leave the world, their player's fleet and their surface together
			// under the world's destroy lock, and then the pending list is cleared.
			synchronized (world.getDestroyLock()) {
				Synctrace.log("world destroy", getClass().getSimpleName(), Thread.currentThread().getName());
				for (final Unit obj : world.toDestroy()) {
					world.remove(obj);
					obj.getPlayer().getFleet().remove(obj);
					if (obj.getSurface() != null) {
						obj.getSurface().remove(obj);
					}
				}
				world.clearDestroy();
				Synctrace.end("world destroy", getClass().getSimpleName(), Thread.currentThread().getName());
			}
			// Dead doodads are collected first and removed afterwards, because removing them while
			// iterating `getDoodads` would invalidate that iteration.
			final List<Doodad> doodadsToDestroy = new ArrayList<Doodad>();
			synchronized (world.getDoodadsLock()) {
				for (final Doodad doodad : world.getDoodads()) {
					if (doodad.isDead()) {
						doodadsToDestroy.add(doodad);
					}
				}
				for (final Doodad dad : doodadsToDestroy) {
					world.remove(dad);
				}
			}
		} catch (final Exception error) {
			this.createCrashReport(error);
		}
	}

	/**
	 * `phaseStepCount` counts phase starts and goes into each sync snapshot. The two flags are
	 * reset for the new phase.
	 */
	private void onPhaseStarted() {
		phaseStepCount++;
		receivedSync = false;
		phaseStartsListenersExecuted = false;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * Without locked teams the check counts living players; with locked teams it counts undefeated
	 * teams. At one or fewer, the last survivor or every member of the last team wins and the game
	 * is over; with zero survivors the game ends with no winner. The turn then starts for every
	 * expanded player and every world object, and `turnCount` increments.
	 */
	public void nextTurn() {
		int nLivingTeams = 0;
		if (!opts.isLockTeams()) {
			Player lastLiving = null;
			for (final Player team : players) {
				if (!team.isDead()) {
					nLivingTeams++;
					lastLiving = team;
				}
			}
			if (nLivingTeams <= 1) {
				if (lastLiving != null) {
					lastLiving.victory();
				}
				gameOver = true;
			}
		} else {
			Team lastLiving = null;
			for (final Team team : teams) {
				if (!team.isDefeated()) {
					nLivingTeams++;
					lastLiving = team;
				}
			}
			if (nLivingTeams <= 1) {
				if (lastLiving != null) {
					for (final Player p : lastLiving) {
						p.victory();
					}
				}
				gameOver = true;
			}
		}
		// drop structures that are no longer part of the world
		for (final SpaceSurface surf : world.surfaces()) {
			final List<Unit> toRemove = new ArrayList<Unit>();
			for (final Unit struct : surf.structures()) {
				// Structures still listed on a surface but gone from the world are collected first
				// and then removed, since removing them during the loop would change the list
				// being iterated.
				if (!world.contains(struct)) {
					toRemove.add(struct);
				}
			}
			for (final Unit struct : toRemove) {
				surf.remove(struct);
			}
		}
		for (final Player player : expandedPlayers) {
			player.startTurn();
		}
		synchronized (world.getObjectsLock()) {
			for (final Unit unit : world.getObjects()) {
				unit.startTurn();
			}
		}
		turnCount++;
	}

	public int getTurnCount() {
		return turnCount;
	}

	/**
	 * Divides screen coordinates by zoom and adds the camera point. At zoom 2 with the camera at
	 * (100,50), screen (400,300) maps to world (300,200), and `gameCoords2Point(300,200)` maps
	 * back to (400,300).
	 */
	public Vector2 screenCoords2Vector2f(final int x, final int y) {
		return new Vector2((float) x / (float) ui.getPlayer().getZoom() + ui.getPlayer().getCamPoint().x,
				(float) y / (float) ui.getPlayer().getZoom() + ui.getPlayer().getCamPoint().y);
	}

	public Point screenCoords2Point(final int x, final int y) {
		return new Point((int) (x / ui.getPlayer().getZoom() + ui.getPlayer().getCamPoint().x),
				(int) (y / ui.getPlayer().getZoom() + ui.getPlayer().getCamPoint().y));
	}

	public Point gameCoords2Point(final int x, final int y) {
		return new Point((int) ((x - ui.getPlayer().getCamPoint().x) * ui.getPlayer().getZoom()),
				(int) ((y - ui.getPlayer().getCamPoint().y) * ui.getPlayer().getZoom()));
	}

	public Player getLocalPlayer() {
		return ui.getPlayer();
	}

	public World getWorld() {
		return world;
	}

	public int getTeamId(final Team t) {
		// Returns -1 for a team not collected in `init`.
		return teams.indexOf(t);
	}

	public void reportError(final Player source, final String error) {
		ui.reportError(source, error);
	}

	static int crashes = 0;

	public void reportCrash(final Player source, final Exception error) {
		createCrashReport(error);
		ui.reportCrash(error);
	}

	public String getSoftwareAuthor() {
		return "Sam Ridley";
	}

	public void signalForPlayer(final Player who, final Point where) {
		ui.signalForPlayer(who, where);
	}

	public void signalForPlayerToAll(final Player who, final Point where) {
		ui.signalForPlayerToAll(who, where);
	}

	public void sayForPlayer(final Player who, final String message) {
		ui.sayForPlayer(who, message);
	}

	public void serverMessageForPlayer(final Player who, final String message) {
		ui.serverMessageForPlayer(who, message);
	}

	public void serverMessageForPlayer(final Player who, final String message, final Player receiver) {
		ui.serverMessageForPlayer(who, message, receiver);
	}

	public static interface CollisionRunner {
		public void onUnit(Unit u);
	}

	public void withCollision(final double x, final double y, final double radius, final CollisionRunner collisionRunner) {
	}

	/**
	 * Only queues the unit in the world and drops its hit points to zero; removal from the world,
	 * fleet and surface happens in the next `update`.
	 */
	public void destroy(final Unit obj) {
		world.destroy(obj);
		obj.adjustHp(-obj.getHp());
	}

	public Phase getPhase() {
		return phaseManager.getCurrentPhase();
	}

	int id = 0;
	private final PhaseStateNotifier phaseStateNotifier;
	private LibGDXFormatSpriteManager libgdxFormatSpriteManager;
	BitmapFont defaultFont;

	public int getID() {
		return id;
	}

	public void setID(final int x) {
		id = x;
	}

	/**
	 * The background slides by the negated delta, and the camera moves by that same negated
	 * amount.
	 */
	public void translateScreen(final Vector2 delta) {
		if (this.ui != null && this.ui.getPlayer() != null) {
			this.background.processSlide(new Vector2().sub(delta), this.ui.getPlayer().getZoom());
			ui.getPlayer().getCamPoint().sub(delta);
		}
	}

	public Background getBackground() {
		return background;
	}

	public void killGameWithException(final String text) {
		// Splits a printed stack trace into lines for the container's kill screen.
		killGameWithException(text.split("\n"));
	}

	public void killGameWithException(final String[] text) {
		this.container.killGameWithException(text);
	}

	/**
	 * For each player in `players` order, excluding spectators and neutrals, it maps ship id to
	 * per-unit sync data and adds the command centre's mp and ec values. The packet is tagged with
	 * the current phase and `phaseStepCount`. Units sharing an id keep only the last one iterated.
	 */
	public SyncPacket generateSyncSnapshot() {
		final List<SyncPacket.PlayerSyncData> playerData = new ArrayList<SyncPacket.PlayerSyncData>();
		for (final Player player : players) {
			final Map<Integer, SyncPacket.ShipSyncData> shipIdToHitPoints = new HashMap<Integer, SyncPacket.ShipSyncData>();
			for (final Unit unit : player.getFleet()) {
				shipIdToHitPoints.put(unit.getShipId(), new SyncPacket.ShipSyncData(unit));
			}
			playerData.add(new SyncPacket.PlayerSyncData(shipIdToHitPoints, player.getCommandCenter().getMp(),
					player.getCommandCenter().getEc()));
		}
		final SyncPacket snapshot = new SyncPacket(playerData, this.phaseManager.getCurrentPhase(), phaseStepCount);
		return snapshot;
	}

	@Override
	public void show() {
		// Routes all input to the UI while this screen is shown.
		Gdx.input.setInputProcessor(ui);
	}

	@Override
	public void resize(final int width, final int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		g.dispose();
	}

	public LibGDXFormatSpriteManager getLibgdxFormatSpriteManager() {
		return libgdxFormatSpriteManager;
	}

	public void quitToScores() {
		// The score screen is initialised with this game's graphics before being made current.
		container.getPwScoreScreenState().init(g);
		container.setScreen(container.getPwScoreScreenState());
	}

	public MapSize getMapSize() {
		return mapSize;
	}

	public void notifyReceivedSync() {
		this.receivedSync = true;
	}

	/**
	 * Requires every expanded player, neutrals and spectators included, to have finished the
	 * phase; the loop does not stop early, so each player is asked. MoveGraphics additionally
	 * stays open until 1625 orbit steps have run.
	 */
	private final class GameViewImplementation implements GameView {
		@Override
		public boolean arePlayersFinished(final Phase phase) {
			boolean phaseFinished = true;
			for (final Player player : expandedPlayers) {
				if (!player.isTurnFinished(phase)) {
					phaseFinished = false;
				}
			}
			if (phase == Phase.MoveGraphics) {
				if (stepsTaken < 1625) {
					phaseFinished = false;
				}
			}
			return phaseFinished;
		}

	}

	/**
	 * `startRound` advances the turn. `start` resets turn requests only for non-graphics phases,
	 * notifies all players and issues phase-specific orders. It then stamps the phase start time
	 * used for the tip fade and bumps the phase counter.
	 */
	private final class InternalPhaseStateListener implements PhaseStateListener {
		@Override
		public void startRound() {
			nextTurn();
		}

		@Override
		public void start(final Phase phase) {
			if (!phase.isGraphics()) {
				for (final Player player : expandedPlayers) {
					player.resetWantsTurn();
				}
			}
			for (final Player player : expandedPlayers) {
				player.startPhase();
			}
			switch (phase) {
			case Move:

				// Satellites attached to a surface get an orbit order. Mines get a solar-system
				// orbit order only when `orbitingWorld` is set.
				for (final Unit obj : PWGameState.this.world) {
					if (obj.getBlueprint().getType() == Blueprint.Type.SATELLITE && obj.getSurface() != null) {
						obj.order(new SActionOrbit(obj, obj.getSurface()));
					} else {
						if (PWGameState.this.orbitingWorld) {
							if (obj instanceof SMineObject) {
								obj.order(new SActionSolarSystemOrbit(obj, obj.getSurface()));
							}
						}
					}
				}

				break;
			case Combat:
				// Every mine in the world is ordered to check whether it should explode at the
				// start of combat.
				for (final Unit obj : PWGameState.this.world) {
					if (obj instanceof SMineObject) {
						obj.order(new SActionMinePollExplode((SMineObject) obj));
					}
				}
				break;
			case MoveGraphics:
				stepsTaken = 0;
				break;
			case ResourcesGraphics:
				// Each non-command-centre unit of a BUDGET_CUTS player malfunctions with chance
				// 0.35 and otherwise has the buff removed. The draws follow player and fleet
				// order, so the same order and seed give the same results on every machine.
				for (final Player player : players) {
					if (player.has(PlanetPower.BUDGET_CUTS)) {
						for (final Unit unit : player.getFleet()) {
							if (unit == player.getCommandCenter()) {
								continue;
							}
							if (abilityPseudoRandom.nextFloat() < .35) {
								unit.buff(new Buff(unit, MALFUNCTIONING_ABIL_DUMMY, Buff.Type.MALFUNCTIONING));
							} else {
								unit.unbuff(new Buff(unit, MALFUNCTIONING_ABIL_DUMMY, Buff.Type.MALFUNCTIONING));
							}
						}
					}
				}
				// Resources are assigned per surface that has both resources and structures.
				// Producing structures with an id other than -1 are sorted by output, highest
				// first. Each producing ability then claims the nearest unclaimed resource with
				// materials left, and claims are cleared between surfaces. With refineries of 5
				// and 3 and a single resource, the 5 gets it and the 3 gets no order.
				final Set<Resources> inUseMaterials = new HashSet<Resources>();
				final List<Unit> structsByEfficiency = new ArrayList<Unit>();
				final UnitRefineryPowerComparator unitRefineryPowerComparator = new UnitRefineryPowerComparator();
				for (final SpaceSurface surface : world.surfaces()) {
					if (surface.resources().size() > 0 && surface.structCount() > 0) {
						structsByEfficiency.clear();
						for (final Unit struct : surface.structures()) {
							if (struct.getShipId() != -1) {
								for (final Ability ability : struct.getBlueprint().getAbilities()) {
									if (ability instanceof Refinery || ability instanceof UnimassConverter) {
										structsByEfficiency.add(struct);
										break;
									}
								}
							}
						}
						// most productive structures pick their resources first
						Collections.sort(structsByEfficiency, unitRefineryPowerComparator);
						for (final Unit obj : structsByEfficiency) {
							for (final Ability ability : obj.getBlueprint().getAbilities()) {
								// Holds either the refinery rate or the converter rate; a value of
								// zero skips the ability.
								int mpPerTurn = 0;
								if (ability instanceof Refinery) {
									mpPerTurn = ((Refinery) ability).mpPerTurn;
								}
								if (ability instanceof UnimassConverter) {
									mpPerTurn = ((UnimassConverter) ability).unimassPerTurn;
								}
								if (mpPerTurn > 0) {
									Resources nearestGood = null;
									double nearestGoodDist = Double.MAX_VALUE;
									for (final Resources res : surface.resources()) {
										if (!inUseMaterials.contains(res) && res.getMaterialsAmount() > 0) {
											final double objDist = obj.dist(res.getCenter());
											if (objDist < nearestGoodDist) {
												nearestGood = res;
												nearestGoodDist = objDist;
											}
										}
									}
									if (ability instanceof Refinery && nearestGood != null) {
										obj.order(new SAbilityRefinery(obj, nearestGood, ability, mpPerTurn));
										inUseMaterials.add(nearestGood);
									}
									if (ability instanceof UnimassConverter) {
										if (nearestGood != null) {
											obj.order(new SAbilityUnimass(obj, nearestGood, (UnimassConverter) ability));
											inUseMaterials.add(nearestGood);
										} else {
											// A converter is ordered even with no resource left,
											// passing a null target.
											obj.order(new SAbilityUnimass(obj, nearestGood, (UnimassConverter) ability));
										}
									}
								}
							}
						}
						inUseMaterials.clear();
					}
				}
				break;
			default:
				break;
			}
			phaseStart = System.currentTimeMillis();
			onPhaseStarted();
		}

		@Override
		public void end(final Phase phase) {
			// Every expanded player, including spectators and neutrals, is told that the phase
			// ended.
			for (final Player player : expandedPlayers) {
				player.endOfPhase();
			}
		}
	}

	public GameNetworkManager getGameNetworkManager() {
		return gameNetworkManager;
	}

	public PhaseManager getPhaseManager() {
		return phaseManager;
	}

}
