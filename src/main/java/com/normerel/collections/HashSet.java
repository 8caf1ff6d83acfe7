package com.normerel.collections;

/**
 * A Set kept in a java.util.HashSet.
 */
public class HashSet<TYPE> extends WrappedCollection<TYPE> implements Set<TYPE> {
	public HashSet() {
		super(new java.util.HashSet<TYPE>());
	}

	HashSet(final java.util.Set<TYPE> liveView) {
		super(liveView);
	}
}
