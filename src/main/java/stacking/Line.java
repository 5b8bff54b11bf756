/*
 * Models an axis-aligned segment: level is the fixed coordinate and min/max the span along the
 * other axis, which LineH and LineV fill, update through moveStr and moveEnd, and test in crosses.
 * The layer constructor shifts both points diagonally, an offset that LineCross.shiftPt removes.
 */
package stacking;

import java.awt.Point;

public abstract class Line {
    public Point strPoint;
    public Point endPoint;
    public int level;
    public int min;
    public int max;

    public Line(int v, Point str, Point end) {
        // Layer 3 gives a zero shift, so the points are copied unmoved and min and max stay 0.
        this(3, v, str, end);
    }

    public Line(Point strPoint, Point endPoint, int level, int min, int max) {
        this.strPoint = strPoint;
        this.endPoint = endPoint;
        this.level = level;
        this.min = min;
        this.max = max;
    }

    /**
     * Offsets layer num by (3 - num) * Stacker.K on both axes. For num = 1 the shift is 6, so (2,5)
     * becomes (8,11). This constructor leaves min and max for subclasses to set.
     */
    public Line(int num, int v, Point str, Point end) {
        int shift = (3 - num) * Stacker.K;
        level = shift + v;
        strPoint = new Point(shift + str.x, shift + str.y);
        endPoint = new Point(shift + end.x, shift + end.y);
    }

    public abstract Point crosses(Line line);

    public abstract void moveStr(Point strNew);

    public abstract void moveEnd(Point endNew);

    /**
     * The copy shares the original's Point objects, and anything not a LineH is rebuilt as a
     * LineV.
     */
    public Line copy() {
        if (this instanceof LineH) {
            return new LineH(this.strPoint, this.endPoint, this.level, this.min, this.max);
        }
        return new LineV(this.strPoint, this.endPoint, this.level, this.min, this.max);
    }

    @Override
    public String toString() {
        return "(" + strPoint.x + "," + strPoint.y + ") --> ("
                + endPoint.x + "," + endPoint.y + ")";
    }
}
