package game.spacewar.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;

import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Planet;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A human and a computer player on the headless backend; each check runs on the game's thread
 * once the game has reached the state it waits for.
 */
class GameTest {
	private static final BlockingQueue<Predicate<PWGameState>> steps = new LinkedBlockingQueue<>();
	private static LocalPlayer human;

	@BeforeAll
	static void startGame() throws Exception {
		final Planet planet = Planet.loadFrom(new File("planets/Marayven.pw-planet"), false);
		human = new LocalPlayer("Human", planet);
		final List<Player> players = Arrays.asList(human, new AIPlayer("AI", Planet.loadFrom(new File("planets/Marayven.pw-planet"), false)));
		for (final Player player : players) {
			player.putInTeam(new Team());
		}
		Headless.start(new PWStateBasedGame(players, new GameOptions(), new ArrayList<Player>()) {
			@Override
			public void render() {
				getScreen().render(0.05f);
				final Predicate<PWGameState> step = steps.peek();
				if ((getPwGameState() != null) && getPwGameState().isLoaded() && (step != null) && step.test(getPwGameState())) {
					steps.remove();
				}
			}
		});
		onGame(game -> game.getPhase() == PWGameState.Phase.Build, game -> null);
	}

	/**
	 * Runs the step on the game's thread once the game is in a state the condition accepts.
	 */
	private static <T> T onGame(final Predicate<PWGameState> when, final java.util.function.Function<PWGameState, T> step)
			throws Exception {
		final CompletableFuture<T> result = new CompletableFuture<>();
		steps.add(game -> {
			if (!when.test(game)) {
				return false;
			}
			try {
				result.complete(step.apply(game));
			} catch (final Throwable e) {
				result.completeExceptionally(e);
			}
			return true;
		});
		return result.get(2, TimeUnit.MINUTES);
	}

	private static void clickWorld(final PWUI ui, final PWGameState game, final double x, final double y) {
		final Point screen = game.gameCoords2Point((int) x, (int) y);
		// the mock screen is 0 high, so a screen y is its negation
		ui.touchDown(screen.x, -screen.y, 0, Input.Buttons.LEFT);
	}

	@Test
	void aHotKeyAndAClickOnThePlanetBuildThereAndAClickInSpaceIsRefused() throws Exception {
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
		final int afterBuild = onGame(game -> human.getMaterials() < materials, game -> {
			game.ui.keyTyped('r');
			clickWorld(game.ui, game, 100000, 100000);
			return human.getMaterials();
		});
		assertTrue(afterBuild < materials);
		assertEquals(afterBuild, (int) onGame(game -> true, game -> human.getMaterials()));
	}

	@Test
	void unitsMoveBetweenCollisionCellsAndLeaveTheWorldThroughTheDestroyQueue() throws Exception {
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
		final boolean stillThere = onGame(game -> game.getWorld().isDestroyClear(), game -> game.getWorld().contains(debris));
		assertFalse(stillThere);
	}
}
