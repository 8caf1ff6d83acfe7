/*
 * Two-dimensional double vector contract: getters, plus add, subtract and inverse that each return
 * a Vector2, and a nested formatting helper.
 */
package com.normerel.spacewar.util;

public interface Vector2 {
    double getX();

    double getY();

    Vector2 add(Vector2 other);

    Vector2 subtract(Vector2 other);

    Vector2 add(double x, double y);

    Vector2 inverse();

    public final static class Util {
        private Util() {

        }

        /**
         * Uses Java's double formatting, so x=1.5, y=-2 gives "[1.5,-2.0]".
         */
        public static String toString(Vector2 vector2) {
            return ("[" + vector2.getX() + "," + vector2.getY() + "]");
        }
    }
}
