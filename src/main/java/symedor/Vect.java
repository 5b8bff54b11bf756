package symedor;

import java.io.Serializable;

/**
 * A 3D vector. Rotator keeps its basis and face points as Vects, and Workspace saves the basis,
 * so it is serializable.
 */
public class Vect implements Serializable {

    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double z;

    public Vect(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vect copy() {
        return new Vect(x, y, z);
    }

    /**
     * Turns this vector in place, right-handed, about the unit axis (u, v, w) through the origin
     * by angle radians (Rodrigues' formula). About (0, 0, 1) by a quarter turn, (1, 0, 0) becomes
     * (0, 1, 0).
     */
    public void rotateThroughAxisUVW(double u, double v, double w, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double dot = (u * x + v * y + w * z) * (1 - cos);
        double nx = x * cos + (v * z - w * y) * sin + u * dot;
        double ny = y * cos + (w * x - u * z) * sin + v * dot;
        double nz = z * cos + (u * y - v * x) * sin + w * dot;
        x = nx;
        y = ny;
        z = nz;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
