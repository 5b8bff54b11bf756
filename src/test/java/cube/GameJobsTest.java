/*
 * Drives the game as a user would: menu items fired by their text, synthetic mouse events on the
 * cube scene, and the settings and help windows. It then checks the sticker state, twist list,
 * MediaUtils state and scene paint that result. CubeProbe reads stickers and projects cube points
 * to the scene, so drags can be aimed at a chosen sticker; run and fx carry work to the FX thread
 * and waitFor polls until animations end. The app and its static state are shared across tests, so
 * most start with freshCube, and most that change the cube, theme or scene set them back.
 */
package cube;

import static cube.CubeProbe.group;
import static cube.CubeProbe.mouse;
import static cube.CubeProbe.timer;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static symedor.TestApp.fx;
import static symedor.TestApp.item;
import static symedor.TestApp.run;
import static symedor.TestApp.waitFor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import javafx.scene.control.Slider;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import symedor.Main;
import symedor.TestApp;
import symedor.Vect;

import utils.FileUtils;
import utils.ImageUtils;
import utils.MediaUtils;
import utils.Utils;

/** The game's jobs, through symedor.Main as it joins its classes. */
class GameJobsTest {

    @BeforeAll
    static void startApp() throws Exception {
        TestApp.start();
        Utils.twistSmoothness = 3;
    }

    private static CubeMenuBar bar() {
        return Main.cubeFunc.getCubeMenuBar();
    }

    /**
     * Looks up the game menu item with this exact text and fires it on the FX thread.
     */
    private static void fire(String text) throws Exception {
        run(() -> item(bar(), text).fire());
    }

    private static LinkedList<Integer> twists() {
        return Main.cubeFunc.getTwists();
    }

    /**
     * Compares whole sticker entries, turns included, with an earlier CubeProbe.stickers snapshot.
     */
    private static boolean sameAsStart(int[][] start) throws Exception {
        return fx(() -> java.util.Arrays.deepEquals(start, CubeProbe.stickers()));
    }

