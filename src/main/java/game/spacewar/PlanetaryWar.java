package game.spacewar;

/**
 * 
 * Constant String for Name of "Planetary War"
 *
 */
public final class PlanetaryWar {
	/**
	 * Same text as PWConstants.GAMENAME; used as the main window's title.
	 */
	public static final String PROGRAM_NAME = "Planetary War";
	
	private PlanetaryWar() {
		//class cannot be instantiated
	}
}
