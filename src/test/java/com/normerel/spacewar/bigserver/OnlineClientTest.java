package com.normerel.spacewar.bigserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.normerel.collections.CollectionView;
import com.normerel.collections.Lists;
import com.normerel.spacewar.bigserver.client.FailableWebActionListener;
import com.normerel.spacewar.bigserver.client.SessionManager;
import com.normerel.spacewar.bigserver.client.UberPWServerConfiguration;
import com.normerel.spacewar.bigserver.client.info.OnlineGame;
import com.normerel.spacewar.bigserver.gamelobby.GameLobby;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyPlanet;
import com.normerel.spacewar.bigserver.gamelobby.GameLobbyTeam;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditNotifier;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientActionSender;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;
import com.normerel.spacewar.bigserver.gamelobby.server.PWNetworkLobbyClient;
import com.normerel.util.CollectionConverter;
import com.normerel.util.FallibleCallback;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.game.GameOptions;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class OnlineClientTest {
	@Test
	void aSessionComesFromASignInAndARefusalReachesTheListener() throws Exception {
		final List<String> heard = new ArrayList<>();
		final XStream xstream = new XStream();
		xstream.registerConverter(new CollectionConverter(xstream.getMapper()));
		// Port 0 takes any free port, which the configuration below reads back from the running
		// server.
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			final String path = exchange.getRequestURI().getPath();
			final String token = exchange.getRequestHeaders().getFirst("pwgame-authtoken");
			// The login path always answers with the token. Any other path returns the one-game
			// list as XML for the right token, and "expired" with status 403 otherwise.
			final String body = path.equals("/login") ? "token-1"
					: "token-1".equals(token) ? xstream.toXML(Lists.newList(new OnlineGame("GAME-1", "duel"))) : "expired";
			final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body.equals("expired") ? 403 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			final SessionManager session = new SessionManager(1, new UberPWServerConfiguration() {
				@Override
				public String getHostname() {
					return "localhost";
				}

				@Override
				public int getGamePort() {
					return 0;
				}

				@Override
				public int getPort() {
					return server.getAddress().getPort();
				}
			});
			final FallibleCallback<CollectionView<OnlineGame>> games = new FallibleCallback<CollectionView<OnlineGame>>() {
				@Override
				public void success(final CollectionView<OnlineGame> result) {
					heard.add("games " + result.iterator().next().getName());
				}

				@Override
				public void failure(final String reason) {
					heard.add("refused " + reason);
				}
			};
			// This runs before login, so no token is sent yet and the refusal must reach failure
			// with the body text.
			session.listGames(games);
			session.login("ann", "secret".toCharArray(), new FailableWebActionListener() {
				@Override
				public void success(final String response) {
					heard.add("signed in " + response);
				}

				@Override
				public void failed(final String response) {
					heard.add("failed " + response);
				}
			});
			session.listGames(games);
		} finally {
			server.stop(0);
		}
		// This order holds only if each call delivered its callback before returning, since the
		// server has already stopped when this check runs.
		assertEquals(List.of("refused expired", "signed in token-1", "games duel"), heard);
	}

	@Test
	void lobbyActionsSentAsLinesReachTheirListeners() {
		final GameLobby lobby = new GameLobby("duel", 15, new GameOptions(), new GameLobbyPlanet("<planet/>", new String[0]));
		final List<String> setup = new ArrayList<>();
		// A proxy records every call on the setup listener as its method name and arguments, so
		// the list shows exactly which calls arrived.
		final ServerToClientSetupListener setupListener = (ServerToClientSetupListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ServerToClientSetupListener.class },
				(proxy, method, args) -> setup.add(method.getName() + List.of(args)));
		final PWNetworkLobbyClient client = new PWNetworkLobbyClient(lobby, replayed -> setup.add("lobby " + replayed.getName()),
				setupListener);
		// Each sender turns the call into a message handed straight to messageReceived, so the
		// client applies the edit and routes the setup call without a network.
		new GamePanelEditActionSender(client::messageReceived).setTeam(3, GameLobbyTeam.TEAM5);
		new ServerToClientActionSender(client::messageReceived).assignPlayerIndex(7, 1, true);
		assertEquals(GameLobbyTeam.TEAM5, lobby.getSlot(3).getTeam());
		// The list holds only the setup call: the edit went to the lobby, and the lambda given as
		// the second constructor argument was never called.
		assertEquals(List.of("assignPlayerIndex[7, 1, true]"), setup);
	}

	@Test
	void anInboundEditReachesTheLobbyBeforeTheListenersSubscribedAfterIt() {
		final GameLobby lobby = new GameLobby("duel", 15, new GameOptions(), new GameLobbyPlanet("<planet/>", new String[0]));
		final GamePanelEditNotifier notifier = new GamePanelEditNotifier();
		// The lobby is subscribed first, and the test expects it to hold the new team before any
		// later subscriber is told.
		notifier.subscribe(lobby);
		final List<GameLobbyTeam> seen = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			notifier.subscribe((GamePanelEditListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { GamePanelEditListener.class }, (proxy, method, args) -> switch (method.getName()) {
						// hashCode and equals are answered by identity rather than recorded, so
						// they are not counted as edits. Returning null for their primitive
						// results would throw.
						case "hashCode" -> System.identityHashCode(proxy);
						case "equals" -> proxy == args[0];
						default -> {
							// Records slot 2's team at the moment this listener is told.
							seen.add(lobby.getSlot(2).getTeam());
							yield null;
						}
					}));
		}
		notifier.setTeam(2, GameLobbyTeam.TEAM4);
		// Eight copies of TEAM4 mean every proxy was told once, and each was told after the lobby
		// changed.
		assertEquals(Collections.nCopies(8, GameLobbyTeam.TEAM4), seen);
	}
}
