/*
 * Adds index-based insert and remove to the list view, and groups static list helpers in a nested
 * class.
 */
package com.normerel.collections;

import java.util.Comparator;

/**
 * Mutable form of ListView, adding inserts and removals by index.
 */
public interface List<TYPE> extends ListView<TYPE>, Collection<TYPE> {
	void add(int index, TYPE item);

	TYPE remove(int index);

	/**
	 * Helpers for lists; declared here so that List.Util names one class.
	 */
	public static final class Util {
		/**
		 * A stable sort in place.
		 */
		public static <TYPE> void sort(final List<TYPE> list, final Comparator<? super TYPE> comparator) {
			// Sorting a java.util copy lets the code use java.util's stable List.sort; the list is
			// then cleared and refilled with add in sorted order. For example, [b1, a, b2] sorted
			// by letter becomes [a, b1, b2].
			final java.util.List<TYPE> sorted = new java.util.ArrayList<>(list.size());
			for (final TYPE item : list) {
				sorted.add(item);
			}
			sorted.sort(comparator);
			list.clear();
			for (final TYPE item : sorted) {
				list.add(item);
			}
		}

		public static <TYPE> void addAll(final List<TYPE> list, final CollectionView<TYPE> toAdd) {
			Collection.Util.addAll(list, toAdd);
		}

		public static <TYPE> void removeAll(final List<TYPE> list, final CollectionView<TYPE> toRemove) {
			Collection.Util.removeAll(list, toRemove);
		}

		private Util() {
		}
	}
}
