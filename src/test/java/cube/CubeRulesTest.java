/*
 * Checks the cube's rules below the menus where it can. Twists applied through CubeGroup's update
 * methods are compared with a separate model that moves stickers as doubled integer coordinates
 * and normals. Twist codes, with the axis in the bits from 30 up and three bits per slice, are
 * read back from the twist list after timed twists, grinds and scrambles. It also checks that the
 * drawn cubelet angles agree with CubeRotator's basis, how TwistPress turns a drag into a code,
 * what is refused while a twist runs, and how MediaUtils finds sound paths.
 */
package cube;

import static cube.CubeProbe.group;
import static cube.CubeProbe.timer;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static symedor.TestApp.fx;
import static symedor.TestApp.item;
import static symedor.TestApp.run;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import javafx.geometry.Point3D;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Rotate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import symedor.Main;
import symedor.TestApp;
import symedor.Vect;

import utils.FileUtils;
import utils.MediaUtils;
import utils.Utils;

/** The rules the game's jobs rest on: twists, their codes, undo, refusals, presses, sound paths. */
class CubeRulesTest {

    @BeforeAll
    static void startApp() throws Exception {
        TestApp.start();
        // Fixes the twist smoothness for every test here, since the speed slider in GameJobsTest
        // changes it and that test then sets it back to 3.
        Utils.twistSmoothness = 3;
    }

    /**
     * Where a sticker at doubled cube coordinates p (each -(N-1)..N-1) with outward normal n goes
     * under a right-handed quarter turn about the axis: {p..., n...}.
     */
    private static int[] quarter(int axis, int[] p, int[] n) {
        // The two axes other than the turning one, in cyclic order, so (a, b) turns as (x, y) does
        // about z. With axis 2, a = 0 and b = 1, and point (1, 0, 0) goes to (0, 1, 0), the same
        // right-handed sense as Vect.rotateThroughAxisUVW. The clones keep the coordinate on the
        // turning axis.
        int a = (axis + 1) % 3;
        int b = (axis + 2) % 3;
        int[] q = p.clone();
        int[] m = n.clone();
        q[a] = -p[b];
        q[b] = p[a];
        m[a] = -n[b];
        m[b] = n[a];
        return new int[]{q[0], q[1], q[2], m[0], m[1], m[2]};
    }

    /** The subNums after turning slice slc about axis by turns right-handed quarter turns. */
    private static int[][] expectedSubNums(int[][] before, int axis, int slc, int turns) {
        int n = Utils.N;
        int[][] after = new int[before.length][];
        for (int c = 0; c < before.length; c++) {
            // Starts from a copy so that stickers outside the turning slice keep their entries;
            // only stickers that move are written below.
            after[c] = before[c].clone();
        }
        for (int c = 0; c < before.length; c++) {
            // Cubelet number c back to (x, y, z) indices, the inverse of c = x + N*y + N*N*z. Only
            // cubelets whose index on the axis equals slc take part.
            int[] idx = {c % n, (c / n) % n, c / (n * n)};
            if (idx[axis] != slc) {
                continue;
            }
            for (int f = 0; f < 6; f++) {
                if (before[c][f] < 0) {
                    continue;
                }
                // Doubled, centred coordinates keep the turn in integers: for N = 3 the indices 0,
                // 1, 2 become -2, 0, 2, so the cube's centre is the origin and a quarter turn only
                // swaps and negates entries.
                int[] p = {2 * idx[0] - n + 1, 2 * idx[1] - n + 1, 2 * idx[2] - n + 1};
                int[] normal = new int[3];
                // Face f's outward normal is -1 on axis f/2 for even f and +1 for odd f, the same
                // face planes CubeProbe.centre uses.
                normal[f / 2] = f % 2 == 0 ? -1 : 1;
                int[] moved = {p[0], p[1], p[2], normal[0], normal[1], normal[2]};
                // (turns + 4) % 4 turns a negative count into right-handed quarters: -1 becomes 3,
                // while 1 and 2 stay as they are.
                for (int t = 0; t < (turns + 4) % 4; t++) {
                    moved = quarter(axis, new int[]{moved[0], moved[1], moved[2]}, new int[]{moved[3], moved[4], moved[5]});
                }
                // Back from doubled coordinates to a cubelet number: for N = 3, point (-2, 0, 2)
                // gives indices (0, 1, 2) and so cubelet 0 + 3 + 18 = 21.
                int to = (moved[0] + n - 1) / 2 + n * ((moved[1] + n - 1) / 2) + n * n * ((moved[2] + n - 1) / 2);
                // The single nonzero entry of the turned normal picks the face: -x gives 0, +x
                // gives 1, -y gives 2, +y gives 3, -z gives 4 and +z gives 5.
                int face = moved[3] != 0 ? (moved[3] < 0 ? 0 : 1) : moved[4] != 0 ? (moved[4] < 0 ? 2 : 3) : (moved[5] < 0 ? 4 : 5);
                after[to][face] = before[c][f];
            }
        }
        return after;
    }

