/*
 * Vector2 implementation with two final doubles; each operation builds a new instance and leaves
 * both operands unchanged.
 */
package com.normerel.spacewar.util;

public class Vector2Impl implements Vector2 {
    private final double x;
    private final double y;

    public Vector2Impl(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the two coordinates at construction, so this vector keeps those values regardless of
     * what toCopy reports later.
     */
    public Vector2Impl(final Vector2 toCopy) {
        this.x = toCopy.getX();
        this.y = toCopy.getY();
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public Vector2 add(final Vector2 other) {
        return new Vector2Impl(this.x + other.getX(), this.y + other.getY());
    }

    @Override
    public Vector2 subtract(final Vector2 other) {
        return new Vector2Impl(this.x - other.getX(), this.y - other.getY());
    }

    @Override
    public Vector2 add(final double x, final double y) {
        return new Vector2Impl(this.x + x, this.y + y);
    }

    @Override
    public Vector2 inverse() {
        // Negates both components, so (3,-4) becomes (-3,4); add(v.inverse()) gives the same
        // coordinates as subtract(v).
        return new Vector2Impl(-this.x, -this.y);
    }
}
