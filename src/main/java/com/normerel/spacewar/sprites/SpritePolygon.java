/*
 * Models a colored polygon whose vertices are wrapped as indexed SubShape handles, so a vertex can
 * be hit and dragged on its own. Hit testing tries each vertex first, then an even-odd ray-casting
 * contains test guarded by a lazily cached bounding box. Every method that moves vertices clears
 * that cache, so the next contains call recomputes it from current coordinates.
 */
package com.normerel.spacewar.sprites;

import com.normerel.spacewar.util.Vector2;

/**
 * A SpritePolygon shape.
 *
 *
 */
public class SpritePolygon extends AbstractColoredShape implements SubShapeContainer<SpritePoint> {
    private final SubShape<SpritePoint>[] pts;
    // saves cycles to cache the bounds!
    private transient Rectangle bounds;

    /**
     * Each given point is wrapped with its array position as its SubShape index.
     */
    public SpritePolygon(final SpritePoint[] pts, final int colorIndex) {
        super(colorIndex);
        this.pts = new SubShape[pts.length];

        int i = 0;
        for (final SpritePoint pt : pts) {
            this.pts[i] = new SubShape<SpritePoint>(this, pt, i);
            i++;
        }
    }

    /**
     * Copies the color and the points of another polygon.
     */
    protected SpritePolygon(SpritePolygon other) {
		super(other.getColorIndex());
        pts = new SubShape[other.pts.length];
        
        int i = 0;
        for (final SubShape<SpritePoint> pt : other.pts) {
            // SpritePoint.copy returns a new point, so the copy's vertices are independent; the
            // cast is needed because copy is declared to return Shape.
            this.pts[i] = new SubShape<SpritePoint>(this, (SpritePoint) pt.getShape().copy(), i);
            i++;
        }
	}

	@Override
    public SpritePoint[] getPoints() {
        final SpritePoint[] points = new SpritePoint[this.pts.length];
        for (int i = 0; i < this.pts.length; i++) {
            // Returns fresh copies, so changing the returned points does not move this polygon.
            points[i] = new SpritePoint(this.pts[i].getShape());
        }
        return points;
    }

    @Override
    public AbstractColoredShape copy() {
        final AbstractColoredShape out = new SpritePolygon(this);
        return out;
    }

