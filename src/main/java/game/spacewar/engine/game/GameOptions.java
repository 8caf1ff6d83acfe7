package game.spacewar.engine.game;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import game.spacewar.engine.game.mapgeneration.MapGeneratorType;
import game.spacewar.engine.game.mapgeneration.MapSize;

/**
 * Match settings, serialized to and from XML through a shared XStream instance.
 */
public class GameOptions {
	public static final int DEFAULT_STARTING_MATS = 20;

	int startingMaterialPoints = DEFAULT_STARTING_MATS;
	int startingPower = 0;
	int startingOre = 0;
	int startingIridium = 0;
	int baseMaterialsPerTurn = 1;
	int basePowerPerTurn = 0;
	MapGeneratorType mapGeneratorType = MapGeneratorType.MANY_SMALL_ASTEROIDS;
	MapSize mapSize = MapSize.LARGE;
	long randomSeed = 0;
	boolean lockTeams = false;

	public static final transient XStream xstream = new XStream();

	/**
	 * Creates an XStream alias for the specified class, using simple class
	 * name.
	 * 
	 * @param xstream
	 *            the XStream instance to register the alias with
	 * @param whatClass
	 *            the class for which to create the alias
	 */
	public static void quickAlias(XStream xstream, Class<?> whatClass) {
		// Lowercases only the first letter, so GameOptions is written as the element
		// "gameOptions".
		xstream.alias(Character.toLowerCase(whatClass.getSimpleName().charAt(0))
				+ whatClass.getSimpleName().substring(1), whatClass);
	}

	static {
		quickAlias(xstream, GameOptions.class);
		// NONE clears earlier permissions, so it must come first; what follows allows only nulls,
		// primitives and their boxes, this class and the two enum hierarchies.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { GameOptions.class });
		// Hierarchies are allowed so enum constants that have their own bodies, which are
		// subclasses, also deserialize.
		xstream.allowTypeHierarchy(MapGeneratorType.class);
		xstream.allowTypeHierarchy(MapSize.class);
	}

	@Override
	public String toString() {
		// Returns the XML form; fromXML reads it back.
		return xstream.toXML(this);
	}

	public static GameOptions fromXML(String what) {
		// XStream rejects input naming any type outside the allowed set; the cast fails if the
		// root is another allowed type.
		return (GameOptions) xstream.fromXML(what);
	}

	public int getStartingMaterialPoints() {
		return startingMaterialPoints;
	}

	public int getStartingPower() {
		return startingPower;
	}

	public int getStartingOre() {
		return startingOre;
	}

	public int getStartingIridium() {
		return startingIridium;
	}

	public int getMaterialsPerTurn() {
		return baseMaterialsPerTurn;
	}

	public int getPowerPerTurn() {
		return basePowerPerTurn;
	}

	public void setStartingMaterialPoints(int mps) {
		startingMaterialPoints = mps;
	}

	public void setStartingPower(int ecs) {
		startingPower = ecs;
	}

	public void setStartingIridium(int startingIridium) {
		this.startingIridium = startingIridium;
	}

	public void setStartingOre(int startingOre) {
		this.startingOre = startingOre;
	}

	/**
	 * Sets the value returned by getMaterialsPerTurn; setEcPerTurn pairs with getPowerPerTurn.
	 */
	public void setMpPerTurn(int mpt) {
		baseMaterialsPerTurn = mpt;
	}

	public void setEcPerTurn(int ept) {
		basePowerPerTurn = ept;
	}

	public MapGeneratorType getMapGeneratorType() {
		return mapGeneratorType;
	}

	/**
	 * Set the {@link MapGeneratorType} used for this game. Defaults to
	 * {@link MapGeneratorType#MANY_SMALL_ASTEROIDS}.
	 * 
	 * @param mapGeneratorType
	 *            the {@link MapGeneratorType} to use for this game
	 */
	public void setMapGeneratorType(MapGeneratorType mapGeneratorType) {
		this.mapGeneratorType = mapGeneratorType;
	}

	public long getRandomSeed() {
		return randomSeed;
	}

	/**
	 * Sets the random seed for the generation of this game's map.
	 * 
	 * @param randomSeed
	 *            the random seed
	 */
	public void setRandomSeed(long randomSeed) {
		this.randomSeed = randomSeed;
	}

	public void setMapSize(MapSize mapSize) {
		this.mapSize = mapSize;
	}

	public MapSize getMapSize() {
		return mapSize;
	}

	/**
	 * Returns whether team lock is turned on.
	 * 
	 * @return whether team lock is turned on (defaults to {@code false})
	 */
	public boolean isLockTeams() {
		return lockTeams;
	}

	/**
	 * Sets whether team lock is turned on.
	 * 
	 * @param lockTeams
	 *            whether to turn on team lock (defaults to {@code false})
	 */
	public void setLockTeams(boolean lockTeams) {
		this.lockTeams = lockTeams;
	}
}
