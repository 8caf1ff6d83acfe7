package game.spacewar.engine.ui;

import java.awt.Point;

/**
 * Somebody tried to interact with a point that is not within range.
 *
 */
public class PointOutOfRangeException extends InvalidTargetException {
    /**
     * Both points are stored as given. Nothing here checks that better actually lies within range.
     */
    private final Point bad;
    private final Point better;
    
    /**
     * @param bad the bad point
     * @param better a point that's closer
     */
    public PointOutOfRangeException(Point bad, Point better) {
        super("Target outside range");
        
        this.bad = bad;
        this.better = better;
    }

    /**
     * Retrieve the bad point given.
     * @return the bad point
     */
    public Point getBad() {
        return bad;
    }

    /**
     * The closest point we could give you.
     * @return the better point
     */
    public Point getBetter() {
        return better;
    }
}
