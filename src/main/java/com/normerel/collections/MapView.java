/*
 * Read-only map contract whose iteration yields key-value entries; forEach hands each key and
 * value to a callback, and Util tests emptiness by size.
 */
package com.normerel.collections;

public interface MapView<KEY, VALUE> extends Iterable<MapView.Entry<KEY, VALUE>> {
	SetView<KEY> keySet();

	SetView<Entry<KEY, VALUE>> entrySet();

	VALUE get(KEY itemKey);

	boolean containsKey(KEY key);

	boolean containsValue(VALUE value);

	CollectionView<VALUE> values();

	int size();

	void forEach(ForEach<? super KEY, ? super VALUE> action);

	public static final class Util {
		public static boolean isEmpty(final MapView<?, ?> map) {
			return map.size() == 0;
		}

		private Util() {
		}
	}

	public interface Entry<K, V> {
		K getKey();

		V getValue();
	}

	public interface ForEach<K, V> {
		public boolean onEntry(K key, V value);
	}
}
