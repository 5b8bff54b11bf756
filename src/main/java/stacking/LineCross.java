/*
 * Pairs a line index with a crossing point; shiftPt undoes Line's layer offset by subtracting (3 -
 * n) * Stacker.K from both coordinates.
 */
package stacking;

import java.awt.Point;

public class LineCross {
    public int lineNum;
    public Point point;

    public LineCross(int lineNum, Point point) {
        this.lineNum = lineNum;
        this.point = point;
    }

    @Override
    public String toString() {
        return "lineNum = " + lineNum + " point=" + point;
    }

    public Point shiftPt(int n) {
        int sft = (3 - n) * Stacker.K;
        return new Point(point.x - sft, point.y - sft);
    }
}
