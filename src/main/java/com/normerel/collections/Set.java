package com.normerel.collections;

/**
 * Mutable form of SetView.
 */
public interface Set<T> extends SetView<T>, Collection<T> {
}
