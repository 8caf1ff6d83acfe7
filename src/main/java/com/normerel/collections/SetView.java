package com.normerel.collections;

/**
 * A read-only collection that holds each item once.
 */
public interface SetView<T> extends CollectionView<T> {
}
