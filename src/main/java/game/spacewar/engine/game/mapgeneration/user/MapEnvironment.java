/*
 * Bundles the fixed inputs of one map-generation run: the position offset, the random source, the
 * world, the two neutral players and the unit environment. Every statement's execute and every
 * expression's evaluate receives them as one argument, alongside the changeable MapVariableScope.
 * All six fields are final and are set once in the constructor.
 */
package game.spacewar.engine.game.mapgeneration.user;

import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.mapgeneration.UnitEnvironment;
import game.spacewar.engine.world.World;

import java.util.Random;

public class MapEnvironment {
	/**
	 * getOffset returns this same Vector2 instance, and libGDX vectors are mutable, so changing it
	 * changes it for every later reader.
	 */
	private final Vector2 offset;
	/**
	 * One Random is shared by everything that reads the environment, so the order in which nodes
	 * draw from it shapes the generated map.
	 */
	private final Random random;
	private final World world;
	private final Player neutralPassive;
	private final Player neutralCapture;
	private final UnitEnvironment unitEnvironment;

	public MapEnvironment(final Vector2 offset, final Random random, final World world, final Player neutralPassive,
			final Player neutralCapture, final UnitEnvironment unitEnvironment) {
		super();
		this.offset = offset;
		this.random = random;
		this.world = world;
		this.neutralPassive = neutralPassive;
		this.neutralCapture = neutralCapture;
		this.unitEnvironment = unitEnvironment;
	}

	public Vector2 getOffset() {
		return offset;
	}

	public Random getRandom() {
		return random;
	}

	public World getWorld() {
		return world;
	}

	public Player getNeutralPassive() {
		return neutralPassive;
	}

	public Player getNeutralCapture() {
		return neutralCapture;
	}

	public UnitEnvironment getUnitEnvironment() {
		return unitEnvironment;
	}



}
