/*
 * Client for the game server's HTTP API, with two paths. Account calls (login, sign-up, password
 * reset) go through doPost, which stores each successful reply body as the session token. Lobby
 * calls (create, find, list of games and chatrooms) go through doSessionPost, which sends that
 * token in a header. Calls block, and each reports through its listener on the calling thread. A
 * session must therefore exist before lobby calls or connectClient, which hands the stored token
 * to a new socket game client. List replies are XML that XStream turns into objects.
 */
package com.normerel.spacewar.bigserver.client;

import com.normerel.collections.CollectionView;
import com.normerel.games.net.GameClientListener;
import com.normerel.spacewar.bigserver.client.info.OnlineGame;
import com.normerel.util.CollectionConverter;
import com.normerel.util.FallibleCallback;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public final class SessionManager {
	private static final String PWGAME_AUTHTOKEN_HEADER = "pwgame-authtoken";
	private static final String PWGAME_VERSION_HEADER = "pwgame-version";
	private final UberPWServerConfiguration config;
	private final CloseableHttpClient httpClient = HttpClients.createDefault();
	private final int gameVersion;
	private final XStream xstream;
	/**
	 * Null until a doPost call gets a 200 reply, then that reply's body. doSessionPost sends it as
	 * the auth-token header, and connectClient passes it to game clients.
	 */
	private String currentSession = null;

	public SessionManager(final int gameVersion, final UberPWServerConfiguration config) {
		this.gameVersion = gameVersion;
		this.config = config;
		this.xstream = new XStream();
		// Permits deserialization of types under the com.normerel package tree, which list replies
		// rebuild.
		this.xstream.allowTypesByWildcard(new String[] { "com.normerel.**" });
		// Makes XStream handle collection types in replies with CollectionConverter.
		this.xstream.registerConverter(new CollectionConverter(this.xstream.getMapper()));
	}

	public void login(final String username, final char[] password, final FailableWebActionListener listener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("password", new String(password)));
		// No auth token is sent here, and a 200 reply body becomes the current session.
		doPost("login", listener, nvps);
	}

	public void signUp(final String username, final String email, final char[] password,
			final FailableWebActionListener listener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("email", email));
		nvps.add(new BasicNameValuePair("password", new String(password)));
		// Goes through doPost, so a successful sign-up's reply body also replaces the stored
		// session token.
		doPost("signup", listener, nvps);
	}

	public void passwordReset(final String username, final char[] password, final char[] newPassword,
			final FailableWebActionListener listener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("password", new String(password)));
		nvps.add(new BasicNameValuePair("newPassword", new String(newPassword)));
		// Also goes through doPost, so a successful reset replaces the stored session token with
		// its reply body.
		doPost("passwordReset", listener, nvps);
	}

	public void createChatroom(final String name, final FailableWebActionListener creationListener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("gamename", name));
		// Relies on an earlier successful doPost call, because doSessionPost sends the stored
		// token.
		doSessionPost("chat/create", creationListener, nvps);
	}

	public void createGame(final String name, final FailableWebActionListener creationListener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("gamename", name));
		doSessionPost("game/create", creationListener, nvps);
	}

	public void findGame(final String name, final FailableWebActionListener creationListener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("gamename", name));
		doSessionPost("game/find", creationListener, nvps);
	}

	/**
	 * Construction failures, such as an unreachable host or a handshake reply other than OK, are
	 * wrapped in an unchecked exception. The game client starts its own reader thread.
	 */
	public UberPWServerGameClient connectClient(final String gameId, final GameClientListener listener) {
		try {
			return new UberPWServerGameClient(this.config, gameId, this.currentSession, listener);
		}
		catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void listChatrooms(final FallibleCallback<CollectionView<OnlineGame>> chatroomListener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		doSessionPost("chat/list", new FailableWebActionListener() {
			@Override
			public void success(final String response) {
				// The cast is unchecked. If parsing throws, doSessionPost's catch passes the
				// message to failure and then rethrows.
				chatroomListener.success((CollectionView<OnlineGame>) SessionManager.this.xstream.fromXML(response));
			}

			@Override
			public void failed(final String response) {
				chatroomListener.failure(response);
			}
		}, nvps);
	}

	/**
	 * Same flow as listChatrooms, but against the game/list endpoint.
	 */
	public void listGames(final FallibleCallback<CollectionView<OnlineGame>> chatroomListener) {
		final List<NameValuePair> nvps = new ArrayList<>();
		doSessionPost("game/list", new FailableWebActionListener() {
			@Override
			public void success(final String response) {
				chatroomListener.success((CollectionView<OnlineGame>) SessionManager.this.xstream.fromXML(response));
			}

			@Override
			public void failed(final String response) {
				chatroomListener.failure(response);
			}
		}, nvps);
	}

	public UberPWServerConfiguration getConfig() {
		return this.config;
	}

	private void doPost(final String url, final FailableWebActionListener listener, final List<NameValuePair> nvps) {
		final HttpPost httpPost = new HttpPost("http://" + this.config.getHostname() + ":" + this.config.getPort() + "/"
				+ url);
		httpPost.addHeader(PWGAME_VERSION_HEADER, Integer.toString(this.gameVersion));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			final CloseableHttpResponse response = this.httpClient.execute(httpPost);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Lines are rejoined with a single '\n' between them and no trailing newline. For
			// example, a reply of "a\r\nb\n" yields "a\nb".
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
				String line;
				final StringBuffer content = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					if (content.length() > 0) {
						content.append('\n');
					}
					content.append(line);
				}
				// Only status 200 counts as success. Any other code, including other 2xx codes,
				// hands the body to failed.
				if (statusCode != 200) {
					listener.failed(content.toString());
				}
				else {
					// Stored before the listener runs, so a listener that immediately makes a
					// session call sends the new token.
					this.currentSession = content.toString();
					listener.success(content.toString());
				}
			}
		}
		catch (final Exception e) {
			// Network, encoding or listener errors go to failed with the exception message and are
			// then rethrown unchecked, so the caller sees both.
			listener.failed(e.getMessage());
			throw new RuntimeException(e);
		}

	}

	/**
	 * Same request and reply handling as doPost, plus the auth-token header. The stored session
	 * token is left unchanged.
	 */
	private void doSessionPost(final String url, final FailableWebActionListener listener,
			final List<NameValuePair> nvps) {
		final HttpPost httpPost = new HttpPost("http://" + this.config.getHostname() + ":" + this.config.getPort() + "/"
				+ url);
		httpPost.addHeader(PWGAME_VERSION_HEADER, Integer.toString(this.gameVersion));
		// Sends whatever currentSession holds at call time.
		httpPost.addHeader(PWGAME_AUTHTOKEN_HEADER, this.currentSession);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			final CloseableHttpResponse response = this.httpClient.execute(httpPost);
			final int statusCode = response.getStatusLine().getStatusCode();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
				String line;
				final StringBuffer content = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					if (content.length() > 0) {
						content.append('\n');
					}
					content.append(line);
				}
				if (statusCode != 200) {
					listener.failed(content.toString());
				}
				else {
					listener.success(content.toString());
				}
			}
		}
		catch (final Exception e) {
			listener.failed(e.getMessage());
			throw new RuntimeException(e);
		}
	}
}
