/*
 * Either owns a new linked set or wraps another java.util.Set, and then follows that set's
 * iteration order.
 */
package com.normerel.collections;

/**
 * A Set kept in a java.util.LinkedHashSet, so it iterates in the order items were added.
 */
public class HashSet<TYPE> extends WrappedCollection<TYPE> implements Set<TYPE> {
	public HashSet() {
		super(new java.util.LinkedHashSet<TYPE>());
	}

	HashSet(final java.util.Set<TYPE> liveView) {
		super(liveView);
	}
}
