package game.spacewar.engine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;

import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.mapgeneration.MapSize;
import game.spacewar.planet.Planet;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MatchTest {
	private static Planet planet() {
		return Planet.loadFrom(new File("planets/Marayven.pw-planet"), false);
	}

	/**
	 * Two computer players build through whole turns; when the second gives up, the first wins
	 * and the game is over.
	 */
	@Test
	void computerPlayersPlayWholeTurnsUntilAVictor() throws Exception {
		final List<Player> players = Arrays.asList(new AIPlayer("AI 0", planet()), new AIPlayer("AI 1", planet()));
		for (final Player player : players) {
			player.putInTeam(new Team());
		}
		final GameOptions options = new GameOptions();
		options.setMapSize(MapSize.SMALL);
		final int[] fleetsBefore = new int[2];
		final CountDownLatch over = new CountDownLatch(1);
		// the interface needs a local player: one that watches
		Headless.start(new PWStateBasedGame(players, options, Arrays.asList(new LocalPlayer("Observer", planet()))) {
			private boolean surrendered;

			@Override
			public void render() {
				// a tenth of a second of game time a frame, so the match runs faster than on screen
				getScreen().render(0.1f);
				final PWGameState game = getPwGameState();
				if ((game != null) && (game.getTurnCount() == 1)) {
					fleetsBefore[0] = players.get(0).getFleet().size();
					fleetsBefore[1] = players.get(1).getFleet().size();
				}
				if ((game != null) && (game.getTurnCount() >= 4) && !this.surrendered) {
					this.surrendered = true;
					players.get(1).getController().surrender();
				}
				if ((game != null) && game.isGameOver()) {
					over.countDown();
				}
			}
		});
		assertTrue(over.await(5, TimeUnit.MINUTES), "no victor");
		Gdx.app.exit();
		assertTrue(players.get(0).isVictorious());
		assertFalse(players.get(1).isVictorious());
		assertTrue(players.get(0).getFleet().size() > fleetsBefore[0], "the computer player built nothing");
	}
}
