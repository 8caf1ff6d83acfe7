/*
 * Lists the categories a planet power can belong to, each with the display label that getName
 * returns.
 */
package game.spacewar.planet.powers;

public enum PlanetPowerType {
	OFFENSIVE("Offensive"), DEFENSIVE("Defensive"), ECONOMIC("Economic"), OTHER(
			"Other/Gimmick"), TECHTREE("Techtree"), DRAWBACK("Drawback");

	private final String name;

	private PlanetPowerType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
