/*
 * Turns each ClientToServerSetupListener call into a matching action object, which send wraps in
 * SendableClientToServerSetupAction, serializes to XML with one shared XStream instance and passes
 * to the MessageListener. Every call is sent straight away in the order made; nothing is queued or
 * batched, and the class keeps no state beyond the network interface and serializer.
 */
package com.normerel.spacewar.bigserver.gamelobby.listener.setup;

import com.normerel.spacewar.bigserver.gamelobby.listener.SendableClientToServerSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientChatMessageAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientLoadedAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.ClientToServerSetupAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.RequestReplayAction;
import com.normerel.spacewar.bigserver.gamelobby.listener.setup.actions.RequestStartGameAction;
import com.thoughtworks.xstream.XStream;

import game.spacewar.engine.net.MessageListener;

public final class ClientToServerActionSender implements ClientToServerSetupListener {
    private final MessageListener networkInterface;
    private final XStream xstream;

    public ClientToServerActionSender(final MessageListener networkInterface) {
        this.networkInterface = networkInterface;
        this.xstream = new XStream();
    }

    private void send(final ClientToServerSetupAction action) {
        // toXML output can span several lines; replacing each newline with a space keeps one
        // action to one line of text, the same format the other senders produce.
        this.networkInterface.send(this.xstream.toXML(new SendableClientToServerSetupAction(action)).replace('\n', ' '));
    }

    @Override
    public void loaded() {
        // Loaded, start-game request and replay request carry no data; the action class alone
        // tells the receiver which call was made.
        send(new ClientLoadedAction());
    }

    @Override
    public void requestStartGame() {
        send(new RequestStartGameAction());
    }

    @Override
    public void chat(final String message) {
        send(new ClientChatMessageAction(message));
    }

    @Override
    public void requestReplay() {
        send(new RequestReplayAction());
    }
}
