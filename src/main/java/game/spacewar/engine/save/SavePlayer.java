/*
 * Keeps one player's name, team, materials and power, all fixed in the constructor and read back
 * through getters. The nested score-screen stats class holds nothing.
 */
package game.spacewar.engine.save;

/**
 * Player stats stored in a save.
 */
public class SavePlayer {
	private final String playerName;
	private final int team;
	private final int materials;
	private final int power;
	public SavePlayer(final String playerName, final int team, final int materials, final int power) {
		this.playerName = playerName;
		this.team = team;
		this.materials = materials;
		this.power = power;
	}
	public String getPlayerName() {
		return this.playerName;
	}
	public int getTeam() {
		return this.team;
	}
	public int getMaterials() {
		return this.materials;
	}
	public int getPower() {
		return this.power;
	}
	public static class ScoreScreenStats {
		
	}
}
