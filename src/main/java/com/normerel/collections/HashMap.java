/*
 * Adapts java.util.HashMap to this package's Map by passing each call to one private map.
 * Iteration walks the map's own entry set and wraps each java.util entry in a read-only Entry that
 * reads through to it, so removing with the iterator removes from the map. keySet wraps the map's
 * live key set in a HashSet, while entrySet builds a new set from that same iteration.
 */
package com.normerel.collections;

import java.util.Iterator;

/**
 * A Map kept in a java.util.HashMap. keySet and values are live views of it; entrySet is a copy.
 */
public class HashMap<KEY, VALUE> implements Map<KEY, VALUE> {
	private final java.util.HashMap<KEY, VALUE> map = new java.util.HashMap<>();

	@Override
	public SetView<KEY> keySet() {
		// Removing from this view removes the key from the map, while java.util key sets reject
		// add with UnsupportedOperationException.
		return new HashSet<KEY>(this.map.keySet());
	}

	@Override
	public SetView<Entry<KEY, VALUE>> entrySet() {
		final Set<Entry<KEY, VALUE>> entries = new HashSet<>();
		for (final Entry<KEY, VALUE> entry : this) {
			entries.add(entry);
		}
		return entries;
	}

	@Override
	public VALUE get(final KEY itemKey) {
		return this.map.get(itemKey);
	}

	@Override
	public boolean containsKey(final KEY key) {
		return this.map.containsKey(key);
	}

	@Override
	public boolean containsValue(final VALUE value) {
		return this.map.containsValue(value);
	}

	@Override
	public CollectionView<VALUE> values() {
		// The empty body is needed because WrappedCollection is abstract; the result reads the
		// map's live values.
		return new WrappedCollection<VALUE>(this.map.values()) {
		};
	}

	@Override
	public int size() {
		return this.map.size();
	}

	/**
	 * Stops at the first entry for which the action returns false.
	 */
	@Override
	public void forEach(final ForEach<? super KEY, ? super VALUE> action) {
		for (final java.util.Map.Entry<KEY, VALUE> entry : this.map.entrySet()) {
			if (!action.onEntry(entry.getKey(), entry.getValue())) {
				return;
			}
		}
	}

	@Override
	public Iterator<Entry<KEY, VALUE>> iterator() {
		// If the map is changed other than through this iterator's remove during a walk,
		// java.util's iterator throws ConcurrentModificationException.
		final Iterator<java.util.Map.Entry<KEY, VALUE>> entries = this.map.entrySet().iterator();
		return new Iterator<Entry<KEY, VALUE>>() {
			@Override
			public boolean hasNext() {
				return entries.hasNext();
			}

			@Override
			public Entry<KEY, VALUE> next() {
				final java.util.Map.Entry<KEY, VALUE> entry = entries.next();
				return new Entry<KEY, VALUE>() {
					@Override
					public KEY getKey() {
						return entry.getKey();
					}

					@Override
					public VALUE getValue() {
						return entry.getValue();
					}
				};
			}

			@Override
			public void remove() {
				entries.remove();
			}
		};
	}

	@Override
	public void clear() {
		this.map.clear();
	}

	@Override
	public VALUE remove(final KEY itemKey) {
		return this.map.remove(itemKey);
	}

	@Override
	public VALUE put(final KEY itemKey, final VALUE itemValue) {
		// Returns the previous value, or null when the key was absent or was mapped to null.
		return this.map.put(itemKey, itemValue);
	}
}
