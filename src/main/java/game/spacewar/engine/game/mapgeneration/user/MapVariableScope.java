/*
 * Holds the mutable variables of a running map program in three separate name-keyed maps, one per
 * value type. The variable expressions read from these maps, and each statement receives the same
 * object. Because the maps are independent, one name can hold an integer, a float and a surface at
 * once without clashing.
 */
package game.spacewar.engine.game.mapgeneration.user;

import com.normerel.collections.HashMap;
import com.normerel.collections.Map;

import game.spacewar.engine.world.SpaceSurface;

public final class MapVariableScope {
	private final Map<String, Integer> integerScope = new HashMap<>();
	private final Map<String, Float> floatScope = new HashMap<>();
	private final Map<String, SpaceSurface> surfaceScope = new HashMap<>();

	public Map<String, Integer> getIntegerScope() {
		return integerScope;
	}

	public Map<String, Float> getFloatScope() {
		return floatScope;
	}

	public Map<String, SpaceSurface> getSurfaceScope() {
		return surfaceScope;
	}

}
