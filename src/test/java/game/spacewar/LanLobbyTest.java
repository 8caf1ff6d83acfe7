/*
 * Runs the LAN lobby and in-game messaging over real sockets on localhost. Clients connect through
 * join, which collects every line the server sends into a queue, and lineStarting skips lines
 * until the expected one arrives, so the tests wait on messages rather than fixed delays. They
 * cover a player joining a hosted lobby with team changes going both ways, a client's reader
 * ending when the host closes, and players dropped from a headless server in the lobby and in a
 * game. The last test checks that one in-game signal survives being sent and read back as a single
 * line.
 */
package game.spacewar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.normerel.games.net.GameClient;
import com.normerel.games.net.GameClientListener;
import com.normerel.games.net.GameServer;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.orderengine.network.InGameNetworkGameClientListener;
import game.spacewar.engine.game.orderengine.network.IncomingSignalQueue;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;
import game.spacewar.engine.game.orderengine.network.OutgoingSignalQueue;
import game.spacewar.engine.game.orderengine.network.signals.DropPlayerByPlayerIdNetworkSignal;
import game.spacewar.engine.game.orderengine.network.signals.PlayerActionNetworkSignal;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnPointAction;
import game.spacewar.engine.net.LobbyServer;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.engine.net.Server;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LanLobbyTest {
	/**
	 * Reads the server's lines until one starts with the prefix.
	 */
	private static String lineStarting(final BlockingQueue<String> lines, final String prefix) throws Exception {
		while (true) {
			// Each wait lasts up to 20 seconds. A timeout returns null, which fails the caller's
			// assertion instead of hanging.
			final String line = lines.poll(20, TimeUnit.SECONDS);
			if ((line == null) || line.startsWith(prefix)) {
				return line;
			}
		}
	}

	/**
	 * Connects a client that collects the server's lines and joins as the named player. The server
	 * opens its port on a thread of its own, so the first attempts may be refused.
	 */
	private static GameClient join(final int port, final String name, final BlockingQueue<String> lines)
			throws Exception {
		GameClient connected = null;
		for (int i = 0; connected == null; i++) {
			try {
				connected = new GameClient("localhost", port, name);
			}
			catch (final ConnectException refused) {
				// Attempts at i from 0 through 50 make 51 tries, 100 ms apart, so about five
				// seconds pass before giving up.
				if (i == 50) {
					throw refused;
				}
				Thread.sleep(100);
			}
		}
		final GameClient client = connected;
		// The listener is set before PLAYER is sent, so the replies to it find the listener in
		// place.
		client.setListener(new GameClientListener() {
			@Override
			public void messageReceived(final String m) {
				lines.add(m);
			}

			@Override
			public void notifyError(final Exception e) {
			}
		});
		client.sendMessage("PLAYER " + name);
		return client;
	}

	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			// The port is free when this socket closes, and the server is then told to bind it.
			return free.getLocalPort();
		}
	}

	@Test
	void aPlayerJoiningAHostedLobbyAndTheTeamsTravelBothWays() throws Exception {
		final int port = freePort();
		final GamePanel host = new GamePanel(null);
		host.addPlayer("Alice");
		// Alice holds slot 0, so Bob is welcomed as index 1.
		new LobbyServer(host, new GameServer(port));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final GameClient client = join(port, "Bob", lines);
		assertEquals("WELCOME 1", lineStarting(lines, "WELCOME"));

		client.sendMessage("TEAM 5");
		// The change arrives on another thread, so this polls for up to ten seconds.
		for (int i = 0; (i < 100) && (host.getSlotsPanel().getSlot(1).teamMenu.getSelectedIndex() != 5); i++) {
			Thread.sleep(100);
		}
		assertEquals(5, host.getSlotsPanel().getSlot(1).teamMenu.getSelectedIndex());

		// Swing components are changed on the event thread, and invokeAndWait returns once the
		// selection is made.
		SwingUtilities.invokeAndWait(() -> host.getSlotsPanel().getSlot(0).teamMenu.setSelectedIndex(4));
		assertEquals("TEAM 0 4", lineStarting(lines, "TEAM 0 4"));
	}

	@Test
	void aClientStopsReadingWhenTheHostClosesTheConnection() throws Exception {
		try (ServerSocket host = new ServerSocket(0)) {
			// Threads alive before the client starts, so the reader can be picked out as the new
			// thread running GameClient code.
			final Set<Thread> before = Thread.getAllStackTraces().keySet();
			new GameClient("localhost", host.getLocalPort(), "Ann");
			Thread reader = null;
			for (int i = 0; (i < 100) && (reader == null); i++) {
				Thread.sleep(50);
				for (final Thread thread : Thread.getAllStackTraces().keySet()) {
					if (!before.contains(thread) && Arrays.stream(thread.getStackTrace())
							.anyMatch(frame -> frame.getClassName().equals(GameClient.class.getName()))) {
						reader = thread;
					}
				}
			}
			// The connection waiting in the backlog is accepted and closed at once, and the reader
			// must then end within five seconds.
			host.accept().close();
			reader.join(5000);
			assertFalse(reader.isAlive());
		}
	}

	@Test
	void aClientLeavingTheLobbyOrAGameOnAServerWithoutWindowIsDroppedForTheOthers() throws Exception {
		final int port = freePort();
		new Server(new GameServer(port), "srv", "-headless");
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final GameClient first = join(port, "Ann", lines);
		assertEquals("WELCOME 0", lineStarting(lines, "WELCOME"));
		join(port, "Bob", new LinkedBlockingQueue<>()).kill();
		// Bob's leaving must reach Ann as LOBBY_PLAYER 1 0.
		assertEquals("LOBBY_PLAYER 1 0", lineStarting(lines, "LOBBY_PLAYER 1 0"));
		final BlockingQueue<String> otherLines = new LinkedBlockingQueue<>();
		final GameClient second = join(port, "Cid", otherLines);
		// Cid gets index 2, not Bob's freed index 1.
		assertEquals("WELCOME 2", lineStarting(otherLines, "WELCOME"));

		// Ann starts the game, and both remaining clients report LOADED before ENTERGAME is
		// expected.
		first.sendMessage("PS_STARTGAME");
		assertEquals("ENDMAP", lineStarting(lines, "ENDMAP"));
		first.sendMessage("LOADED");
		second.sendMessage("LOADED");
		assertEquals("ENTERGAME", lineStarting(lines, "ENTERGAME"));

		second.kill();
		final String drop = lineStarting(lines, "<" + DropPlayerByPlayerIdNetworkSignal.class.getName());
		// Cid's leaving mid-game reaches Ann as an XML drop signal naming player id 2.
		assertTrue(drop.contains("<playerId>2</playerId>"), drop);
	}

	@Test
	void anInGameSignalSentAsOneLineIsReadBackWhole() {
		final String[] line = new String[1];
		final NetworkSignal[] received = new NetworkSignal[1];
		// A fake network interface captures the one line that the outgoing queue sends.
		PWN.client = new NetworkInterface() {
			@Override
			public void send(final String message) {
				line[0] = message;
			}

			@Override
			public boolean isPseudoServer() {
				return false;
			}

			@Override
			public Mode getMode() {
				return Mode.CLIENT;
			}

			@Override
			public void close() {
			}
		};
		final NetworkSignal signal = new PlayerActionNetworkSignal(1, new UnitUseAbilityOnPointAction(7, 2, 100, -50));
		final OutgoingSignalQueue outgoing = new OutgoingSignalQueue(PWN.client);
		outgoing.offer(signal);
		// The signal is offered and then sent by update, before the captured line is used.
		outgoing.update();
		// The captured line is fed to the in-game listener, whose incoming queue is replaced so
		// that the parsed signal is kept.
		new InGameNetworkGameClientListener(new IncomingSignalQueue(null) {
			@Override
			public void offer(final NetworkSignal read) {
				received[0] = read;
			}
		}).messageReceived(line[0]);
		// Messages travel as lines, so a newline inside the message would split the signal.
		assertFalse(line[0].contains("\n"));
		final XStream xstream = new XStream();
		// Equal XML from a fresh XStream shows that the signal was read back with every field
		// intact.
		assertEquals(xstream.toXML(signal), xstream.toXML(received[0]));
	}
}
