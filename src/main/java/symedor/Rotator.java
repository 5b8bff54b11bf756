/*
 * Keeps a rotatable basis (bx, by, bz) and maps points of a cube spanning -90 to 90 through it
 * with trans. grid samples each face at L by L points and thirdsGrid holds each face's centre
 * square; subclasses turn these into Polygons, built only for faces passing the winding test.
 * getFace and isInner hit-test screen points, the rotate methods turn the basis in place, and
 * getBasisXYZangles reads it back as three angles.
 */
package symedor;

import javafx.collections.ObservableList;
import javafx.scene.shape.Polygon;

import utils.Utils;

public abstract class Rotator {
    /**
     * Indexed [face][row][column]; faces 0/1 lie at x = -90/90, 2/3 at y = -90/90, 4/5 at z =
     * -90/90.
     */
    public Vect[][][] grid;
    /**
     * Four corners per face at ±30, the middle third of -90..90; in every row entries 0 and 3 are
     * diagonal.
     */
    public Vect[][] thirdsGrid;
    /**
     * trans maps v to scale * (v.x*bx + v.y*by + v.z*bz).
     */
    public Vect bx;
    public Vect by;
    public Vect bz;
    /**
     * Entries 0, 1 and 2 feed the facing test; the polygon visits them in order 0, 1, 3, 2.
     */
    private int[][] seqs = { // corner indices of each face's quadrilateral
        {4, 0, 6, 2},
        {1, 5, 3, 7},
        {4, 5, 0, 1},
        {2, 3, 6, 7},
        {0, 1, 2, 3},
        {5, 4, 7, 6}};

    /**
     * L must be at least 2, since fillGridParam divides by L - 1.
     */
    public Rotator(int L) {
        bx = new Vect(0.8545412868265307, 0.14439458643085712, -0.4989082005705988);
        by = new Vect(0.1487054702082722, 0.8523449841822306, 0.501392771377964);
        bz = new Vect(0.4976403040869748, -0.5026512026038196, 0.7068917146874227);
        fillGridParam(L);
        fillThirdsGrid();
    }

    /**
     * Integer division: L = 4 gives -90, -30, 30, 90, while L = 8 gives -90 + 180/7 = -65, so
     * steps can be uneven.
     */
    public final void fillGridParam(int L) {
        grid = new Vect[6][L][L];
        for (int z = 0; z < L; z++) {
            for (int y = 0; y < L; y++) {
                grid[0][z][y] = new Vect(-90, -90 + y * 180 / (L - 1), -90 + z * 180 / (L - 1));
                grid[1][z][y] = new Vect(90, -90 + y * 180 / (L - 1), -90 + z * 180 / (L - 1));
            }
        }
        for (int z = 0; z < L; z++) {
            for (int x = 0; x < L; x++) {
                grid[2][z][x] = new Vect(-90 + x * 180 / (L - 1), -90, -90 + z * 180 / (L - 1));
                grid[3][z][x] = new Vect(-90 + x * 180 / (L - 1), 90, -90 + z * 180 / (L - 1));
            }
        }
        for (int y = 0; y < L; y++) {
            for (int x = 0; x < L; x++) {
                grid[4][y][x] = new Vect(-90 + x * 180 / (L - 1), -90 + y * 180 / (L - 1), -90);
                grid[5][y][x] = new Vect(-90 + x * 180 / (L - 1), -90 + y * 180 / (L - 1), 90);
            }
        }
    }

    public final void fillThirdsGrid() {
        thirdsGrid = new Vect[6][4];
        thirdsGrid[0] = new Vect[]{new Vect(-90, -30, 30), new Vect(-90, -30, -30),
            new Vect(-90, 30, 30), new Vect(-90, 30, -30)};
        thirdsGrid[1] = new Vect[]{new Vect(90, -30, -30), new Vect(90, -30, 30),
            new Vect(90, 30, -30), new Vect(90, 30, 30)};
        thirdsGrid[2] = new Vect[]{new Vect(-30, -90, 30), new Vect(30, -90, 30),
            new Vect(-30, -90, -30), new Vect(30, -90, -30)};
        thirdsGrid[3] = new Vect[]{new Vect(-30, 90, -30), new Vect(30, 90, -30),
            new Vect(-30, 90, 30), new Vect(30, 90, 30)};
        thirdsGrid[4] = new Vect[]{new Vect(-30, -30, -90), new Vect(30, -30, -90),
            new Vect(-30, 30, -90), new Vect(30, 30, -90)};
        thirdsGrid[5] = new Vect[]{new Vect(30, -30, 90), new Vect(-30, -30, 90),
            new Vect(30, 30, 90), new Vect(-30, 30, 90)};
    }

    public abstract Polygon[] getPolygons();

    public abstract Polygon getThirdsPolygon(int face);

    /**
     * Faces failing the facing test leave null slots, which getFace skips.
     */
    public Polygon[] getPolygonsFromCornerVects(Vect[] corns) {
        Polygon[] polys = new Polygon[6];
        for (int lp = 0; lp < 6; lp++) {
            polys[lp] = getPolygonFromCornerVects(lp, corns);
        }
        return polys;
    }

    public Polygon getPolygonFromCornerVects(int face, Vect[] corns) {
        // normalZ is (y1-y0)(x2-x0) - (y2-y0)(x1-x0); c0=(0,0), c1=(1,0), c2=(0,1) gives -1 and a
        // polygon, while swapping c1 and c2 gives 1 and null.
        double normalZ = (corns[seqs[face][1]].y - corns[seqs[face][0]].y)
                * (corns[seqs[face][2]].x - corns[seqs[face][0]].x)
                - (corns[seqs[face][2]].y - corns[seqs[face][0]].y)
                * (corns[seqs[face][1]].x - corns[seqs[face][0]].x);
        if (normalZ < 0) {
            return new Polygon(new double[]{
                corns[seqs[face][0]].x, corns[seqs[face][0]].y,
                corns[seqs[face][1]].x, corns[seqs[face][1]].y,
                corns[seqs[face][3]].x, corns[seqs[face][3]].y,
                corns[seqs[face][2]].x, corns[seqs[face][2]].y
            });
        }
        return null;
    }

