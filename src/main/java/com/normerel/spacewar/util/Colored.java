/*
 * Lets any implementing object report its color through one getter.
 */
package com.normerel.spacewar.util;

public interface Colored {
    Color getColor();
}