    /**
     * Drops the turn count o from each subNum * 4 + o entry, so stickers can be compared by place
     * alone. The model predicts where a sticker goes but not its new o. An entry of -1 stays -1.
     */
    private static int[][] subNums(int[][] stickers) {
        int[][] result = new int[stickers.length][6];
        for (int c = 0; c < stickers.length; c++) {
            for (int f = 0; f < 6; f++) {
                result[c][f] = stickers[c][f] < 0 ? -1 : stickers[c][f] / 4;
            }
        }
        return result;
    }

    @Test
    void quarterAndHalfTwistsOfEndAndInnerSlicesMoveTheRightStickers() throws Exception {
        CubeProbe.freshCube(3);
        for (int axis = 0; axis < 3; axis++) {
            for (int slc = 0; slc < 3; slc++) {
                int a = axis;
                int s = slc;
                int[][] before = fx(CubeProbe::stickers);
                // Every slice of every axis is tested on the same solved cube, since each round
                // returns the cube to before. After a single twist only subNums are compared;
                // after the inverse twist, and after two quarters, whole entries are compared,
                // turns included.
                run(() -> group().updateP1M1(a, s, 1));
                assertTrue(Arrays.deepEquals(expectedSubNums(subNums(before), a, s, 1), subNums(fx(CubeProbe::stickers))),
                        "quarter twist +1 of axis " + a + " slice " + s);
                run(() -> group().updateP1M1(a, s, -1));
                assertTrue(Arrays.deepEquals(before, fx(CubeProbe::stickers)), "+1 then -1 restores, turns included");
                run(() -> group().update2(a, s));
                assertTrue(Arrays.deepEquals(expectedSubNums(subNums(before), a, s, 2), subNums(fx(CubeProbe::stickers))),
                        "half twist of axis " + a + " slice " + s);
                int[][] half = fx(CubeProbe::stickers);
                // A half twist brings the cube back to before, and then two quarter twists must
                // give exactly the half state. This shows that two quarters leave each o as one
                // half twist does.
                run(() -> {
                    group().update2(a, s);
                    group().updateP1M1(a, s, 1);
                    group().updateP1M1(a, s, 1);
                });
                assertTrue(Arrays.deepEquals(half, fx(CubeProbe::stickers)), "two quarters make the half, turns included");
                run(() -> group().update2(a, s));
                assertTrue(Arrays.deepEquals(before, fx(CubeProbe::stickers)));
            }
        }
        int[][] solved = fx(CubeProbe::stickers);
        Cubelet[] old = fx(() -> group().getCubelets());
        // A twist and a basis rotation are made before reset. This shows that reset builds a
        // solved cube from new cubelets while keeping the view's rotation.
        run(() -> {
            Main.cubeFunc.getCubeRot().rotateBasisVectors(30, -50);
            group().updateP1M1(0, 0, 1);
            group().reset();
        });
        assertTrue(Arrays.deepEquals(solved, fx(CubeProbe::stickers)), "reset solves the cube");
        assertFalse(fx(() -> group().getChildren().contains(old[0])), "its old cubelets leave the scene");
        assertTrue(fx(() -> group().getChildren().containsAll(Arrays.asList(group().getCubelets()))), "the new ones show");
        // Cubelet 13 (1 + 3 + 9) is the middle of a 3x3x3. Its ry angle must equal the basis Y
        // angle, which comes in radians and is converted here to degrees.
        assertEquals(Math.toDegrees(fx(() -> Main.cubeFunc.getCubeRot().getBasisXYZangles())[1]),
                group().getCubelets()[13].ry.getAngle(), 1e-9, "turned as the cube is");
    }

    /** A cube point as the cubelets draw it after their rotations rz, ry, rx (Cubelet's order). */
    private static Point3D drawn(double[] angles, Vect p) {
        // Applies X first, then Y, then Z, which is how a node whose transforms are listed rz, ry,
        // rx moves a point. Matching CubeRotator.trans shows that getBasisXYZangles rebuilds the
        // basis.
        Point3D q = new Rotate(Math.toDegrees(angles[0]), Rotate.X_AXIS).transform(p.x, p.y, p.z);
        q = new Rotate(Math.toDegrees(angles[1]), Rotate.Y_AXIS).transform(q);
        return new Rotate(Math.toDegrees(angles[2]), Rotate.Z_AXIS).transform(q);
    }

