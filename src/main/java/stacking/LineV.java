/*
 * Vertical segment: level is the start's shifted x and min/max bound y. A move updates whichever
 * bound the moved end held, and crosses tests against a horizontal line.
 */
package stacking;

import java.awt.Point;

public class LineV extends Line {

    public LineV(int num, Point str, Point end) {
        super(num, str.x, str, end);
        if (str.y < end.y) {
            this.min = strPoint.y;
            this.max = endPoint.y;
        } else {
            this.min = endPoint.y;
            this.max = strPoint.y;
        }
    }

    public LineV(Point strPoint, Point endPoint, int level, int min, int max) {
        super(strPoint, endPoint, level, min, max);
    }

    @Override
    public void moveStr(Point strNew) {
        // When both ends share one y, min is the bound replaced.
        if (this.min == this.strPoint.y) {
            this.min = strNew.y;
        } else {
            this.max = strNew.y;
        }
        this.strPoint = strNew;
    }

    @Override
    public void moveEnd(Point endNew) {
        if (this.min == this.endPoint.y) {
            this.min = endNew.y;
        } else {
            this.max = endNew.y;
        }
        this.endPoint = endNew;
    }

    @Override
    public Point crosses(Line line) {
        // A line from (4,2) to (4,8) and a horizontal at y=5 spanning x 0 to 10 give (4,5); a
        // horizontal at y=2 is rejected, one at y=8 accepted.
        if (this.min < line.level && line.level <= this.max && line.min < this.level && this.level < line.max) {
            return new Point(this.level, line.level);
        }
        return null;
    }
}
