/*
 * Starts one game for the whole class, with a human LocalPlayer and an AIPlayer, each on its own
 * copy of the same planet file and each in a team of its own, and waits for the Build phase before
 * any test runs. Every test acts through Headless.onGame, so its lambdas run on the game thread
 * between frames while the test thread blocks for their result. Nothing is reset between tests:
 * spent materials, moved or destroyed units and the UI state stay in the shared game.
 */
package game.spacewar.engine;

import static game.spacewar.engine.Headless.onGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.EditorButton;
import game.spacewar.engine.ui.EditorButtonGroup;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Planet;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A human and a computer player on the headless backend.
 */
class GameTest {
	/**
	 * Static, so the setup and every test's lambdas reach the same player object the game was
	 * started with.
	 */
	private static LocalPlayer human;

	@BeforeAll
	static void startGame() throws Exception {
		human = new LocalPlayer("Human", Planet.loadFrom(new File("planets/Marayven.pw-planet"), false));
		final List<Player> players = Arrays.asList(human, new AIPlayer("AI", Planet.loadFrom(new File("planets/Marayven.pw-planet"), false)));
		for (final Player player : players) {
			player.putInTeam(new Team());
		}
		Headless.startGame(players, new GameOptions(), new ArrayList<Player>());
		// Blocks the setup until a frame reports the Build phase; the step itself does nothing.
		onGame(game -> game.getPhase() == PWGameState.Phase.Build, game -> null);
	}

	/**
	 * Cuts the game coordinates to int, turns them into the screen point the UI expects and
	 * presses the left button there.
	 */
	private static void clickWorld(final PWUI ui, final PWGameState game, final double x, final double y) {
		final Point screen = game.gameCoords2Point((int) x, (int) y);
		// the mock screen is 0 high, so a screen y is its negation
		ui.touchDown(screen.x, -screen.y, 0, Input.Buttons.LEFT);
	}

	@Test
	void aHotKeyAndAClickOnThePlanetBuildThereAndAClickInSpaceIsRefused() throws Exception {
		// Runs on the next frame. The hot key must put the UI into TARGETING, and a click 300 to
		// the right of the command centre must bring it back to SELECTION. The materials are read
		// in the same frame, and the next step waits for them to fall below this value.
		final int materials = onGame(game -> true, game -> {
			final PWUI ui = game.ui;
			final Unit commandCenter = human.getCommandCenter();
			human.setSelection(commandCenter);
			ui.update(0);
			ui.keyTyped('r');
			assertEquals(PWUI.State.TARGETING, ui.getState());
			clickWorld(ui, game, commandCenter.getPoint().x + 300, commandCenter.getPoint().y);
			assertEquals(PWUI.State.SELECTION, ui.getState());
			return human.getMaterials();
		});
		// Waits as many frames as needed for the build's cost to lower the materials, then gives a
		// second order with a click far away and reads the materials in that same frame.
		final int afterBuild = onGame(game -> human.getMaterials() < materials, game -> {
			game.ui.keyTyped('r');
			clickWorld(game.ui, game, 100000, 100000);
			return human.getMaterials();
		});
		assertTrue(afterBuild < materials);
		// A later frame still shows the same materials, so the refused click spent nothing.
		assertEquals(afterBuild, (int) onGame(game -> true, game -> human.getMaterials()));
	}

	@Test
	void unitsMoveBetweenCollisionCellsAndLeaveTheWorldThroughTheDestroyQueue() throws Exception {
		// Takes the last neutral unit the world iterates over and moves it 2000 to the right. The
		// asserts expect the move to take it out of the old cell's list and into the new cell's
		// list at once.
		final Unit debris = onGame(game -> true, game -> {
			final World world = game.getWorld();
			Unit neutral = null;
			for (final Unit unit : world) {
				if (unit.getPlayer() == game.getNeutral()) {
					neutral = unit;
				}
			}
			final Point cell = world.getCellPoint(neutral.getPoint().x, neutral.getPoint().y);
			assertTrue(world.getCollisionCellList(cell).contains(neutral));
			neutral.translate(2000, 0);
			assertFalse(world.getCollisionCellList(cell).contains(neutral));
			assertTrue(world.getCollisionCellList(world.getCellPoint(neutral.getPoint().x, neutral.getPoint().y)).contains(neutral));
			game.destroy(neutral);
			assertFalse(world.isDestroyClear());
			return neutral;
		});
		// Waits for the frame in which the destroy queue is empty again, and asks in that frame
		// whether the world still holds the unit.
		final boolean stillThere = onGame(game -> game.getWorld().isDestroyClear(), game -> game.getWorld().contains(debris));
		assertFalse(stillThere);
	}

	@Test
	void aButtonGroupFiresOnlyTheButtonUnderTheClick() throws Exception {
		// The buttons are 10 by 10 at x 0 and x 20, so x 25 hits the right one and x 15 falls in
		// the gap. touchDown answers true only when a button took the click, so only "right" is
		// recorded.
		final List<String> fired = onGame(game -> true, game -> {
			final List<String> clicks = new ArrayList<>();
			final EditorButtonGroup group = new EditorButtonGroup();
			for (final String name : new String[] { "left", "right" }) {
				final EditorButton button = new EditorButton(new Rectangle(name.equals("left") ? 0 : 20, 0, 10, 10),
						PWImages.blankButton, name);
				button.addActionListener(e -> clicks.add(name));
				group.add(button);
			}
			// the mock screen is 0 high: screen y -5 is 5 up
			assertTrue(group.touchDown(25, -5, 0, Input.Buttons.LEFT));
			assertFalse(group.touchDown(15, -5, 0, Input.Buttons.LEFT));
			return clicks;
		});
		assertEquals(Arrays.asList("right"), fired);
	}
}
