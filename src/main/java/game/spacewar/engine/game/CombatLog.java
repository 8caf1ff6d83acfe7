/*
 * Collects, per damaged unit, one merged combat event, plus running totals of damage and kills
 * split by whether the unit belongs to the local player. logDamage and logDeath both look up the
 * unit's event and create it at the unit's current position if it is absent; otherwise they update
 * it in place. Repeated hits therefore add up in one entry, and a later death marks that same
 * entry. CombatEvent.createSummary turns an entry into one line of text, worded from the view of
 * the player passed in.
 */
package game.spacewar.engine.game;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class CombatLog {
	public static final class CombatEvent {
		private final float x;
		private final float y;
		private final Unit damagedParty;
		private int damageAmount;
		private boolean killedDamagedParty;

		public CombatEvent(float x, float y, Unit damagedParty, int damageAmount,
				boolean killedDamagedParty) {
			this.x = x;
			this.y = y;
			this.damagedParty = damagedParty;
			this.damageAmount = damageAmount;
			this.killedDamagedParty = killedDamagedParty;
		}

		public void setDamageAmount(int damageAmount) {
			this.damageAmount = damageAmount;
		}

		public int getDamageAmount() {
			return damageAmount;
		}

		public Unit getDamagedParty() {
			return damagedParty;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setKilledDamagedParty(boolean killedDamagedParty) {
			this.killedDamagedParty = killedDamagedParty;
		}

		public boolean isKilledDamagedParty() {
			return killedDamagedParty;
		}

		/**
		 * Owner is compared by reference. Events on the given player's own units read "Lost X!" or
		 * "X suffered N damage"; all others read "You destroyed X!" or "You damaged X for N
		 * damage". For example, an enemy unit hit for 5 and then 7, and not killed, gives "You
		 * damaged X for 12 damage".
		 */
		public String createSummary(Player player) {
			if (damagedParty.getPlayer() == player) {
				if (killedDamagedParty) {
					return "Lost " + damagedParty.getBlueprint().getName() + "!";
				} else {
					return damagedParty.getBlueprint().getName() + " suffered "
							+ damageAmount + " damage";
				}
			} else {
				if (killedDamagedParty) {
					return "You destroyed " + damagedParty.getBlueprint().getName()
							+ "!";
				} else {
					return "You damaged " + damagedParty.getBlueprint().getName()
							+ " for " + damageAmount + " damage";
				}
			}
		}
	}
	
	/**
	 * One event per unit, keyed by Unit as its equals and hashCode define, so a second hit on the
	 * same unit merges rather than adds an entry.
	 */
	private final Map<Unit, CombatEvent> unitToCombatEvent;
	private final LocalPlayer localPlayer;
	private int unitsLost;
	private int unitsKilled;
	private int damageDealt;
	private int damageTaken;

	public CombatLog(LocalPlayer localPlayer) {
		this.localPlayer = localPlayer;
		unitToCombatEvent = new HashMap<Unit, CombatEvent>();
	}

	/**
	 * Returns the map's live values view in HashMap order, which is unspecified, so later logging
	 * shows through it.
	 */
	public Collection<CombatEvent> getCombatEvents() {
		return unitToCombatEvent.values();
	}
	
	public void logDamage(Unit damagedParty, int damageAmount) {
		// The position is captured only when the entry is created, so later hits keep the location
		// of the first one.
		CombatEvent combatEvent = unitToCombatEvent.get(damagedParty);
		if (combatEvent != null) {
			combatEvent.setDamageAmount(combatEvent.getDamageAmount() + damageAmount);
		} else {
			unitToCombatEvent.put(damagedParty, new CombatEvent((float) damagedParty.getPoint().x, (float) damagedParty.getPoint().y, damagedParty, damageAmount, false));
		}

		// Only units of the local player count as damage taken; units of every other player,
		// allies included, count as damage dealt.
		if (damagedParty.getPlayer() == localPlayer) {
			damageTaken += damageAmount;
		} else {
			damageDealt += damageAmount;
		}
	}

	public void logDeath(Unit damagedParty) {
		CombatEvent combatEvent = unitToCombatEvent.get(damagedParty);
		if (combatEvent != null) {
			combatEvent.setKilledDamagedParty(true);
		} else {
			// A death with no earlier damage creates an entry with 0 damage that is already marked
			// killed.
			unitToCombatEvent.put(damagedParty, new CombatEvent((float) damagedParty.getPoint().x, (float) damagedParty.getPoint().y, damagedParty, 0, true));
		}

		// Same ownership split as in logDamage: the local player's units add to losses, all others
		// add to kills.
		if (damagedParty.getPlayer() == localPlayer) {
			unitsLost += 1;
		} else {
			unitsKilled += 1;
		}
	}

	public int getUnitsKilled() {
		return unitsKilled;
	}

	public int getUnitsLost() {
		return unitsLost;
	}

	public int getDamageTaken() {
		return damageTaken;
	}

	public int getDamageDealt() {
		return damageDealt;
	}

}
