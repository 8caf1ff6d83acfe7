/*
 * Snapshots per-player state with the game phase and turn so two multiplayer peers can compare
 * their simulations. The state covers each ship's hit points, position and blueprint name, plus
 * the player's materials and power. Packets travel as XML through one shared XStream, whose static
 * setup aliases the three classes and limits reading to null, primitives, collections, maps, the
 * phase enum, String and the packet classes. assertMatching checks a received packet against the
 * local one and throws MultiplayerDesyncException at the first difference, or drops stale packets
 * from an earlier turn.
 */
package game.spacewar.engine.game;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import game.spacewar.engine.PWGameState;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Comes across as an XML object.
 *
 */
public class SyncPacket {

	/**
	 * Shared by every packet for writing and reading, so its aliases and permissions are set once
	 * in the static block below.
	 */
	public static final transient XStream xstream = new XStream();
	private final List<PlayerSyncData> playerData;
	private final PWGameState.Phase phase;
	private final int turnCount;

	static {
		xstream.alias("syncPacket", SyncPacket.class);
		xstream.alias("playerSyncData", PlayerSyncData.class);
		xstream.alias("shipSyncData", ShipSyncData.class);
		// Every type is denied first, and each later call adds back what a packet holds; a new
		// field type must be allowed here or fromXML rejects it.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(Map.Entry.class);
		xstream.allowTypeHierarchy(PWGameState.Phase.class);
		xstream.allowTypes(new Class[] { SyncPacket.class, PlayerSyncData.class, ShipSyncData.class, String.class });
	}

	public SyncPacket(List<PlayerSyncData> playerData, PWGameState.Phase phase, int turnCount) {
		this.playerData = playerData;
		this.phase = phase;
		this.turnCount = turnCount;
	}

	public SyncPacket(String xml) {
		// Parses into a temporary packet and copies its fields, since a constructor cannot replace
		// this and the fields are final.
		SyncPacket serializedCopy = (SyncPacket) xstream.fromXML(xml);
		this.playerData = serializedCopy.playerData;
		this.phase = serializedCopy.phase;
		this.turnCount = serializedCopy.turnCount;
	}

	public void assertMatching(SyncPacket received) {
		// With a local phase and turn of Combat 5, a packet from another phase at turn 4 is
		// dropped, while turn 5 or 6 throws. When the phases match, the turn is not compared.
		if (received.phase != this.phase) {
			// an older packet from a different phase can no longer be checked
			if (received.turnCount < this.turnCount) {
				System.err.println("Throwing out out-of-date sync packet, too late to check: " + received.phase + " " + received.turnCount);
				return;
			}
			throw new RuntimeException("Received syncPacket for Phase " + received.phase + " " + received.turnCount + ", but was in Phase " + this.phase + " " + this.turnCount);
		}
		if ((this.playerData.size() != received.playerData.size()))
			throw new MultiplayerDesyncException("Number of players did not match. " + this.playerData.size() + " players locally, " + received.playerData.size() + " players received", this, received);

		// Players are paired by list position, so both sides must build the list in the same
		// order.
		for (int playerIndex = 0; playerIndex < this.playerData.size(); playerIndex++) {
			PlayerSyncData localPlayerData = this.playerData.get(playerIndex);
			PlayerSyncData receivedPlayerData = received.playerData.get(playerIndex);

			if ((localPlayerData.shipIdToHitPoints.size() != receivedPlayerData.shipIdToHitPoints.size()))
				throw new MultiplayerDesyncException("Number of units of Player " + playerIndex + " did not match. " + localPlayerData.shipIdToHitPoints.size() + " units locally, " + receivedPlayerData.shipIdToHitPoints.size() + " units received", this, received);
			if (localPlayerData.getMaterials() != receivedPlayerData.getMaterials())
				throw new MultiplayerDesyncException("Amount of materials of Player " + playerIndex + " did not match. " + localPlayerData.getMaterials() + " materials locally, " + receivedPlayerData.getMaterials() + " materials received", this, received);
			if (localPlayerData.getPower() != receivedPlayerData.getPower())
				throw new MultiplayerDesyncException("Amount of power of Player " + playerIndex + " did not match. " + localPlayerData.getPower() + " power locally, " + receivedPlayerData.getPower() + " power received", this, received);

			// Only local ids are walked. With equal counts, any id present only in the received
			// packet leaves a local id unmatched, which is reported as not received.
			for (Map.Entry<Integer, ShipSyncData> entry : localPlayerData.shipIdToHitPoints.entrySet()) {
				Integer unitId = entry.getKey();
				ShipSyncData receivedShipData = receivedPlayerData.shipIdToHitPoints.get(unitId);
				ShipSyncData localShipData = entry.getValue();

				if (receivedShipData == null)
					throw new MultiplayerDesyncException("Player " + playerIndex + ", Ship " + unitId + " exists locally but was not received", this, received);

				if (localShipData.getHealth() != receivedShipData.getHealth())
					throw new MultiplayerDesyncException("Player " + playerIndex + ", Ship " + unitId + " had differing hit points. " + localShipData.getHealth() + " hp locally, " + receivedShipData.getHealth() + " hp received", this, received);
				if (!localShipData.getBlueprint().equals(receivedShipData.getBlueprint()))
					throw new MultiplayerDesyncException("Player " + playerIndex + ", Ship " + unitId + " had differing Blueprint name. " + localShipData.getBlueprint() + " locally, " + receivedShipData.getBlueprint() + " received", this, received);
				// Positions are truncated integers, so drift smaller than one unit passes unless
				// it crosses a whole coordinate.
				if (localShipData.getX() != receivedShipData.getX() || localShipData.getY() != receivedShipData.getY())
					throw new MultiplayerDesyncException("Player " + playerIndex + ", Ship " + unitId + " had differing positions. (" + localShipData.getX() + "," + localShipData.getY() + ") locally, (" + receivedShipData.getX() + "," + receivedShipData.getY() + ") received", this, received);
			}
		}
	}

	@Override
	public String toString() {
		// Newlines are stripped so a packet prints as a single line.
		return xstream.toXML(this).replace("\n", "");
	}

	public List<PlayerSyncData> getPlayerData() {
		return playerData;
	}

	public static final class PlayerSyncData {
		/**
		 * Keyed by unit id; each value holds the whole ship snapshot, not only hit points.
		 */
		private final Map<Integer, ShipSyncData> shipIdToHitPoints;
		private final int materials;
		private final int power;

		public PlayerSyncData(Map<Integer, ShipSyncData> shipIdToHitPoints, int materials, int power) {
			this.shipIdToHitPoints = shipIdToHitPoints;
			this.materials = materials;
			this.power = power;
		}

		public Map<Integer, ShipSyncData> getShipIdToHitPoints() {
			return shipIdToHitPoints;
		}

		public int getMaterials() {
			return materials;
		}

		public int getPower() {
			return power;
		}
	}

	public static final class ShipSyncData {
		private final int health;
		private final int x;
		private final int y;
		private final String blueprint;

		public ShipSyncData(Unit unit) {
			this.health = unit.getHp();
			// The cast truncates toward zero, so -3.7 is stored as -3.
			this.x = (int) unit.getPoint().x;
			this.y = (int) unit.getPoint().y;
			this.blueprint = unit.getBlueprint().getName();
		}

		public int getHealth() {
			return health;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public String getBlueprint() {
			return blueprint;
		}
	}
}
