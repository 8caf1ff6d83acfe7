package game.spacewar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.normerel.games.net.GameClient;
import com.normerel.games.net.GameClientListener;
import com.normerel.games.net.GameServer;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.orderengine.network.InGameNetworkGameClientListener;
import game.spacewar.engine.game.orderengine.network.IncomingSignalQueue;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;
import game.spacewar.engine.game.orderengine.network.OutgoingSignalQueue;
import game.spacewar.engine.game.orderengine.network.signals.PlayerActionNetworkSignal;
import game.spacewar.engine.game.orderengine.player.actions.UnitUseAbilityOnPointAction;
import game.spacewar.engine.net.LobbyServer;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;

import java.net.ServerSocket;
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
			final String line = lines.poll(20, TimeUnit.SECONDS);
			if ((line == null) || line.startsWith(prefix)) {
				return line;
			}
		}
	}

	@Test
	void aPlayerJoiningAHostedLobbyAndTheTeamsTravelBothWays() throws Exception {
		final int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final GamePanel host = new GamePanel(null);
		host.addPlayer("Alice");
		new LobbyServer(host, new GameServer(port));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final GameClient client = new GameClient("localhost", port, "Bob");
		client.setListener(new GameClientListener() {
			@Override
			public void messageReceived(final String m) {
				lines.add(m);
			}

			@Override
			public void notifyError(final Exception e) {
			}
		});
		client.sendMessage("PLAYER Bob");
		assertEquals("WELCOME 1", lineStarting(lines, "WELCOME"));

		client.sendMessage("TEAM 5");
		for (int i = 0; (i < 100) && (host.getSlotsPanel().getSlot(1).teamMenu.getSelectedIndex() != 5); i++) {
			Thread.sleep(100);
		}
		assertEquals(5, host.getSlotsPanel().getSlot(1).teamMenu.getSelectedIndex());

		SwingUtilities.invokeAndWait(() -> host.getSlotsPanel().getSlot(0).teamMenu.setSelectedIndex(4));
		assertEquals("TEAM 0 4", lineStarting(lines, "TEAM 0 4"));
	}

	@Test
	void anInGameSignalSentAsOneLineIsReadBackWhole() {
		final String[] line = new String[1];
		final NetworkSignal[] received = new NetworkSignal[1];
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
		outgoing.update();
		new InGameNetworkGameClientListener(new IncomingSignalQueue(null) {
			@Override
			public void offer(final NetworkSignal read) {
				received[0] = read;
			}
		}).messageReceived(line[0]);
		assertFalse(line[0].contains("\n"));
		final XStream xstream = new XStream();
		assertEquals(xstream.toXML(signal), xstream.toXML(received[0]));
	}
}
