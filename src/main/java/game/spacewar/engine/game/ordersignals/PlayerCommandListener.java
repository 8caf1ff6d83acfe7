/*
 * Callbacks for commands a player issues; OrderBatchBuilder implements them by queuing one action
 * per call and refuses sync.
 */
package game.spacewar.engine.game.ordersignals;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.SyncPacket;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.ActiveAbility;

import java.awt.Point;

public interface PlayerCommandListener {
	void unitCancelAbility(Unit unit, ActiveAbility ability);

	/**
	 * The target is untyped: OrderBatchBuilder handles null, SOrder.CANCEL_DUMMY_TARGET, a Unit, a
	 * Point or Resources.
	 */
	void unitUseAbility(Unit unit, ActiveAbility ability, Object target);

	void defeat(Player player);

	void minimapSignal(Player player, Point point);

	void finish(Player player, PWGameState.Phase phase);

	void say(Player player, String text);

	void sync(SyncPacket syncPacket);
}