    @Test
    void theCubeIsDrawnWhereItsBasisSaysAndATwistEndsWhereItsStateUpdateDoes() throws Exception {
        CubeProbe.freshCube(3);
        CubeRotator rot = Main.cubeFunc.getCubeRot();
        run(() -> rot.rotateBasisVectors(30, -50));
        Vect p = new Vect(-90, 30, 60);
        Vect basis = rot.trans(p, 1);
        Point3D shown = drawn(rot.getBasisXYZangles(), p);
        assertArrayEquals(new double[]{basis.x, basis.y, basis.z}, new double[]{shown.getX(), shown.getY(), shown.getZ()}, 1e-6);
        // a right-handed quarter turn about each cube axis, as updateP1M1(axis, slc, +1) moves stickers
        Vect[] turned = {new Vect(-90, -60, 30), new Vect(60, 30, 90), new Vect(-30, -90, 60)};
        // Each entry is p = (-90, 30, 60) after a right-handed quarter turn. About x, (y, z)
        // becomes (-z, y), giving (-90, -60, 30). About y, (z, x) becomes (-x, z), giving (60, 30,
        // 90). About z, (x, y) becomes (-y, x), giving (-30, -90, 60). The angles at the twist's
        // last frame, QT, must put p where the basis puts the turned point.
        for (int axis = 0; axis < 3; axis++) {
            Vect expected = rot.trans(turned[axis], 1);
            Point3D lastFrame = drawn(rot.getTwistXYZangles(axis, TwistTimer.QT), p);
            assertArrayEquals(new double[]{expected.x, expected.y, expected.z},
                    new double[]{lastFrame.getX(), lastFrame.getY(), lastFrame.getZ()}, 1e-6, "axis " + axis);
        }
    }

    @Test
    void anEndSliceTurnTurnsItsOwnFaceAndAnInnerOneDoesNot() throws Exception {
        CubeProbe.freshCube(3);
        run(() -> group().updateP1M1(0, 1, 1));
        // With N = 3, every third cubelet number has x index 0. These nine cubelets form the -x
        // slice, whose face 0 stickers are not turned by the inner twist at x index 1.
        for (int c = 0; c < 27; c += 3) {
            assertEquals(0, group().getCubelets()[c].faces[0].o, "face 0 keeps its turns under an inner twist");
        }
        run(() -> group().updateP1M1(0, 0, 1));
        // Cubelet 12 is (0, 1, 1), the middle of the -x face. Its subNum 4 is sticker 4 of face
        // 0's nine, so an end-slice turn keeps it in place and raises its o to 1.
        Face centre = group().getCubelets()[12].faces[0];
        assertEquals(0 * 9 + 4, centre.subNum, "the centre sticker stays");
        assertEquals(1, centre.o, "and turns a quarter");
    }

    @Test
    void animatedTwistsEndInTheStateTheirCodeSays() throws Exception {
        CubeProbe.freshCube(3);
        int[][] before = fx(CubeProbe::stickers);
        // axis 1: slice 0 by -1 (code 6), slice 2 by +2 (code 2)
        int twist = (1 << 30) | (6 << 0) | (2 << 6);
        run(() -> timer().tryNormalTwist(twist));
        CubeProbe.waitTwistsDone();
        // Slices 0 and 2 are disjoint, so applying the model's two turns one after the other gives
        // the state of the single animated twist. The code is expected back in the twist list
        // unchanged.
        int[][] expected = expectedSubNums(expectedSubNums(subNums(before), 1, 0, -1), 1, 2, 2);
        assertTrue(Arrays.deepEquals(expected, subNums(fx(CubeProbe::stickers))));
        assertEquals(twist, (int) fx(() -> Main.cubeFunc.getTwists().getLast()));
    }

