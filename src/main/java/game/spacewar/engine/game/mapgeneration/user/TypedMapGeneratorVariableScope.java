/*
 * Wraps one map from names to MapGeneratorVariable for a single value type and offers a map-like
 * API in which every method forwards straight to that map. Duplicate keys, missing keys and nulls
 * therefore follow the backing HashMap's rules. The key, entry and value views and the iterator
 * are the map's own; no copies are made here.
 */
package game.spacewar.engine.game.mapgeneration.user;

import com.normerel.collections.CollectionView;
import com.normerel.collections.HashMap;
import com.normerel.collections.Map;
import com.normerel.collections.MapView;
import com.normerel.collections.SetView;

import java.util.Iterator;

public final class TypedMapGeneratorVariableScope<VALUE_TYPE> {
	/**
	 * The only field, so all of the scope's state lives here; it starts empty and clear empties it
	 * again.
	 */
	private final Map<String, MapGeneratorVariable<VALUE_TYPE>> nameToVariable = new HashMap<>();

	public void clear() {
		nameToVariable.clear();
	}

	public MapGeneratorVariable<VALUE_TYPE> remove(final String key) {
		return nameToVariable.remove(key);
	}

	public SetView<String> keySet() {
		return nameToVariable.keySet();
	}

	/**
	 * The result is whatever the backing map's put returns for this key; nothing here checks the
	 * variable's type tag.
	 */
	public MapGeneratorVariable<VALUE_TYPE> put(final String key, final MapGeneratorVariable<VALUE_TYPE> value) {
		return nameToVariable.put(key, value);
	}

	public SetView<com.normerel.collections.MapView.Entry<String, MapGeneratorVariable<VALUE_TYPE>>> entrySet() {
		return nameToVariable.entrySet();
	}

	public MapGeneratorVariable<VALUE_TYPE> get(final String key) {
		return nameToVariable.get(key);
	}

	public boolean containsKey(final String key) {
		return nameToVariable.containsKey(key);
	}

	public boolean containsValue(final MapGeneratorVariable<VALUE_TYPE> value) {
		return nameToVariable.containsValue(value);
	}

	public void forEach(final MapView.ForEach<? super String, ? super MapGeneratorVariable<VALUE_TYPE>> forEach) {
		nameToVariable.forEach(forEach);
	}

	public Iterator<com.normerel.collections.MapView.Entry<String, MapGeneratorVariable<VALUE_TYPE>>> iterator() {
		return nameToVariable.iterator();
	}

	public int size() {
		return nameToVariable.size();
	}

	public CollectionView<MapGeneratorVariable<VALUE_TYPE>> values() {
		return nameToVariable.values();
	}

}