    @Override
    public Shape hitTest(final SpritePoint p, final double zoom) {
        for (int i = 0; i < this.pts.length; i++) {
            if (this.pts[i].hitTest(p, zoom) != null) {
                return this.pts[i];
            }
        }

        final int[] x = new int[this.pts.length];
        final int[] y = new int[this.pts.length];
        for (int i = 0; i < this.pts.length; i++) {
            x[i] = this.pts[i].getShape().x;
            y[i] = this.pts[i].getShape().y;
        }
        // The area test runs only after no vertex handle matched, so clicks near a vertex select
        // the vertex rather than the polygon.
        if (this.contains(p.x, p.y)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void translate(final Vector2 offset) {
        // The offset is truncated to ints once, so 2.7 moves every vertex by 2.
        final int dx = (int) offset.getX();
        final int dy = (int) offset.getY();
        for (final SubShape<SpritePoint> pt : this.pts) {
            pt.getShape().x += dx;
            pt.getShape().y += dy;
        }
        // clear bounds
        this.bounds = null;
    }

    @Override
    public void onChildTranslated(final SubShape<SpritePoint> child, final Vector2 offset) {
        // clear bounds
        this.bounds = null;
        // The cache is cleared before the vertex moves, so no stale bounds survive the change.
        child.getShape().translate(offset);
    }

    @Override
    public SubShape<SpritePoint>[] getComponents() {
        // Returns the internal array itself, not a copy.
        return this.pts;
    }

    @Override
    public void draw(final SpriteShapeRenderer renderer) {
        renderer.draw(this);
    }

    /**
     * Checks whether a point is within the region of this shape using the same logic as Java's polygon.contains.
     */
    public boolean contains(final double x, final double y) {
        // Fewer than three vertices enclose no area, and the bounding box check rejects far points
        // cheaply before the edges are walked.
        if (this.pts.length <= 2 || !this.getBounds().contains((int) x, (int) y)) {
            return false;
        }
        
       int hits = 0;
       
       int npoints = this.pts.length;
       // Starting from the last vertex makes the first pass test the closing edge from the last
       // vertex back to the first.
       int lastx = this.pts[npoints - 1].getShape().x;
       int lasty = this.pts[npoints - 1].getShape().y;
       int curx, cury;
       
       for (int i = 0; i < npoints; i++) {
    	   curx = this.pts[i].getShape().x;
           cury = this.pts[i].getShape().y;
           
           // Horizontal edges are skipped because a horizontal ray cannot cross them at a single
           // point.
           if (cury == lasty) {
               lastx = curx;
               lasty = cury;
               continue;
           }

           final int leftx;
           // Edges lying wholly left of the point cannot be crossed by a ray running toward larger
           // x, so they are skipped.
           if (curx < lastx) {
               if (x >= lastx) {
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               leftx = curx;
           } else {
               if (x >= curx) {
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               leftx = lastx;
           }

           final double test1, test2;
           if (cury < lasty) {
               // The half-open range [cury, lasty) counts a vertex shared by two edges only once.
               if (y < cury || y >= lasty) {
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               // An edge wholly to the right of the point is certainly crossed.
               if (x < leftx) {
                   hits++;
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               test1 = x - curx;
               test2 = y - cury;
           } else {
               if (y < lasty || y >= cury) {
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               if (x < leftx) {
                   hits++;
                   lastx = curx;
                   lasty = cury;
                   continue;
               }
               test1 = x - lastx;
               test2 = y - lasty;
           }

           // Compares the point's x offset with the edge's x offset at the same height. For edge
           // (0,0) to (10,10) and point (3,5), leftx is 0 and test1 3 < 5 / -10 * -10 = 5, so the
           // edge counts. The divisor is never zero because horizontal edges were skipped.
           if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
               hits++;
           }

           lastx = curx;
           lasty = cury;
       }
       
       // An odd number of crossings means the point is inside, by the even-odd rule.
       return ((hits & 1) != 0);
    }
    
	private Rectangle getBounds() {
		if (this.pts.length == 0) {
            return new Rectangle();
        }

        // Bounds are computed lazily and cached until a move clears them.
        if (bounds == null) {
            // cache doesnt exist. calc.
            calculateBounds();
        }
        
        return (bounds);
	}
	
	private void calculateBounds() {
        // Starting at the extremes lets the first vertex set both the minimum and the maximum; for
        // example, (2,3), (8,1), (5,9) give Rectangle(2, 1, 6, 8).
        int boundsMinX = Integer.MAX_VALUE;
        int boundsMinY = Integer.MAX_VALUE;
        int boundsMaxX = Integer.MIN_VALUE;
        int boundsMaxY = Integer.MIN_VALUE;

        int x, y;
        
        for (int i = 0; i < this.pts.length; i++) {
        	x = this.pts[i].getShape().x;
        	boundsMinX = Math.min(boundsMinX, x);
            boundsMaxX = Math.max(boundsMaxX, x);
            
        	y = this.pts[i].getShape().y;
            boundsMinY = Math.min(boundsMinY, y);
            boundsMaxY = Math.max(boundsMaxY, y);
        }
        
        bounds = new Rectangle(boundsMinX, boundsMinY, boundsMaxX - boundsMinX, boundsMaxY - boundsMinY);
	}
	
    @Override
    public void scale(final Vector2 origin, final float xScale, final float yScale) {
        final double centerX = origin.getX();
        final double centerY = origin.getY();
        for (final SubShape<SpritePoint> pointShape : this.pts) {
            final SpritePoint point = pointShape.getShape();
            final double dx = point.x - centerX;
            final double dy = point.y - centerY;
            // Coordinates truncate toward zero after scaling.
            point.x = (int) (centerX + (dx * xScale));
            point.y = (int) (centerY + (dy * yScale));
        }
        // clear bounds
        this.bounds = null;
    }

    @Override
    public void rotate(final Vector2 origin, final float radians) {
    	// Each vertex rotates and truncates to ints on its own.
    	for (final SubShape<SpritePoint> pointShape : this.pts) {
            final SpritePoint point = pointShape.getShape();
            point.rotate(origin, radians);
        }
        // clear bounds
        this.bounds = null;
    }

}
