package com.normerel.collections;

public interface Collection<T> extends CollectionView<T> {
	boolean add(T item);

	boolean remove(T item);

	void clear();

	/**
	 * A nice little class for adding dead simple helper methods for collections.
	 */
	public static final class Util {
		/**
		 * Adds items one at a time in toAdd's iteration order, ignoring each add's result.
		 */
		public static <TYPE> void addAll(final Collection<TYPE> list, final CollectionView<TYPE> toAdd) {
			for (final TYPE item : toAdd) {
				list.add(item);
			}
		}

		public static <TYPE> void removeAll(final Collection<TYPE> list, final CollectionView<TYPE> toRemove) {
			for (final TYPE item : toRemove) {
				list.remove(item);
			}
		}

		private Util() {
		}
	}
}
