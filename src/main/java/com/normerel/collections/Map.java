/*
 * Mutable map contract adding clear, remove and put to the read-only view.
 */
package com.normerel.collections;

public interface Map<KEY, VALUE> extends MapView<KEY, VALUE> {
	// more mutable functions
	void clear();

	VALUE remove(KEY itemKey);

	VALUE put(KEY itemKey, VALUE itemValue);
}
