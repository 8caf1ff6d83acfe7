/*
 * Turns lobby replay events into network messages: lobby wraps the GameLobby in a
 * ReplayedLobbyAction, and send serializes that with XStream and hands the text to the
 * MessageListener.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.replay;

import com.normerel.spacewar.bigserver.gamelobby.GameLobby;
import com.normerel.spacewar.bigserver.gamelobby.listener.SendableLobbyReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.LobbyReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.replay.actions.ReplayedLobbyAction;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.net.MessageListener;

public final class LobbyReplayActionSender implements LobbyReplayListener {
    private final MessageListener networkInterface;
    private final XStream xstream;

    public LobbyReplayActionSender(final MessageListener networkInterface) {
        this.networkInterface = networkInterface;
        // One XStream instance is created per sender and reused for every message.
        this.xstream = new XStream();
    }

    private void send(final LobbyReplayAction action) {
        // The action is wrapped in SendableLobbyReplayAction before serializing, and every newline
        // in the XML becomes a space so each message is sent as a single line of text.
        this.networkInterface.send(this.xstream.toXML(new SendableLobbyReplayAction(action)).replace('\n', ' '));
    }

    @Override
    public void lobby(final GameLobby lobby) {
        send(new ReplayedLobbyAction(lobby));
    }
}