    @Test
    void grindAndScrambleCodesAreReadBackAsTheirSliceTurns() throws Exception {
        CubeProbe.freshCube(3);
        run(() -> timer().grind());
        CubeProbe.waitTwistsDone();
        run(() -> timer().grind());
        CubeProbe.waitTwistsDone();
        LinkedList<Integer> twists = fx(() -> new LinkedList<>(Main.cubeFunc.getTwists()));
        // On a 3x3x3 every grind code holds slice codes 3, 4 and 3, which the messages read as +3,
        // -3 and +3.
        for (int t : twists) {
            assertEquals(3, t & 7, "slice 0 turns +3");
            assertEquals(4, (t >>> 3) & 7, "slice 1 turns -3");
            assertEquals(3, (t >>> 6) & 7, "slice 2 turns +3");
        }
        // Each grind uses the next axis: from axis a the next grind's axis is (a + 1) % 3, so axis
        // 2 is followed by axis 0.
        assertEquals(((twists.get(0) >>> 30) + 1) % 3, twists.get(1) >>> 30, "the axis moves on");
        run(() -> timer().scramble('h'));
        CubeProbe.waitTwistsDone();
        // The 'h' scramble is checked only for slice code 7, in each of the three slices of each
        // twist it records.
        for (int t : fx(() -> new LinkedList<>(Main.cubeFunc.getTwists()))) {
            for (int slc = 0; slc < 3; slc++) {
                assertTrue(((t >>> (3 * slc)) & 7) != 7, "no slice code 7");
            }
        }
        // Undo all with true must leave the twist list empty once its replay ends.
        run(() -> timer().toggleUndoAll(true));
        CubeProbe.waitTwistsDone();
        assertTrue(fx(() -> Main.cubeFunc.getTwists().isEmpty()));
    }

    @Test
    void undoAllRestoresAMixOfTwistsGrindsAndScrambles() throws Exception {
        CubeProbe.freshCube(4);
        int[][] solved = fx(CubeProbe::stickers);
        // A 4x4x4 gets one hand twist (axis 2, slice 1, code 1), a grind and an 'l' scramble, all
        // undone through the menu. Whole entries, turns included, must then match the solved cube.
        run(() -> timer().tryNormalTwist((2 << 30) | (1 << 3)));
        CubeProbe.waitTwistsDone();
        run(() -> timer().grind());
        CubeProbe.waitTwistsDone();
        run(() -> timer().scramble('l'));
        CubeProbe.waitTwistsDone();
        run(() -> item(Main.cubeFunc.getCubeMenuBar(), "Undo All").fire());
        CubeProbe.waitTwistsDone();
        assertTrue(Arrays.deepEquals(solved, fx(CubeProbe::stickers)));
    }

    @Test
    void sizeNewCubeAndCrossingTwistsAreRefusedWhileTwisting() throws Exception {
        CubeProbe.freshCube(3);
        // Everything runs in one FX task, so the first twist (axis 0, slice 0, code 1) is still
        // running when the other calls arrive.
        Object[] seen = fx(() -> {
            CubeGroup groupBefore = group();
            timer().tryNormalTwist(1);
            item(Main.cubeFunc.getCubeMenuBar(), "5 x 5 x 5").fire();
            item(Main.cubeFunc.getCubeMenuBar(), "New Cube").fire();
            // Axis 1 differs from the running axis 0 and is refused. The repeated code 1 asks for
            // slice 0 again and is refused. 1 << 3 is slice 1 of axis 0, which is free, so it is
            // taken and the list holds two twists.
            timer().tryNormalTwist((1 << 30) | 1);
            timer().tryNormalTwist(1);
            timer().tryNormalTwist(1 << 3);
            boolean scramble = timer().toggleContinualScramble(true);
            boolean grind = timer().toggleContinualGrind(true);
            return new Object[]{Utils.N, group() == groupBefore, Main.cubeFunc.getTwists().size(),
                ((RadioMenuItem) item(Main.cubeFunc.getCubeMenuBar(), "3 x 3 x 3")).isSelected(), scramble, grind};
        });
        assertArrayEquals(new Object[]{3, true, 2, true, false, false}, seen,
                "size, New Cube, another axis, a slice in motion and continuous runs are refused; a free slice on the same axis is not");
        CubeProbe.waitTwistsDone();
    }