    @Test
    void leftDragOnBackgroundTurnsTheWholeCube() throws Exception {
        CubeProbe.freshCube(4);
        // the cube corner nearest the viewer
        Vect near = fx(() -> {
            // Tries the eight corners and keeps the one with the smallest z after
            // CubeRotator.trans. In the probe's projection d / (d + z - 100), a lower z means
            // nearer the viewer.
            Vect best = null;
            for (int c = 0; c < 8; c++) {
                Vect v = new Vect(c % 2 == 0 ? -90 : 90, (c / 2) % 2 == 0 ? -90 : 90, c / 4 == 0 ? -90 : 90);
                if (best == null || Main.cubeFunc.getCubeRot().trans(v, 1).z < Main.cubeFunc.getCubeRot().trans(best, 1).z) {
                    best = v;
                }
            }
            return best;
        });
        double[] before = fx(() -> CubeProbe.scene(near));
        run(() -> {
            // (20, 580) is a point off the cube. A move comes before the press, as it would with a
            // real pointer.
            mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, new double[]{20, 580});
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, new double[]{20, 580});
        });
        // Seven drags 10 px apart, each followed by 40 ms, carry the pointer 70 px to the right.
        for (int x = 30; x <= 90; x += 10) {
            double[] p = {x, 580};
            run(() -> mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, p));
            Thread.sleep(40);
        }
        run(() -> mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, new double[]{90, 580}));
        waitFor("the rotation to end", () -> !timer().getState().looping);
        double[] after = fx(() -> CubeProbe.scene(near));
        // The rotation's end is awaited before projecting again; the near corner must then have
        // moved more than 10 px to the right.
        assertTrue(after[0] > before[0] + 10, "the near corner follows the drag to the right");
        assertTrue(twists().isEmpty(), "a press off the cube twists nothing");
    }

    @Test
    void leftDragOnAFaceTwistsTheSliceUnderThePointerTheWayTheDragGoes() throws Exception {
        CubeProbe.freshCube(4);
        // On a 4x4x4 the chosen cubelet has index 1 on both axes along the visible face and 0 or 3
        // on the face's own axis, so it lies on that face away from its edges. The third value is
        // the next axis, along which the drag will run.
        int[] pressed = fx(() -> {
            int f = CubeProbe.visibleFace();
            int[] idx = {1, 1, 1};
            idx[f / 2] = f % 2 == 0 ? 0 : 3;
            int c = idx[0] + 4 * idx[1] + 16 * idx[2];
            return new int[]{c, f, ((f / 2) + 1) % 3};
        });
        // The step in cubelet number to the neighbour along that axis, from c = x + 4y + 16z: 1
        // for x, 4 for y and 16 for z.
        int along = pressed[2] == 0 ? 1 : pressed[2] == 1 ? 4 : 16;
        double[][] points = fx(() -> new double[][]{
            CubeProbe.scene(CubeProbe.centre(pressed[0], pressed[1])),
            CubeProbe.scene(CubeProbe.centre(pressed[0] + along, pressed[1]))});
        double[] from = points[0];
        double len = Math.hypot(points[1][0] - from[0], points[1][1] - from[1]);
        // The unit screen direction from the pressed sticker's centre towards its neighbour's, so
        // the drag follows the row of stickers as drawn.
        double[] dir = {(points[1][0] - from[0]) / len, (points[1][1] - from[1]) / len};
        int subNum = fx(() -> group().getCubelets()[pressed[0]].faces[pressed[1]].subNum);
        run(() -> {
            mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, from);
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, from);
            mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, new double[]{from[0] + 5 * dir[0], from[1] + 5 * dir[1]});
        });
        // A 5 px drag stays under the 8 px threshold, so nothing is twisted yet; the 20 px drag
        // that follows arms exactly one twist.
        assertTrue(fx(() -> twists().isEmpty()), "no twist within 8 px");
        run(() -> {
            mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, new double[]{from[0] + 20 * dir[0], from[1] + 20 * dir[1]});
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, new double[]{from[0] + 20 * dir[0], from[1] + 20 * dir[1]});
        });
        CubeProbe.waitTwistsDone();
        assertEquals(1, (int) fx(() -> twists().size()));
        double[] now = fx(() -> {
            int[] at = CubeProbe.find(subNum);
            return CubeProbe.scene(CubeProbe.centre(at[0], at[1]));
        });
        // The pressed sticker is found again by its subNum and its new centre is projected. Its
        // progress along the drag direction must exceed 20 px, the length of the drag.
        assertTrue((now[0] - from[0]) * dir[0] + (now[1] - from[1]) * dir[1] > 20,
                "the pressed sticker moved the way of the drag");
    }

    @Test
    void gameMenuSetsTheCubeSize() throws Exception {
        CubeProbe.freshCube(4);
        // The loop ends at 4, the size the test began with. Each size rebuilds the group with n
        // cubed cubelets.
        for (int n : new int[]{2, 3, 5, 6, 9, 10, 4}) {
            fire(n + " x " + n + " x " + n);
            assertEquals(n, Utils.N);
            assertEquals(n * n * n, (int) fx(() -> group().getCubelets().length));
        }
    }

    @Test
    void newCubeIsSolved() throws Exception {
        CubeProbe.freshCube(3);
        int[][] solved = fx(CubeProbe::stickers);
        fire("Scramble (Low)");
        CubeProbe.waitTwistsDone();
        // New Cube right after a scramble must give back both the solved stickers and an empty
        // twist list.
        fire("New Cube");
        assertTrue(sameAsStart(solved));
        assertTrue(fx(() -> twists().isEmpty()));
    }

    @Test
    void scramblesRunSixFifteenAndThirtyTwists() throws Exception {
        // Each level runs on its own fresh cube, so the twist list holds only that scramble's
        // twists.
        String[] items = {"Scramble (Low)", "Scramble (Medium)", "Scramble (High)"};
        int[] counts = {6, 15, 30};
        for (int lp = 0; lp < 3; lp++) {
            CubeProbe.freshCube(3);
            fire(items[lp]);
            CubeProbe.waitTwistsDone();
            assertEquals(counts[lp], (int) fx(() -> twists().size()));
        }
    }

    @Test
    void continuousScrambleRunsUntilEnded() throws Exception {
        CubeProbe.freshCube(3);
        fire("Scramble (Continuous)");
        waitFor("several twists", () -> twists().size() > 3);
        // After ending, the twist already under way finishes. A later 200 ms wait shows no further
        // twist, and the item shows its starting label again.
        fire("End Scramble (Continuous)");
        CubeProbe.waitTwistsDone();
        int count = fx(() -> twists().size());
        Thread.sleep(200);
        assertEquals(count, (int) fx(() -> twists().size()), "no twist after the one in hand");
        assertNotNull(fx(() -> item(bar(), "Scramble (Continuous)")));
    }

    @Test
    void undoAndUndoAllReplayTheTwistsBackwards() throws Exception {
        CubeProbe.freshCube(3);
        int[][] solved = fx(CubeProbe::stickers);
        fire("Scramble (Low)");
        CubeProbe.waitTwistsDone();
        // A low scramble leaves six twists; Undo takes back the last one, leaving five.
        fire("Undo");
        CubeProbe.waitTwistsDone();
        assertEquals(5, (int) fx(() -> twists().size()));
        fire("Undo All");
        // While undo all runs, the item reads End Undo All; it goes back to Undo All by itself
        // once the cube is solved.
        assertNotNull(fx(() -> item(bar(), "End Undo All")));
        CubeProbe.waitTwistsDone();
        assertTrue(sameAsStart(solved));
        assertNotNull(fx(() -> item(bar(), "Undo All")), "the label returns by itself");
    }

    @Test
    void rotateTurnsTheCubeUntilEnded() throws Exception {
        CubeProbe.freshCube(3);
        // A copy of the basis x vector, so the wait can see its x change while the rotation runs.
        Vect start = fx(() -> Main.cubeFunc.getCubeRot().bx.copy());
        fire("Rotate");
        assertEquals("End Rotate", fx(() -> bar().getRotateMenuItem().getText()));
        waitFor("the cube to turn", () -> Main.cubeFunc.getCubeRot().bx.x != start.x);
        fire("End Rotate");
        waitFor("the cube to stop", () -> !timer().getState().looping);
        assertFalse(fx(() -> timer().getState().isAutoRotating()));
    }

    @Test
    void grindTwistsEverySliceAndContinuousGrindGoesOn() throws Exception {
        CubeProbe.freshCube(3);
        int[][] solved = fx(CubeProbe::stickers);
        fire("Grind");
        CubeProbe.waitTwistsDone();
        // A single grind is one entry in the twist list and leaves the cube unsolved.
        assertEquals(1, (int) fx(() -> twists().size()));
        assertFalse(sameAsStart(solved));
        fire("Grind (Continuous)");
        waitFor("several grinds", () -> twists().size() > 3);
        fire("End Grind (Continuous)");
        CubeProbe.waitTwistsDone();
        assertNotNull(fx(() -> item(bar(), "Grind (Continuous)")));
    }

    @Test
    void settingsSlidersSetSpeedSizeAndPerspective() throws Exception {
        CubeProbe.freshCube(3);
        fire("Settings");
        Stage dlg = fx(() -> TestApp.window("Settings"));
        assertNotNull(dlg);
        // The dialog's three sliders. The assertions take them in order as speed, size and field
        // of view, each checked as min, max and current value: 1 to 20 at 13.893, 0.01 to 1.5 at
        // 1, and 1 to 100 at 60.
        Slider[] sliders = fx(() -> dlg.getScene().getRoot().lookupAll(".slider").toArray(new Slider[0]));
        assertEquals(3, sliders.length);
        assertArrayEquals(new double[]{1, 20, 13.893, 0.01, 1.5, 1, 1, 100, 60}, new double[]{
            sliders[0].getMin(), sliders[0].getMax(), sliders[0].getValue(),
            sliders[1].getMin(), sliders[1].getMax(), sliders[1].getValue(),
            sliders[2].getMin(), sliders[2].getMax(), sliders[2].getValue()});
        run(() -> {
            // Speed 20 sets the twist smoothness to 1, size 0.5 scales each cubelet by 0.5, and 30
            // becomes the camera's field of view.
            sliders[0].setValue(20);
            sliders[1].setValue(0.5);
            sliders[2].setValue(30);
        });
        assertEquals(1, Utils.twistSmoothness);
        assertEquals(0.5, fx(() -> group().getCubelets()[0].scale.getX()));
        assertEquals(30, fx(() -> Main.perspCamera.getFieldOfView()));
        // Size and field of view go back through their sliders, and the smoothness is set
        // directly, for the tests that follow.
        run(() -> {
            sliders[1].setValue(1);
            sliders[2].setValue(60);
            dlg.close();
        });
        Utils.twistSmoothness = 3;
    }

    @Test
    void cubesMenuLoadsBuiltInAndSavedCubes() throws Exception {
        CubeProbe.freshCube(3);
        String[] names = {"Original", "Animals", "Colour Cube", "Spiritual Leaders", "Letters"};
        // Starts at 0, so the first cube's pixel only has to be nonzero. Each built-in cube in
        // menu order must set dirName to _def plus its position, and its pixel at (5, 5) of
        // cubelet 0, face 0 must differ from the cube before.
        int firstPixel = 0;
        for (int lp = 0; lp < names.length; lp++) {
            fire(names[lp]);
            assertEquals("_def" + lp, MediaUtils.dirName);
            int pixel = fx(() -> ((ImageView) group().getCubelets()[0].faces[0].node).getImage().getPixelReader().getArgb(5, 5));
            assertNotEquals(firstPixel, pixel, names[lp] + " shows its own faces");
            firstPixel = pixel;
        }
        // A saved cube is two ROOT_DIR folders. ____0 plus the name holds face images _0.png to
        // _5.png, here plain magenta 180 px squares; ____1 plus the name holds the sounds, here
        // one wav for face 2.
        File dir = new File(FileUtils.ROOT_DIR, "____0Saved_one");
        File sounds = new File(FileUtils.ROOT_DIR, "____1Saved_one");
        dir.mkdirs();
        sounds.mkdirs();
        for (int f = 0; f < 6; f++) {
            BufferedImage img = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(java.awt.Color.MAGENTA);
            g.fillRect(0, 0, 180, 180);
            ImageIO.write(img, "png", new File(dir, "_" + f + ".png"));
        }
        Files.copy(GameJobsTest.class.getResourceAsStream("/cube/D10.wav"), new File(sounds, "_2.wav").toPath());
        // The scene is loaded again before the saved cube's item is fired; that item shows a space
        // where the folder name has an underscore.
        run(Main::loadCubeScene);
        fire("Saved one");
        assertEquals("Saved_one", MediaUtils.dirName);
        assertTrue(MediaUtils.cubeMusicPaths[2].endsWith("____1Saved_one/_2.wav"));
        // 0xffff00ff is opaque magenta in ARGB, the colour painted into the saved faces.
        assertEquals(0xffff00ff, (int) fx(() -> ((ImageView) group().getCubelets()[0].faces[0].node).getImage().getPixelReader().getArgb(5, 5)));
        // The Original cube is loaded again before the saved folders are removed.
        fire("Original");
        FileUtils.deleteFolder(dir, true);
        FileUtils.deleteFolder(sounds, true);
    }

    @Test
    void rightPressOnTheNotePlaysPausesAndHoldStops() throws Exception {
        CubeProbe.freshCube(3);
        fire("Animals");
        // Sound output goes to the file named by SYMEDOR_SOUND_FILE. It is deleted first, so a
        // nonzero length later shows that this clip played.
        File out = new File(System.getenv("SYMEDOR_SOUND_FILE"));
        out.delete();
        int geo = fx(CubeProbe::visibleFace);
        double[] middle = fx(() -> {
            double[] v = new double[3];
            v[geo / 2] = geo % 2 == 0 ? -90 : 90;
            return CubeProbe.scene(new Vect(v[0], v[1], v[2]));
        });
        // Moving over the middle of the visible face shows that face's note, which is white while
        // stopped.
        run(() -> mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, middle));
        ImageView note = (ImageView) group().getGeoNotes()[geo].node;
        assertTrue(fx(() -> group().getChildren().contains(group().getGeoNotes()[geo])), "the note shows on the face");
        assertSame(ImageUtils.noteWImg, fx(note::getImage));
        run(() -> {
            // A right click plays the sound: the state becomes PLAYING and the note noteGImg. When
            // the clip ends, the state is STOPPED and the white note returns.
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, middle);
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, middle);
        });
        assertEquals(MediaUtils.PLAYING, (int) fx(() -> MediaUtils.cubeMusicStates[geo]));
        assertSame(ImageUtils.noteGImg, fx(note::getImage));
        waitFor("the clip to end", () -> MediaUtils.cubeMusicStates[geo] == MediaUtils.STOPPED);
        assertTrue(out.length() > 0, "the sound reached the output");
        assertSame(ImageUtils.noteWImg, fx(note::getImage));
        run(() -> {
            // Two quick right clicks play and then pause, giving PAUSED and noteOImg.
            for (int tap = 0; tap < 2; tap++) {
                mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, middle);
                mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, middle);
            }
        });
        assertEquals(MediaUtils.PAUSED, (int) fx(() -> MediaUtils.cubeMusicStates[geo]));
        assertSame(ImageUtils.noteOImg, fx(note::getImage));
        // A right press held for 1.5 s before release stops the sound instead of toggling it.
        run(() -> mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, middle));
        Thread.sleep(1500);
        run(() -> mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, middle));
        assertEquals(MediaUtils.STOPPED, (int) fx(() -> MediaUtils.cubeMusicStates[geo]), "holding stops");
        fire("Original");
    }

    @Test
    void themesPaintBothScenesAndTheTrayHighlight() throws Exception {
        // Pink is COLOURS1[1]. Its colour must be the first gradient stop of both scenes' fills
        // and of the editor tray's highlight, child 1 of the tray; White is fired at the end to
        // restore the theme.
        fire("Pink");
        Color pink = Color.web(Utils.COLOURS1[1]);
        assertEquals(pink, ((LinearGradient) Main.cubeFunc.getScene().getFill()).getStops().get(0).getColor());
        assertEquals(pink, ((LinearGradient) Main.editorFunc.getScene().getFill()).getStops().get(0).getColor());
        javafx.scene.shape.Rectangle highlight = (javafx.scene.shape.Rectangle) Main.editorFunc.editorGroup.editorTray.getChildren().get(1);
        assertEquals(pink, ((LinearGradient) highlight.getFill()).getStops().get(0).getColor());
        fire("White");
    }

    @Test
    void helpShowsInstructionsAndAbout() throws Exception {
        // Each help item opens a window whose title is the item's own text, and that window is
        // closed before the next item.
        for (String[] pair : new String[][]{{"Instructions", "Instructions"}, {"About", "About"}}) {
            fire(pair[0]);
            Stage dlg = fx(() -> TestApp.window(pair[1]));
            assertNotNull(dlg, pair[1] + " shows");
            run(dlg::close);
        }
    }

    @Test
    void editorItemStopsRotationAndMusicAndSwitchesScene() throws Exception {
        CubeProbe.freshCube(3);
        fire("Animals");
        // Rotation and sound 0 are started so that the Editor item has both to stop.
        fire("Rotate");
        run(() -> Main.cubeFunc.getMusicPlayer().action(0, "PLAY"));
        fire("Editor");
        assertSame(Main.editorFunc.getScene(), Main.primaryStage.getScene());
        // Switching to the editor resets the Rotate label and sets all six sound states to 0. The
        // rotation still has to stop looping before the cube scene is loaded again.
        assertEquals("Rotate", bar().getRotateMenuItem().getText());
        assertArrayEquals(new int[6], MediaUtils.cubeMusicStates);
        waitFor("the cube to stop", () -> !timer().getState().looping);
        run(Main::loadCubeScene);
        fire("Original");
    }
}
