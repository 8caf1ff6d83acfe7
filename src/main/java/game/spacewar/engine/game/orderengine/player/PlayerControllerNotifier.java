/*
 * Fans each PlayerController call out to every subscribed controller, passing the arguments
 * through unchanged. Callers use one object in place of several controllers, and each command
 * reaches all of them. The subscriber set comes from SubscriberSetNotifier; the constructor fills
 * it from its arguments, and subscribe can add more later. With no subscribers, every call does
 * nothing. No method returns a value or catches exceptions, so an exception from one controller
 * stops the call for the rest.
 */
package game.spacewar.engine.game.orderengine.player;

import com.normerel.collections.ListView;
import com.normerel.util.SubscriberSetNotifier;

import game.spacewar.engine.PWGameState;

public final class PlayerControllerNotifier extends SubscriberSetNotifier<PlayerController>
		implements PlayerController {
	/**
	 * Subscribes each given controller in argument order; an empty argument list leaves the set
	 * empty.
	 */
	public PlayerControllerNotifier(final PlayerController... controllers) {
		for (final PlayerController controller : controllers) {
			super.subscribe(controller);
		}
	}

	@Override
	public void unitCancelAbility(final int id, final int abilityId) {
		// All forwarding methods share this pattern and differ only in the method called.
		for (final PlayerController controller : this.set) {
			controller.unitCancelAbility(id, abilityId);
		}
	}

	@Override
	public void unitUseAbilityOnPoint(final int id, final int abilityId, final int x, final int y) {
		for (final PlayerController controller : this.set) {
			controller.unitUseAbilityOnPoint(id, abilityId, x, y);
		}
	}

	@Override
	public void unitUseAbilityOnUnit(final int id, final int abilityId, final int targetPlayerId, final int targetId) {
		for (final PlayerController controller : this.set) {
			controller.unitUseAbilityOnUnit(id, abilityId, targetPlayerId, targetId);
		}
	}

	@Override
	public void unitUseAbilityOnResources(final int id, final int abilityId, final int resourceNodeId) {
		for (final PlayerController controller : this.set) {
			controller.unitUseAbilityOnResources(id, abilityId, resourceNodeId);
		}
	}

	@Override
	public void unitUseAbilityNoTarget(final int id, final int abilityId) {
		for (final PlayerController controller : this.set) {
			controller.unitUseAbilityNoTarget(id, abilityId);
		}
	}

	@Override
	public void surrender() {
		for (final PlayerController controller : this.set) {
			controller.surrender();
		}
	}

	@Override
	public void minimapSignal(final int x, final int y) {
		for (final PlayerController controller : this.set) {
			controller.minimapSignal(x, y);
		}
	}

	@Override
	public void finish(final PWGameState.Phase phase) {
		for (final PlayerController controller : this.set) {
			controller.finish(phase);
		}
	}

	@Override
	public void say(final String whatToSay) {
		for (final PlayerController controller : this.set) {
			controller.say(whatToSay);
		}
	}

	@Override
	public void executeBatch(final ListView<PlayerAction> actions) {
		// Every controller receives the same ListView instance, not a copy.
		for (final PlayerController controller : this.set) {
			controller.executeBatch(actions);
		}
	}

	@Override
	public void cancelFinish(final PWGameState.Phase phase) {
		for (final PlayerController controller : this.set) {
			controller.cancelFinish(phase);
		}
	}

	@Override
	public void minimapSignalAllPlayers(final int x, final int y) {
		for (final PlayerController controller : this.set) {
			controller.minimapSignalAllPlayers(x, y);
		}
	}

	@Override
	public void ally(final int id) {
		for (final PlayerController controller : this.set) {
			controller.ally(id);
		}
	}

	@Override
	public void unally(final int id) {
		for (final PlayerController controller : this.set) {
			controller.unally(id);
		}
	}
}