    @Test
    void twistPressReadsAxisSliceAndDirectionFromTheDrag() {
        double[] upRight = {0, 1, 1, 0}; // north up, east right
        Object[][] cases = {
            // face, sub1, sub2, drag x, drag y (screen, y down), expected twist
            {0, 2, 1, 0.0, -20.0, (2 << 30) | (1 << 6)},
            {0, 2, 1, 20.0, -5.0, (1 << 30) | (6 << 3)},
            {1, 2, 1, 0.0, 20.0, (2 << 30) | (1 << 6)},
            {3, 2, 1, -20.0, 0.0, (2 << 30) | (1 << 6)},
            {4, 2, 1, 0.0, 20.0, 1 << 3},
        };
        // Each case presses at (100, 100) on the given face and sub positions. Screen y grows
        // downward, so a drag of -20 goes up, and every drag is 20 px or more from the press.
        for (Object[] c : cases) {
            TwistPress press = new TwistPress(100, 100, (int) c[0], (int) c[1], (int) c[2], upRight);
            double mx = 100 + (double) c[3];
            double my = 100 + (double) c[4];
            assertTrue(press.isDraggedEnough(mx, my));
            press.setCompass(mx, my);
            press.setAxisSlice();
            assertEquals((int) c[5], press.getTwist(), press.toString());
        }
        TwistPress press = new TwistPress(100, 100, 0, 0, 0, upRight);
        // An 8 px drag along x stays under the threshold. Calling activate alone then marks the
        // press as activated.
        assertFalse(press.isDraggedEnough(108, 100), "8 px is not enough");
        press.activate();
        assertTrue(press.isActivated());
    }

    @Test
    void pressOnTheCubeArmsATwistAndPressOffItRotates() throws Exception {
        CubeProbe.freshCube(3);
        // The centre of the first face CubeRotator draws a polygon for, projected to the scene,
        // lies on the cube; (5, 595) is used as a point off it.
        double[] onFace = fx(() -> {
            int f = CubeProbe.visibleFace();
            double[] v = new double[3];
            v[f / 2] = f % 2 == 0 ? -90 : 90;
            return CubeProbe.scene(new Vect(v[0], v[1], v[2]));
        });
        int[] rotTypes = fx(() -> {
            // Each press is released at once, so the second press does not start during the first.
            // rotType is read between each press and its release.
            CubeProbe.mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, onFace);
            int onCube = timer().getState().rotType;
            CubeProbe.mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, onFace);
            CubeProbe.mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, new double[]{5, 595});
            int offCube = timer().getState().rotType;
            CubeProbe.mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, new double[]{5, 595});
            return new int[]{onCube, offCube};
        });
        // A press on the cube leaves rotation OFF, while a press off it starts MAN rotation, which
        // must stop looping before the next test.
        assertArrayEquals(new int[]{State.OFF, State.MAN}, rotTypes);
        TestApp.waitFor("the rotation to end", () -> !timer().getState().looping);
    }

    @Test
    void soundPathsOfBuiltInAndSavedCubes() throws Exception {
        // Built-in cubes _def3 and _def4 give bare file names, and _def2 gives no sounds at all.
        MediaUtils.setDirAndCubeMusicPathsAndStates("_def3");
        assertEquals("D30.mp3", MediaUtils.cubeMusicPaths[0]);
        MediaUtils.setDirAndCubeMusicPathsAndStates("_def4");
        assertEquals("D45.wav", MediaUtils.cubeMusicPaths[5]);
        MediaUtils.setDirAndCubeMusicPathsAndStates("_def2");
        assertArrayEquals(new String[6], MediaUtils.cubeMusicPaths);
        // Saved sounds sit in ROOT_DIR folders named ____ plus a digit plus the cube name. With
        // ____1Tunes and ____2Tunes both present, only ____2Tunes supplies paths: its mp3 wins
        // over its wav for sound 1, and ____1Tunes's sound 2 is ignored.
        File older = new File(FileUtils.ROOT_DIR, "____1Tunes");
        File newer = new File(FileUtils.ROOT_DIR, "____2Tunes");
        older.mkdirs();
        newer.mkdirs();
        for (String name : new String[]{"_0.wav", "_1.mp3", "_1.wav"}) {
            new File(newer, name).createNewFile();
        }
        new File(older, "_2.wav").createNewFile();
        // A PLAYING state set beforehand shows that reading new paths sets all six states back to
        // 0.
        MediaUtils.cubeMusicStates[1] = MediaUtils.PLAYING;
        MediaUtils.setDirAndCubeMusicPathsAndStates("Tunes");
        assertEquals(newer.getPath() + "/_0.wav", MediaUtils.cubeMusicPaths[0]);
        assertEquals(newer.getPath() + "/_1.mp3", MediaUtils.cubeMusicPaths[1], "mp3 before wav");
        assertNull(MediaUtils.cubeMusicPaths[2], "only the newest folder counts");
        assertArrayEquals(new int[6], MediaUtils.cubeMusicStates);
        FileUtils.deleteFolder(older, true);
        FileUtils.deleteFolder(newer, true);
        // A null name falls back to _def0, the same String instance as the literal.
        MediaUtils.setDirAndCubeMusicPathsAndStates(null);
        assertSame("_def0", MediaUtils.dirName);
    }
}
