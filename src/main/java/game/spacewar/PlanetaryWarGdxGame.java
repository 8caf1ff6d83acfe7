/*
 * Builds an offline game with two players. Once the superclass is built, it puts a network stub
 * that reports no network mode into the shared PWN.client. Each player gets the default color for
 * its slot index and a new team.
 */
package game.spacewar;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.PWStateBasedGame;
import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.planet.Planet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game on its own, as Single Player starts it with its first two slots: a human and a
 * computer player, each on the default planet and in a team of its own, with default options.
 */
public class PlanetaryWarGdxGame extends PWStateBasedGame {
	/**
	 * The path is relative, so java.io.File resolves it against the working directory.
	 */
	private static final File DEFAULT_PLANET = new File("planets/Marayven.pw-planet");

	public PlanetaryWarGdxGame() {
		super(defaultPlayers(), new GameOptions(), new ArrayList<Player>());
		// an offline game: nothing is sent anywhere
		PWN.client = new NetworkInterface() {
			@Override
			public void send(final String message) {
				// Throwing rather than ignoring the call makes any code that tries to send in this
				// offline game stop at once. PWN.client is set after super returns, so the
				// superclass constructor still sees its earlier value.
				throw new UnsupportedOperationException("Not a multiplayer game");
			}

			@Override
			public boolean isPseudoServer() {
				return false;
			}

			@Override
			public NetworkInterface.Mode getMode() {
				return NetworkInterface.Mode.NONE;
			}

			@Override
			public void close() {
			}
		};
	}

	private static List<Player> defaultPlayers() {
		// Arrays.asList gives a fixed-size list, so players cannot be added to or removed from it.
		final List<Player> players = Arrays.asList(new LocalPlayer("Human 0", Planet.loadFrom(DEFAULT_PLANET, false)),
				new AIPlayer("AI 0", Planet.loadFrom(DEFAULT_PLANET, false)));
		for (int i = 0; i < players.size(); i++) {
			// Slot i takes color i, so DEFAULT_COLORS needs at least as many entries as there are
			// players.
			final Color color = Player.Util.DEFAULT_COLORS[i];
			players.get(i).setColor(color);
			players.get(i).putInTeam(new Team());
		}
		return players;
	}
}
