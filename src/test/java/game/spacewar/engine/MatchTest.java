/*
 * Plays a whole game between two computer players on a small map, with a local player who only
 * watches. It notes the first player's fleet size at turn 1, makes the second player surrender at
 * turn 4, waits for the game to end, and checks the victor and that the first player's fleet grew.
 */
package game.spacewar.engine;

import static game.spacewar.engine.Headless.onGame;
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

import org.junit.jupiter.api.Test;

class MatchTest {
	/**
	 * Loads a new Planet on each call, so no two players share one.
	 */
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
		// the interface needs a local player: one that watches
		Headless.startGame(players, options, Arrays.asList(new LocalPlayer("Observer", planet())));
		final int fleetBefore = onGame(game -> game.getTurnCount() == 1, game -> players.get(0).getFleet().size());
		onGame(game -> game.getTurnCount() == 4, game -> {
			players.get(1).getController().surrender();
			return null;
		});
		onGame(PWGameState::isGameOver, game -> null);
		// Stops the headless loop. The asserts below read player state from the test thread.
		Gdx.app.exit();
		assertTrue(players.get(0).isVictorious());
		assertFalse(players.get(1).isVictorious());
		assertTrue(players.get(0).getFleet().size() > fleetBefore, "the computer player built nothing");
	}
}
