/*
 * Pairs a method for a typed result with a method for a failure text.
 */
package com.normerel.util;

/**
 * Receives the result of a request that may fail: either the value or the reason it failed.
 */
public interface FallibleCallback<T> {
	void success(T result);

	void failure(String reason);
}
