/*
 * Listener that never runs actions itself. It wraps each one with this sender's player id in a
 * PlayerActionNetworkSignal and offers it to the signal queue, so the action can be replayed
 * elsewhere for that player.
 */
package game.spacewar.engine.game.orderengine.player.controller;

import game.spacewar.engine.game.orderengine.network.SignalQueue;
import game.spacewar.engine.game.orderengine.network.signals.PlayerActionNetworkSignal;
import game.spacewar.engine.game.orderengine.player.PlayerAction;
import game.spacewar.engine.game.orderengine.player.PlayerActionListener;

public class PlayerActionSender implements PlayerActionListener {
	private final int playerId;
	private final SignalQueue signalQueue;

	public PlayerActionSender(final int playerId, final SignalQueue signalQueue) {
		this.playerId = playerId;
		this.signalQueue = signalQueue;
	}

	@Override
	public void onAction(final PlayerAction playerAction) {
		// The player id is attached here because the action objects do not record who issued them.
		this.signalQueue.offer(new PlayerActionNetworkSignal(this.playerId, playerAction));
	}
}
