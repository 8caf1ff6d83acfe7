/*
 * Starts its own headless game with a human and a computer player in separate teams and checks
 * three actions in turn on the game thread. The options menu must keep a changed sound volume only
 * when it is left with OK. A diplomacy tick confirmed with OK must lead to an alliance on a later
 * frame. Surrender must defeat the human but not the computer.
 */
package game.spacewar.engine;

import static game.spacewar.engine.Headless.onGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.engine.ui.PWUISubmenuDiplomacyMenu;
import game.spacewar.engine.ui.PWUISubmenuGameOptions;
import game.spacewar.planet.Planet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class InGameMenusTest {
	@Test
	void menusApplyTheirChangesOnlyOnOkAndSurrenderDefeats() throws Exception {
		final LocalPlayer human = new LocalPlayer("Human", Planet.loadFrom(new File("planets/Marayven.pw-planet"), false));
		final Player computer = new AIPlayer("AI", Planet.loadFrom(new File("planets/Marayven.pw-planet"), false));
		final List<Player> players = Arrays.asList(human, computer);
		for (final Player player : players) {
			player.putInTeam(new Team());
		}
		Headless.startGame(players, new GameOptions(), new ArrayList<Player>());
		// Read once on the game thread and reused by the later steps.
		final PWUI ui = onGame(game -> true, game -> game.ui);

		// The asserts below expect leaving with false to restore the volume the menu found on
		// entering, and leaving with true to keep 0.1.
		final float[] volumes = onGame(game -> true, game -> {
			final float before = PWSounds.getSoundVolume();
			final PWUISubmenuGameOptions cancelled = new PWUISubmenuGameOptions(ui);
			cancelled.onEnter();
			PWSounds.setSoundVolume(0.1f);
			ui.exitFromSubmenu(cancelled, false);
			final float afterCancel = PWSounds.getSoundVolume();
			final PWUISubmenuGameOptions confirmed = new PWUISubmenuGameOptions(ui);
			confirmed.onEnter();
			PWSounds.setSoundVolume(0.1f);
			ui.exitFromSubmenu(confirmed, true);
			return new float[] { before, afterCancel, PWSounds.getSoundVolume() };
		});
		assertEquals(volumes[0], volumes[1]);
		assertEquals(0.1f, volumes[2]);

		// The Cancel pass comes first and the OK pass second. Each uses a new menu, so they share
		// no menu state.
		onGame(game -> true, game -> {
			tickAllyBox(ui, game, false);
			tickAllyBox(ui, game, true);
			return null;
		});
		// waits for the alliance, and fails when it never comes
		onGame(game -> human.isAlliedWith(computer), game -> null);

		onGame(game -> true, game -> {
			ui.surrender();
			return null;
		});
		// Waits for the surrender to take effect. The computer is checked on the test thread after
		// that frame.
		onGame(game -> human.isDefeated(), game -> null);
		assertFalse(computer.isDefeated());
	}

	/**
	 * Ticks the first player's box in a new diplomacy menu and leaves it with OK or Cancel.
	 */
	private static void tickAllyBox(final PWUI ui, final PWGameState game, final boolean ok) {
		final PWUISubmenuDiplomacyMenu diplomacy = new PWUISubmenuDiplomacyMenu(ui, game);
		diplomacy.onEnter();
		// the menu is centred on the mock screen, 0 by 0: its first box lies at (-310, 160)
		diplomacy.onClick(-309, 161);
		ui.exitFromSubmenu(diplomacy, ok);
		// This must hold straight after OK as well, because the alliance only shows on a later
		// frame, which the caller waits for.
		assertFalse(game.getLocalPlayer().isAlliedWith(game.getPlayers().get(1)));
	}
}
