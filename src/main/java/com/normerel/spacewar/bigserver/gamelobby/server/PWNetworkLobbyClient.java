/*
 * Decodes each text message from the server with XStream into a lobby action and routes it by
 * double dispatch. The action's visit calls back one of the accept overloads, which runs the
 * action against the edit, replay or setup listener given at construction. The three listeners
 * stay fixed for the client's life, and every message goes through the same XStream instance.
 */
package com.normerel.spacewar.bigserver.gamelobby.server;

import com.normerel.games.net.GameClientListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.LobbyActionVisitor;
import com.normerel.spacewar.bigserver.gamelobby.listener.SendableLobbyAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.edit.actions.LobbyEditAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.LobbyReplayListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.LobbyReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.ServerToClientSetupListener;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientToServerSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerToClientSetupAction;
import com.thoughtworks.xstream.XStream;

/**
 * The client's side of a game room before the game: reads each line the server sends as a lobby
 * action and hands it to the listener of its family.
 */
public final class PWNetworkLobbyClient implements GameClientListener, LobbyActionVisitor {
	private final GamePanelEditListener editListener;
	private final LobbyReplayListener replayListener;
	private final ServerToClientSetupListener setupListener;
	private final XStream xstream = new XStream();

	public PWNetworkLobbyClient(final GamePanelEditListener editListener, final LobbyReplayListener replayListener,
			final ServerToClientSetupListener setupListener) {
		this.editListener = editListener;
		this.replayListener = replayListener;
		this.setupListener = setupListener;
		// XStream's type permissions reject, with an exception, any class whose name matches none
		// of these patterns. The ** pattern spans subpackages to any depth.
		this.xstream.allowTypesByWildcard(new String[] { "com.normerel.**", "game.spacewar.**" });
	}

	/**
	 * A message that decodes to anything other than a SendableLobbyAction fails the cast with
	 * ClassCastException before any listener sees it.
	 */
	@Override
	public void messageReceived(final String m) {
		((SendableLobbyAction) this.xstream.fromXML(m)).visit(this);
	}

	/**
	 * Errors are only printed; the client keeps its listeners and takes no other step.
	 */
	@Override
	public void notifyError(final Exception e) {
		e.printStackTrace();
	}

	@Override
	public void accept(final LobbyEditAction editAction) {
		editAction.execute(this.editListener);
	}

	@Override
	public void accept(final LobbyReplayAction replayAction) {
		replayAction.execute(this.replayListener);
	}

	@Override
	public void accept(final ServerToClientSetupAction serverToClientSetupAction) {
		serverToClientSetupAction.execute(this.setupListener);
	}

	/**
	 * A client sends these and never receives one.
	 */
	@Override
	public void accept(final ClientToServerSetupAction clientToServerSetupAction) {
	}
}
