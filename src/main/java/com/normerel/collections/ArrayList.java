/*
 * Adapts java.util.ArrayList to the List interface. The one backing list goes to WrappedCollection
 * for the shared members and is also kept here for the index-based ones.
 */
package com.normerel.collections;

/**
 * A List kept in a java.util.ArrayList.
 */
public class ArrayList<TYPE> extends WrappedCollection<TYPE> implements List<TYPE> {
	private final java.util.ArrayList<TYPE> list;

	public ArrayList() {
		this(new java.util.ArrayList<TYPE>());
	}

	public ArrayList(final CollectionView<? extends TYPE> toCopy) {
		this();
		for (final TYPE item : toCopy) {
			this.list.add(item);
		}
	}

	/**
	 * The inherited items field and this.list are the same object, so appends through add and
	 * index edits here always agree.
	 */
	private ArrayList(final java.util.ArrayList<TYPE> list) {
		super(list);
		this.list = list;
	}

	@Override
	public TYPE get(final int index) {
		return this.list.get(index);
	}

	@Override
	public <T> T[] toArray(final T[] newInstance) {
		return this.list.toArray(newInstance);
	}

	@Override
	public void add(final int index, final TYPE item) {
		this.list.add(index, item);
	}

	@Override
	public TYPE remove(final int index) {
		return this.list.remove(index);
	}
}
