/*
 * Indexed read-only list with static helpers for linear search and array copying.
 */
package com.normerel.collections;

import java.util.Arrays;

public interface ListView<TYPE> extends CollectionView<TYPE> {
	TYPE get(int index);

	<T> T[] toArray(T[] newInstance);

	/**
	 * A nice little class for adding dead simple helper methods for lists.
	 */
	public static final class Util {
		public static <TYPE> int indexOf(final ListView<TYPE> list, final TYPE item) {
			for (int i = 0; i < list.size(); i++) {
				final TYPE listItem = list.get(i);
				// Checking == first lets a null item match a null entry; otherwise equals decides,
				// and the first match wins.
				if ((listItem == item) || ((listItem != null) && listItem.equals(item))) {
					return i;
				}
			}
			return -1;
		}

		public static <TYPE> boolean contains(final ListView<TYPE> list, final TYPE item) {
			return indexOf(list, item) != -1;
		}

		public static <TYPE> TYPE[] toArray(final ListView<TYPE> list, TYPE[] array) {
			// A too-short array is replaced by a same-typed copy sized to the list, e.g. length 2
			// and size 5 gives length 5; slots past the size in a longer array are left as they
			// were.
			if (array.length < list.size()) {
				array = Arrays.copyOf(array, list.size());
			}
			int index = 0;
			for (final TYPE item : list) {
				array[index++] = item;
			}
			return array;
		}

		private Util() {
		}
	}
}
