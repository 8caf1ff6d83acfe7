/*
 * Turns each ServerToClientSetupListener call into a setup action object, wraps it in
 * SendableServerToClientSetupAction, serializes it with one shared XStream instance and sends the
 * text through the MessageListener. Every method builds exactly one action and sends it at once,
 * so messages go out in call order. The class keeps no state besides the network interface and the
 * serializer.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup;

import com.normerel.spacewar.bigserver.gamelobby.listener.SendableServerToClientSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.AssignPlayerIndexAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.EnterGameAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerChatMessageAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerMessageAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ServerToClientSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.SetIndexLockedAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.SetMapBoundsAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.StartGameAction;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.net.MessageListener;

import java.awt.Rectangle;

public final class ServerToClientActionSender implements ServerToClientSetupListener {
    private final MessageListener networkInterface;
    private final XStream xstream;

    public ServerToClientActionSender(final MessageListener networkInterface) {
        this.networkInterface = networkInterface;
        this.xstream = new XStream();
    }

    private void send(final ServerToClientSetupAction action) {
        // Newlines in the XML are swapped for spaces so each action goes out as one line, as in
        // the client and replay senders.
        this.networkInterface.send(this.xstream.toXML(new SendableServerToClientSetupAction(action)).replace('\n', ' '));
    }

    @Override
    public void assignPlayerIndex(final int clientId, final int index, final boolean locked) {
        // The interface names these parameters indexAssignedTo, playerIndex and host; only their
        // order counts, so the third flag is what AssignPlayerIndexAction receives as its third
        // argument.
        send(new AssignPlayerIndexAction(clientId, index, locked));
    }

    @Override
    public void mapBounds(final Rectangle mapBounds) {
        // The Rectangle reference itself goes into the action and is serialized during send.
        send(new SetMapBoundsAction(mapBounds));
    }

    @Override
    public void startGame() {
        // startGame and enterGame carry no data; each is told apart only by its action class.
        send(new StartGameAction());
    }

    @Override
    public void enterGame() {
        send(new EnterGameAction());
    }

    @Override
    public void setIndexLocked(final int index, final boolean locked) {
        send(new SetIndexLockedAction(index, locked));
    }

    @Override
    public void chatMessage(final String playerName, final String message) {
        send(new ServerChatMessageAction(playerName, message));
    }

    @Override
    public void serverMessage(final String serverMessage) {
        send(new ServerMessageAction(serverMessage));
    }
}
