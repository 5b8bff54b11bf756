/*
 * Horizontal segment: level is the start's shifted y and min/max bound x. A move updates whichever
 * bound the moved end held, and crosses tests against a vertical line.
 */
package stacking;

import java.awt.Point;

public class LineH extends Line {

    public LineH(int num, Point str, Point end) {
        super(num, str.y, str, end);
        if (str.x < end.x) {
            this.min = strPoint.x;
            this.max = endPoint.x;
        } else {
            this.min = endPoint.x;
            this.max = strPoint.x;
        }
    }

    public LineH(Point strPoint, Point endPoint, int level, int min, int max) {
        super(strPoint, endPoint, level, min, max);
    }

    @Override
    public void moveStr(Point strNew) {
        // When both ends share one x, min is the bound replaced.
        if (this.min == this.strPoint.x) {
            this.min = strNew.x;
        } else {
            this.max = strNew.x;
        }
        this.strPoint = strNew;
    }

    @Override
    public void moveEnd(Point endNew) {
        if (this.min == this.endPoint.x) {
            this.min = endNew.x;
        } else {
            this.max = endNew.x;
        }
        this.endPoint = endNew;
    }

    @Override
    public Point crosses(Line line) {
        // A line from (0,5) to (10,5) and a vertical at x=4 spanning y 2 to 8 give (4,5); a
        // vertical at x=0 is rejected, one at x=10 accepted.
        if (this.min < line.level && line.level <= this.max && line.min < this.level && this.level < line.max) {
            return new Point(line.level, this.level);
        }
        return null;
    }
}
