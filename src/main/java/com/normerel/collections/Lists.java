/*
 * Static factories for the package's ArrayList; each call returns a new mutable list, so no two
 * callers share one.
 */
package com.normerel.collections;

/**
 * Makers of small lists.
 */
public final class Lists {
	@SafeVarargs
	public static <TYPE> List<TYPE> newList(final TYPE... items) {
		final List<TYPE> list = new ArrayList<>();
		for (final TYPE item : items) {
			list.add(item);
		}
		return list;
	}

	public static <TYPE> List<TYPE> emptyList() {
		return new ArrayList<>();
	}

	private Lists() {
	}
}
