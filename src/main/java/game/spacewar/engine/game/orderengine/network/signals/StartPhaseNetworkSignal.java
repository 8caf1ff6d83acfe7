/*
 * Moves the game to the next phase after checking that the local state matches the sender's
 * snapshot.
 */
package game.spacewar.engine.game.orderengine.network.signals;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.SyncPacket;
import game.spacewar.engine.game.orderengine.network.NetworkSignal;

public final class StartPhaseNetworkSignal implements NetworkSignal {
	private final SyncPacket syncPacket;

	public StartPhaseNetworkSignal(final SyncPacket syncPacket) {
		this.syncPacket = syncPacket;
	}

	@Override
	public boolean canProceed(final PWGameState game) {
		// Waits at the queue head until the local phase is done, holding back later signals.
		return game.getPhaseManager().isPhaseDone();
	}

	@Override
	public void executeLocally(final PWGameState game) {
		// The snapshot is compared before the phase advances, so the check sees the state the
		// phase ended with.
		game.generateSyncSnapshot().assertMatching(this.syncPacket);
		game.getPhaseManager().advancePhase();
	}
}
