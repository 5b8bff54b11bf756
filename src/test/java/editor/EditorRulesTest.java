/*
 * Checks the rules the editor's jobs rest on: where the tray places tiles and when it refuses
 * more, how a drag code selects a packet, how stack outline lines cross, what Open Workspace
 * reports when saved files have changed, and that Save Cube needs a picture on all six faces.
 * Every test except the first part of the line test starts from EditorProbe.freshEditor on the
 * shared application.
 */
package editor;

import static editor.EditorProbe.ed;
import static editor.EditorProbe.image;
import static editor.EditorProbe.sound;
import static editor.EditorProbe.tray;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static symedor.TestApp.fx;
import static symedor.TestApp.item;
import static symedor.TestApp.run;
import static symedor.TestApp.waitFor;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stacking.LineH;
import stacking.LineV;

import symedor.TestApp;

import utils.ImageUtils;

/** The rules the editor's jobs rest on: the tray's layout, drag codes, workspace and cube checks. */
class EditorRulesTest {

    /**
     * Starts the shared application once, before any test in the class.
     */
    @BeforeAll
    static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * A tile's top-left in the tray, with the translate values truncated to whole pixels.
     */
    private static int[] placement(Packet packet) {
        return new int[]{(int) packet.trayImv.getTranslateX(), (int) packet.trayImv.getTranslateY()};
    }

    @Test
    void trayFillsThreeRowsThenRefusesAndClosesGapsOnDelete() throws Exception {
        EditorProbe.freshEditor();
        // A 320 x 160 picture; three of its tiles fill a tray row.
        File wide = image("wide.png", 320, 160, Color.GRAY);
        Packet[] added = fx(() -> {
            Packet[] packets = new Packet[10];
            for (int lp = 0; lp < 10; lp++) {
                packets[lp] = ed().fileToTray(wide.getPath());
            }
            return packets;
        });
        // Image tiles start at (8, 8), 336 px apart across and 88 px down, so the ninth is at (8 +
        // 2 × 336, 8 + 2 × 88) = (344, 184).
        assertArrayEquals(new int[]{8, 8}, placement(added[0]));
        assertArrayEquals(new int[]{344, 8}, placement(added[2]));
        assertArrayEquals(new int[]{8, 96}, placement(added[3]), "the fourth starts the second row");
        assertArrayEquals(new int[]{344, 184}, placement(added[8]));
        // Nine tiles fill three rows, so the tenth fileToTray call returns null.
        assertNull(added[9], "a full tray refuses more");
        assertEquals(9, (int) fx(() -> tray().getImagePackets().size()));
        // Deleting position 0 closes the gap: the second tile moves to (8, 8) and becomes position
        // 0.
        run(() -> tray().deletePacketsFromTray(new LinkedList<>(List.of(0))));
        assertArrayEquals(new int[]{8, 8}, placement(added[1]), "the rest move up");
        assertEquals(0, added[1].getPos());
        Packet[] tiles = fx(() -> {
            Packet[] packets = new Packet[13];
            for (int lp = 0; lp < 13; lp++) {
                packets[lp] = ed().fileToTray(sound("tile.wav").getPath());
            }
            return packets;
        });
        // Sound tiles are 132 px apart and four to a row, so the fourth is at x 404. Twelve fill
        // the tray, and the thirteenth is refused.
        assertArrayEquals(new int[]{404, 8}, placement(tiles[3]), "four sound tiles a row");
        assertArrayEquals(new int[]{8, 96}, placement(tiles[4]));
        assertNull(tiles[12]);
    }

    @Test
    void dragCodesPickTheKindAndPosition() throws Exception {
        EditorProbe.freshEditor();
        run(() -> {
            for (int lp = 0; lp < 4; lp++) {
                ed().fileToTray(image("code" + lp + ".png", 90, 90, Color.WHITE).getPath());
                ed().fileToTray(sound("code" + lp + ".wav").getPath());
            }
        });
        // A code below 1000 is an image position. 1002 picks sound 2, 2001 image 1 and 3000 sound
        // 0, so in these cases even thousands give pictures, odd thousands give sounds, and the
        // remainder is the position.
        assertSame(tray().getImagePacket(3), tray().getDraggedPacket(3));
        assertSame(tray().getMusicPacket(2), tray().getDraggedPacket(1002));
        assertSame(tray().getImagePacket(1), tray().getDraggedPacket(2001));
        assertSame(tray().getMusicPacket(0), tray().getDraggedPacket(3000));
    }

