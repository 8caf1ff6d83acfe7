/*
 * Lets any implementing object report its name as a string.
 */
package com.normerel.spacewar.util;

public interface Named {
    String getName();
}