    /**
     * Same test on the points in array order, with reals[3] taken as diagonal to reals[0] as in
     * thirdsGrid.
     */
    public Polygon getPolygonFromRealVects(Vect[] reals) {
        double normalZ = (reals[1].y - reals[0].y) * (reals[2].x - reals[0].x)
                - (reals[2].y - reals[0].y) * (reals[1].x - reals[0].x);
        if (normalZ < 0) {
            return new Polygon(new double[]{reals[0].x, reals[0].y, reals[1].x, reals[1].y,
                reals[3].x, reals[3].y, reals[2].x, reals[2].y});
        }
        return null;
    }

    /**
     * Returns the lowest face index whose polygon holds the point, else -1.
     */
    public int getFace(double mx, double my, Polygon[] polygons) {
        for (int lp = 0; lp < 6; lp++) {
            if (polygons[lp] != null && polygons[lp].contains(mx, my)) {
                return lp;
            }
        }
        return -1;
    }

    /**
     * Works on copies, leaving the basis unchanged. Each angle comes from atan2 on the copies as
     * earlier turns left them, so the z, y, x order matters; stored angles are the negated turns.
     */
    public double[] getBasisXYZangles() {
        double[] angles = new double[3];
        Vect copyBx = bx.copy();
        Vect copyBy = by.copy();
        Vect copyBz = bz.copy();
        double angle = (copyBx.x==0 && copyBx.y==0 ? 0 : -Math.atan2(copyBx.y, copyBx.x));
        angles[2] = -angle;
        rotateBasisAboutPQRThroughA(copyBx, copyBy, copyBz, 0, 0, 1, angle);
        angle = Math.atan2(copyBx.z, copyBx.x);
        angles[1] = -angle;
        rotateBasisAboutPQRThroughA(copyBx, copyBy, copyBz, 0, 1, 0, angle);
        angle = Math.atan2(copyBz.y, copyBz.z);
        angles[0] = -angle;
        rotateBasisAboutPQRThroughA(copyBx, copyBy, copyBz, 1, 0, 0, angle);
        return angles;
    }

    /**
     * Normalises the axis before turning all three vectors; a zero axis yields NaN components.
     */
    public void rotateBasisAboutPQRThroughA(Vect tx, Vect ty, Vect tz, double p, double q, double r, double a) {
        double len = Math.sqrt(p * p + q * q + r * r);
        p /= len;
        q /= len;
        r /= len;
        tx.rotateThroughAxisUVW(p, q, r, a);
        ty.rotateThroughAxisUVW(p, q, r, a);
        tz.rotateThroughAxisUVW(p, q, r, a);
    }

    /**
     * The axis (-yd, xd, 0)/len is perpendicular to the drag: a drag of (3,4) gives axis (-0.8,
     * 0.6, 0) and angle -5 / Utils.rotationSmoothness. A zero drag is only printed, then 0/0 makes
     * the axis NaN.
     */
    public void rotateBasisVectors(double xd, double yd) {
        double len = Math.sqrt(xd * xd + yd * yd);
        if (len == 0) {
            System.out.println("LEN 0");
        }
        double angle = -len / Utils.rotationSmoothness;
        bx.rotateThroughAxisUVW(-yd / len, xd / len, 0, angle);
        by.rotateThroughAxisUVW(-yd / len, xd / len, 0, angle);
        bz.rotateThroughAxisUVW(-yd / len, xd / len, 0, angle);
    }

    /**
     * Turns the stored basis in place, as the four-vector overload does for given vectors.
     */
    public void rotateBasisAboutPQRThroughA(double p, double q, double r, double a) {
        double len = Math.sqrt(p * p + q * q + r * r);
        p /= len;
        q /= len;
        r /= len;
        bx.rotateThroughAxisUVW(p, q, r, a);
        by.rotateThroughAxisUVW(p, q, r, a);
        bz.rotateThroughAxisUVW(p, q, r, a);
    }

    /**
     * For v = (1,0,0) and scale 2 the result is 2 * bx.
     */
    public Vect trans(Vect v, double scale) {
        return new Vect(scale * (v.x * bx.x + v.y * by.x + v.z * bz.x), scale * (v.x * bx.y + v.y * by.y + v.z * bz.y),
                scale * (v.x * bx.z + v.y * by.z + v.z * bz.z));
    }

    public void showBasis() {
        System.out.println("bx = " + bx);
        System.out.println("by = " + by);
        System.out.println("bz = " + bz);
    }

    public void showBasis(Vect basis0, Vect basis1, Vect basis2) {
        System.out.println("BASIS 0 = " + basis0);
        System.out.println("BASIS 1 = " + basis1);
        System.out.println("BASIS 2 = " + basis2);
    }
    
    /**
     * Prints the point and the centre square's coordinates, then tests containment.
     */
    public boolean isInner(int face, double mx, double my) {
        Polygon thirdsPolygon = this.getThirdsPolygon(face);
        System.out.println("IS INNER: mx=" + mx + " my=" + my);
        ObservableList<Double> points = thirdsPolygon.getPoints();
        for (Double point : points) {
            System.out.println("IS INNER: point=" + point);
        }
        return thirdsPolygon.contains(mx, my);
    }
}
