/*
 * Holds one java.util collection and answers every shared Collection member from it, so equality,
 * order and duplicate rules are those of the wrapped collection. Subclasses pass in that
 * collection and may keep their own typed reference to the same object.
 */
package com.normerel.collections;

import java.util.Iterator;

/**
 * The members that every collection here passes on to the java.util collection it keeps.
 */
abstract class WrappedCollection<TYPE> implements Collection<TYPE> {
	/**
	 * It is stored as passed and never copied here, so changes through a subclass's own reference
	 * show here too.
	 */
	protected final java.util.Collection<TYPE> items;

	WrappedCollection(final java.util.Collection<TYPE> items) {
		this.items = items;
	}

	@Override
	public int size() {
		return this.items.size();
	}

	@Override
	public boolean contains(final TYPE searchFor) {
		return this.items.contains(searchFor);
	}

	/**
	 * Stops at the first item for which the action returns false.
	 */
	@Override
	public void forEach(final ForEach<? super TYPE> action) {
		for (final TYPE item : this.items) {
			if (!action.onEntry(item)) {
				return;
			}
		}
	}

	@Override
	public Iterator<TYPE> iterator() {
		return this.items.iterator();
	}

	@Override
	public boolean add(final TYPE item) {
		return this.items.add(item);
	}

	@Override
	public boolean remove(final TYPE item) {
		return this.items.remove(item);
	}

	@Override
	public void clear() {
		this.items.clear();
	}

	@Override
	public String toString() {
		return this.items.toString();
	}
}
