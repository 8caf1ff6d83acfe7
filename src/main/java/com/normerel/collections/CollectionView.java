/*
 * Read-only collection contract with a per-item callback, plus helpers that test emptiness by size
 * and copy the contents into an array through forEach.
 */
package com.normerel.collections;

import java.lang.reflect.Array;

public interface CollectionView<T> extends Iterable<T> {
	int size();

	boolean contains(T searchFor);

	void forEach(ForEach<? super T> action);

	public static final class Util {
		public static boolean isEmpty(final CollectionView<?> collection) {
			return collection.size() == 0;
		}

		/**
		 * @return array of type T
		 */
		@SuppressWarnings("unchecked")
		public static <T> T[] toArray(final CollectionView<T> collection, final Class<T> clazz) {
			// Without a class the array is a plain Object array; with one, Array.newInstance gives
			// that component type, both sized to the current size.
			final T[] array = clazz == null ? (T[]) new Object[collection.size()]
					: (T[]) Array.newInstance(clazz, collection.size());
			collection.forEach(new ForEach<T>() {
				int arrayIndex = 0;

				@Override
				public boolean onEntry(final T item) {
					array[arrayIndex++] = item;
					return true;
				}
			});
			return array;
		}

		private Util() {
		}
	}

	public interface ForEach<T> {
		public boolean onEntry(T item);
	}
}
