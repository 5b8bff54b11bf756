package cube;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import symedor.Main;
import symedor.TestApp;
import symedor.Vect;

import utils.Utils;

/**
 * Reads the game cube's stickers and finds where they show on screen. Cubelet (x, y, z) sits at
 * index x + N*y + N*N*z; its face f lies on the plane -90 (even f) or +90 (odd f) of axis f/2.
 */
final class CubeProbe {

    private CubeProbe() {
    }

    static CubeGroup group() {
        return Main.cubeFunc.getCubeGroup();
    }

    static TwistTimer timer() {
        return Main.cubeFunc.getTwistTimer();
    }

    /** subNum * 4 + o of every face of every cubelet, -1 where the cubelet has no such face. */
    static int[][] stickers() {
        Cubelet[] cubelets = group().getCubelets();
        int[][] result = new int[cubelets.length][6];
        for (int c = 0; c < cubelets.length; c++) {
            for (int f = 0; f < 6; f++) {
                Face face = cubelets[c].faces[f];
                result[c][f] = face == null ? -1 : face.subNum * 4 + face.o;
            }
        }
        return result;
    }

    /** Cube coordinates of the centre of the sticker on face f of cubelet number c. */
    static Vect centre(int c, int f) {
        int n = Utils.N;
        int[] idx = {c % n, (c / n) % n, c / (n * n)};
        double[] v = new double[3];
        for (int a = 0; a < 3; a++) {
            v[a] = -90 + (idx[a] + 0.5) * 180.0 / n;
        }
        v[f / 2] = f % 2 == 0 ? -90 : 90;
        return new Vect(v[0], v[1], v[2]);
    }

    /** Scene point of a cube point, projected as CubeRotator does for the perspective camera. */
    static double[] scene(Vect cubePoint) {
        Vect w = Main.cubeFunc.getCubeRot().trans(cubePoint, Utils.scaleValue);
        double alpha = Main.d / (Main.d + w.z - 100);
        return new double[]{alpha * w.x + 299, alpha * w.y + 299};
    }

    static int visibleFace() {
        javafx.scene.shape.Polygon[] polygons = Main.cubeFunc.getCubeRot().getPolygons();
        for (int f = 0; f < 6; f++) {
            if (polygons[f] != null) {
                return f;
            }
        }
        throw new AssertionError("no face faces the viewer");
    }

    /** Where the sticker with this subNum is now: {cubelet, face}. */
    static int[] find(int subNum) {
        Cubelet[] cubelets = group().getCubelets();
        for (int c = 0; c < cubelets.length; c++) {
            for (int f = 0; f < 6; f++) {
                if (cubelets[c].faces[f] != null && cubelets[c].faces[f].subNum == subNum) {
                    return new int[]{c, f};
                }
            }
        }
        throw new AssertionError("sticker " + subNum + " is gone");
    }

    static void mouse(javafx.event.EventType<MouseEvent> type, MouseButton button, double[] p) {
        TestApp.mouse(Main.cubeFunc.getScene(), type, button, p[0], p[1]);
    }

    static void waitTwistsDone() throws Exception {
        TestApp.waitFor("the twists to end", () -> !timer().getState().isTwisting());
    }

    /** A solved cube of size n, not rotating, on the game scene. */
    static void freshCube(int n) throws Exception {
        waitTwistsDone();
        TestApp.run(() -> {
            Main.loadCubeScene();
            if (!Main.cubeFunc.getCubeMenuBar().getRotateMenuItem().getText().equals("Rotate")) {
                Main.cubeFunc.getCubeMenuBar().getRotateMenuItem().fire();
            }
            TestApp.item(Main.cubeFunc.getCubeMenuBar(), n + " x " + n + " x " + n).fire();
            TestApp.item(Main.cubeFunc.getCubeMenuBar(), "New Cube").fire();
        });
        TestApp.waitFor("the cube to stand still", () -> !timer().getState().looping);
    }
}