    @Test
    void stackOutlinesCrossOnlyWhereTheyMeetAndStripTilesStackToo() throws Exception {
        LineH top = new LineH(0, new Point(0, 0), new Point(10, 0));
        // crosses returns a point when the lines meet and null when one lies wholly below or
        // wholly to the right of the other.
        assertEquals(new Point(11, 9), top.crosses(new LineV(1, new Point(5, 0), new Point(5, 30))));
        assertNull(top.crosses(new LineV(1, new Point(5, 20), new Point(5, 30))), "a vertical line wholly below");
        assertNull(new LineV(0, new Point(0, 0), new Point(0, 10)).crosses(new LineH(1, new Point(20, 5), new Point(30, 5))),
                "a horizontal line wholly right");
        EditorProbe.freshEditor();
        Packet strip = fx(() -> {
            // Two 10 x 400 pictures make narrow strip tiles, which the check's message calls 2 px
            // wide.
            ed().fileToTray(image("strip0.png", 10, 400, Color.GRAY).getPath());
            return ed().fileToTray(image("strip1.png", 10, 400, Color.GRAY).getPath());
        });
        double[] at = fx(() -> EditorProbe.inTray(strip));
        run(() -> {
            // A band from the empty spot to x 1 shades both strips; the second is then pressed and
            // dragged, so the stack's count digit should show 2.
            EditorProbe.drag(MouseButton.PRIMARY, new double[]{590, 500}, new double[]{1, 320});
            EditorProbe.mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, at[0], at[1]);
            EditorProbe.mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, at[0] + 30, at[1] - 100);
        });
        assertSame(ImageUtils.digitImgs[2], ed().editorGroup.draggingDigits[1].getImage(), "two 2 px tiles stack");
        // Releasing at (300, 450) ends the drag, so the next test does not start mid-drag.
        run(() -> EditorProbe.mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 300, 450));
    }

    @Test
    void openWorkspaceListsResizedAndMissingFiles() throws Exception {
        EditorProbe.freshEditor();
        File kept = image("kept.png", 100, 100, Color.GREEN);
        File resized = image("resized.png", 100, 100, Color.BLUE);
        File gone = image("gone.png", 400, 300, Color.RED);
        run(() -> {
            ed().fileToCube(kept.getPath(), 0);
            ed().fileToCube(resized.getPath(), 1);
            ed().fileToCube(gone.getPath(), 2);
            item(ed().editorMenuBar, "Save Workspace").fire();
        });
        Stage save = EditorProbe.dialog("Save Workspace");
        run(() -> {
            EditorProbe.type(EditorProbe.node(save, ".text-field", javafx.scene.control.TextField.class), "changed");
            EditorProbe.button(save, "Save").fire();
        });
        // After saving, resized.png is rewritten 120 px wide and gone.png is deleted, so two of
        // the workspace's files no longer match.
        image("resized.png", 120, 100, Color.BLUE);
        gone.delete();
        run(() -> item(ed().editorMenuBar, "Open Workspace").fire());
        Stage open = EditorProbe.dialog("Open Workspace");
        run(() -> {
            EditorProbe.pick(open, "changed");
            EditorProbe.click(EditorProbe.button(open, "Open"));
        });
        // Opening lists both changed paths in an Information window, and only the unchanged
        // picture is loaded, on face 0.
        waitFor("the refusal", () -> TestApp.window("Information") != null);
        Stage info = EditorProbe.dialog("Information");
        assertEquals(List.of(resized.getPath(), gone.getPath()),
                fx(() -> EditorProbe.node(info, ".list-view", ListView.class).getItems()));
        assertEquals(List.of(0), tray().getImagePacket(0).attachedFaces);
        assertEquals(1, tray().getImagePackets().size());
        run(info::close);
        // Removes the saved workspace so it is not left in ROOT_DIR.
        new File(utils.FileUtils.ROOT_DIR, "changed.wsp").delete();
    }

    @Test
    void saveCubeWantsAPictureOnEveryFace() throws Exception {
        EditorProbe.freshEditor();
        run(() -> {
            for (int f = 0; f < 5; f++) {
                ed().fileToCube(image("five" + f + ".png", 90, 90, Color.WHITE).getPath(), f);
            }
            // Face 5 gets only a sound, so it has no picture; Save Cube then shows Information and
            // no Save Cube dialog.
            ed().fileToCube(sound("six.wav").getPath(), 5);
            item(ed().editorMenuBar, "Save Cube").fire();
        });
        Stage info = EditorProbe.dialog("Information");
        assertNull(fx(() -> TestApp.window("Save Cube")));
        run(info::close);
    }
}
