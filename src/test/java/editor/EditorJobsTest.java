/*
 * Exercises the editor end to end: each test resets it with EditorProbe.freshEditor, then feeds it
 * files, synthetic mouse events or menu items, and checks the tray's packets, the cube's faces and
 * the files written under FileUtils.ROOT_DIR. Scene work is wrapped in TestApp.run, and values
 * come back through TestApp.fx. Mouse points are editor group coordinates, which EditorProbe moves
 * down by the 24 px menu bar before firing. All tests share one started application and the media
 * folder, which is why each one starts from a fresh editor.
 */
package editor;

import static editor.EditorProbe.button;
import static editor.EditorProbe.cube;
import static editor.EditorProbe.dialog;
import static editor.EditorProbe.drag;
import static editor.EditorProbe.ed;
import static editor.EditorProbe.image;
import static editor.EditorProbe.inTray;
import static editor.EditorProbe.mouse;
import static editor.EditorProbe.node;
import static editor.EditorProbe.onFace;
import static editor.EditorProbe.sound;
import static editor.EditorProbe.tray;
import static editor.EditorProbe.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static symedor.TestApp.fx;
import static symedor.TestApp.item;
import static symedor.TestApp.run;
import static symedor.TestApp.waitFor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import symedor.Main;
import symedor.TestApp;
import symedor.Vect;

import utils.FileUtils;
import utils.ImageUtils;
import utils.MediaUtils;

/** The editor's jobs, through EditorFunc's own handlers and methods. */
class EditorJobsTest {

    /**
     * Starts the shared application once, before any test in the class; every test then reaches
     * the editor through Main.
     */
    @BeforeAll
    static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * Fires the editor menu item with this label, such as "Save Cube", after TestApp.item finds it
     * in the editor's menu bar.
     */
    private static void fire(String text) throws Exception {
        run(() -> item(ed().editorMenuBar, text).fire());
    }

    /**
     * Three batches go through the scene's own drop method: a picture, an unreadable file and a
     * sound below the cube; a JPEG on a visible face; and the first PNG again at the scene's left
     * edge. The tray then holds three pictures and one sound, so the broken file adds nothing and
     * the repeated PNG is still taken.
     */
    @Test
    void droppedAndBrowsedFilesGoToTheTrayOrTheFaceUnderThePointer() throws Exception {
        EditorProbe.freshEditor();
        File png = image("drop.png", 400, 300, Color.RED);
        File wav = sound("drop.wav");
        File jpg = image("face.jpg", 200, 200, Color.BLUE);
        int face = fx(() -> EditorProbe.visibleFaces()[0]);
        double[] onCube = fx(() -> onFace(face, 0));
        // A .png that holds text, so it cannot be read as a picture; the sound dropped after it in
        // the same batch must still reach the tray.
        File broken = new File(EditorProbe.MEDIA, "broken.png");
        java.nio.file.Files.writeString(broken.toPath(), "no picture");
        run(() -> {
            EditorProbe.drop(List.of(png, broken, wav), 300, 450);
            // onFace gives group coordinates but drop takes scene points, so 24 px are added to y
            // for the menu bar.
            EditorProbe.drop(List.of(jpg), onCube[0], onCube[1] + 24);
            EditorProbe.drop(List.of(png), 0, 304);
        });
        assertEquals(3, (int) fx(() -> tray().getImagePackets().size()));
        assertEquals(1, (int) fx(() -> tray().getMusicPackets().size()));
        // The JPEG is the second picture taken, so its packet is at tray position 1 and must list
        // this face alone.
        ImagePacket onFace = fx(() -> tray().getImagePacket(1));
        assertEquals(List.of(face), onFace.attachedFaces);
        // assertSame checks that the face shows the packet's own full image object.
        assertSame(onFace.getFullImg(), fx(() -> cube().faces[face].getImage()));
    }

    @Test
    void trayTabsSwitchAndTheClearButtonEmptiesTheOpenTab() throws Exception {
        EditorProbe.freshEditor();
        run(() -> {
            ed().fileToTray(image("tab.png", 300, 300, Color.GREEN).getPath());
            ed().fileToTray(sound("tab.wav").getPath());
        });
        // A press at group point (20, 290) is taken here as the images tab: image tiles then show
        // at opacity 1 and sound tiles are hidden at 0.
        run(() -> mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 20, 290));
        assertTrue(tray().imagesTabOn);
        assertEquals(1.0, tray().getImagePacket(0).trayImv.getOpacity());
        assertEquals(0.0, tray().getMusicPacket(0).trayImv.getOpacity());
        // A press at (80, 290) opens the sounds tab, and the tray's child at index 5 shows
        // tabSwitch2Img.
        run(() -> mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 80, 290));
        assertFalse(tray().imagesTabOn);
        assertSame(ImageUtils.tabSwitch2Img, ((javafx.scene.image.ImageView) tray().getChildren().get(5)).getImage());
        // A press at (585, 290) is taken as the clear button; it empties only the open sounds tab,
        // leaving one picture and no sound.
        run(() -> mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 585, 290));
        assertArrayEquals(new int[]{1, 0}, fx(() -> new int[]{tray().getImagePackets().size(), tray().getMusicPackets().size()}));
    }

    @Test
    void trayPacketsDragOntoFacesBetweenFacesOffTheCubeAndOutOfTheWindow() throws Exception {
        EditorProbe.freshEditor();
        int[] faces = fx(EditorProbe::visibleFaces);
        ImagePacket packet = fx(() -> (ImagePacket) ed().fileToTray(image("drag.png", 300, 200, Color.ORANGE).getPath()));
        // A drag from the tray to a face attaches the packet to that face only.
        run(() -> drag(MouseButton.PRIMARY, inTray(packet), onFace(faces[0], 0.5)));
        assertEquals(List.of(faces[0]), packet.attachedFaces);
        // A drag from face to face moves the packet: it lists only the new face, and the old face
        // goes back to the transparent image.
        run(() -> drag(MouseButton.PRIMARY, onFace(faces[0], 0.5), onFace(faces[1], 0.5)));
        assertEquals(List.of(faces[1]), packet.attachedFaces);
        assertSame(ImageUtils.transImg, fx(() -> cube().faces[faces[0]].getImage()));
        // Dropped at (100, 500), off the cube, the packet leaves its face but stays in the tray.
        run(() -> drag(MouseButton.PRIMARY, onFace(faces[1], 0.5), new double[]{100, 500}));
        assertTrue(packet.attachedFaces.isEmpty(), "dragged off the cube, it leaves the face");
        assertEquals(1, (int) fx(() -> tray().getImagePackets().size()));
        // x = -40 lies left of the window, so this drop takes the packet out of the tray
        // altogether.
        run(() -> drag(MouseButton.PRIMARY, inTray(packet), new double[]{-40, 500}));
        assertTrue(fx(() -> tray().getImagePackets().isEmpty()), "dragged out of the window, it leaves the tray");
    }

    @Test
    void rubberBandChoosesPacketsThatThenDragAsAStackAndAreDeletedOutside() throws Exception {
        EditorProbe.freshEditor();
        run(() -> {
            for (int lp = 0; lp < 3; lp++) {
                ed().fileToTray(image("band" + lp + ".png", 200, 200, Color.CYAN).getPath());
            }
        });
        Packet third = fx(() -> tray().getImagePacket(2));
        // from the empty tray right of the packets, back over the second and third
        run(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 590, 500);
            mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 150, 320);
        });
        // Shading is read while the band is still held; packet 0 lies outside the band and stays
        // unshaded.
        assertArrayEquals(new boolean[]{false, true, true}, fx(() -> new boolean[]{
            tray().getImagePacket(0).isShaded, tray().getImagePacket(1).isShaded, third.isShaded}));
        run(() -> mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 150, 320));
        double[] from = fx(() -> inTray(third));
        run(() -> {
            // Pressing a shaded packet and dragging it 100 px up moves the whole chosen stack, and
            // the second dragging digit shows its count, 2.
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, from[0], from[1]);
            mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, from[0] + 30, from[1] - 100);
        });
        assertEquals(1.0, ed().editorGroup.draggingDigits[1].getOpacity(), "the count label shows");
        assertSame(ImageUtils.digitImgs[2], ed().editorGroup.draggingDigits[1].getImage());
        // Released at (650, 100), the two chosen packets are deleted, so only band0.png is left at
        // position 0.
        run(() -> mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 650, 100));
        assertEquals(1, (int) fx(() -> tray().getImagePackets().size()));
        assertEquals("band0.png", new File(tray().getImagePacket(0).getAbsPath()).getName());
        // a stack of sound tiles let go inside the window is unshaded, and a tile then drags alone
        List<MusicPacket> tiles = fx(() -> {
            for (int lp = 0; lp < 3; lp++) {
                ed().fileToTray(sound("band" + lp + ".wav").getPath());
            }
            return List.copyOf(tray().getMusicPackets());
        });
        double[] second = fx(() -> inTray(tiles.get(1)));
        // A band from the empty spot at (590, 500) to the second tile's middle shades the second
        // and third tiles, and the drag helper then releases it.
        run(() -> drag(MouseButton.PRIMARY, new double[]{590, 500}, second));
        assertArrayEquals(new boolean[]{false, true, true}, fx(() -> shading(tiles)));
        double[] tile = fx(() -> inTray(tiles.get(2)));
        // The shaded third tile is dragged 60 px left and let go inside the window; afterwards
        // none of the three is shaded.
        run(() -> drag(MouseButton.PRIMARY, tile, new double[]{tile[0] - 60, tile[1]}));
        assertArrayEquals(new boolean[]{false, false, false}, fx(() -> shading(tiles)));
        int face = fx(() -> EditorProbe.visibleFaces()[0]);
        // The test expects the third tile back at its old spot, so a drag from there to the face
        // centre attaches only that sound, and the face's note shows at 0.7 opacity.
        run(() -> drag(MouseButton.PRIMARY, tile, onFace(face, 0)));
        assertEquals(List.of(face), tiles.get(2).attachedFaces);
        assertEquals(0.7, cube().notes[face].getOpacity(), "the face's note shows");
    }

    /**
     * Collects isShaded in list order; an empty list gives an empty array.
     */
    private static boolean[] shading(List<? extends Packet> packets) {
        boolean[] shaded = new boolean[packets.size()];
        for (int lp = 0; lp < shaded.length; lp++) {
            shaded[lp] = packets.get(lp).isShaded;
        }
        return shaded;
    }

    @Test
    void leftDragOnTheBackgroundTurnsTheEditorCube() throws Exception {
        EditorProbe.freshEditor();
        // A cube corner, at one end of the -90..90 range, whose projected y the turn has to move.
        Vect corner = new Vect(-90, -90, -90);
        double[] before = fx(() -> EditorProbe.at(corner));
        // A left drag of 50 px downward, starting at group point (250, 10) on the background.
        run(() -> drag(MouseButton.PRIMARY, new double[]{250, 10}, new double[]{250, 60}));
        double[] after = fx(() -> EditorProbe.at(corner));
        // With a delta of 1.0, this fails if the corner's y moved by 1 px or less.
        assertNotEquals(before[1], after[1], 1.0);
        // The cube's x rotation, in degrees, must equal editorRot's first basis angle, which is in
        // radians, within 1e-6.
        assertEquals(Math.toDegrees(fx(() -> ed().editorGroup.editorRot.getBasisXYZangles())[0]), cube().rx.getAngle(), 1e-6);
    }

    @Test
    void rightPressTurnsAPictureOrPlaysTheFacesSound() throws Exception {
        EditorProbe.freshEditor();
        int face = fx(() -> EditorProbe.visibleFaces()[0]);
        run(() -> {
            ed().fileToCube(image("turn.png", 200, 200, Color.PINK).getPath(), face);
            ed().fileToCube(sound("turn.wav").getPath(), face);
            tray().switchToTab(true);
        });
        MusicPacket music = fx(() -> tray().getMusicPacket(0));
        // Share 1 sits 80 of the 90 units from the centre on each free axis, near a corner; share
        // 0 is the face centre.
        double[] outer = fx(() -> onFace(face, 1));
        double[] middle = fx(() -> onFace(face, 0));
        run(() -> {
            // A right press and release near the corner turns the picture a quarter turn, giving
            // orientation 1.
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, outer[0], outer[1]);
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, outer[0], outer[1]);
        });
        assertEquals(1, cube().orientations[face], "a quarter turn");
        // A right press at the centre plays the sound instead. state is read in the same call as
        // the press, before the one-second clip can end.
        int state = fx(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, middle[0], middle[1]);
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, middle[0], middle[1]);
            return music.state;
        });
        assertEquals(1, state, "plays");
        assertEquals(1, cube().orientations[face], "the picture keeps its turn");
        // Once the clip ends, state goes back to 0 and the face's note goes back to noteWImg.
        waitFor("the clip to end", () -> music.state == 0);
        assertSame(ImageUtils.noteWImg, fx(() -> cube().notes[face].getImage()));
    }

    @Test
    void cropperShowsThePictureAndItsSquareMovesAndResizes() throws Exception {
        EditorProbe.freshEditor();
        int face = fx(() -> EditorProbe.visibleFaces()[0]);
        ImagePacket packet = fx(() -> {
            // A 540 x 360 picture on the face; the cropper checks below follow from these sizes.
            ed().fileToCube(image("crop.png", 540, 360, Color.YELLOW).getPath(), face);
            return tray().getImagePacket(0);
        });
        run(() -> {
            // A left click on the packet's tray tile opens the cropper for it.
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, inTray(packet)[0], inTray(packet)[1]);
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, inTray(packet)[0], inTray(packet)[1]);
        });
        // The cropper shows the 540 px picture at 270, half size. The largest centred square is
        // 360 px, or 180 cropper units, so it starts at (270 - 180) / 2 = 45.
        assertEquals(270.0, ed().editorGroup.editorCropper.getWidth());
        assertEquals(45.0, packet.visLeft, "a centred square");
        // A 20 px left drag moves the square from 45 to 25.
        run(() -> drag(MouseButton.PRIMARY, new double[]{100, 100}, new double[]{80, 100}));
        assertEquals(25.0, packet.visLeft);
        // The face viewport is in picture pixels, twice the cropper units: 25 × 2 = 50.
        assertEquals(25.0 * 2, fx(() -> cube().faces[face].getViewport().getMinX()), "the face follows");
        // A right drag 40 px down shrinks the side from 180 to 168; the check writes the loss as 4
        // × 3.
        run(() -> drag(MouseButton.SECONDARY, new double[]{100, 100}, new double[]{100, 140}));
        assertEquals(180.0 - 4 * 3, packet.visSize, "dragged down, it shrinks");
        // The same drag upward brings the side back to 180, so the face viewport is 180 × 2 = 360
        // picture pixels wide.
        run(() -> drag(MouseButton.SECONDARY, new double[]{100, 100}, new double[]{100, 60}));
        assertEquals(180.0, packet.visSize, "dragged up, it grows");
        assertEquals(180.0 * 2, fx(() -> cube().faces[face].getViewport().getWidth()));
    }

    @Test
    void soundTilesPlayPauseAndStop() throws Exception {
        EditorProbe.freshEditor();
        MusicPacket packet = fx(() -> (MusicPacket) ed().fileToTray(sound("tile.mp3").getPath()));
        double left = packet.trayImv.getTranslateX();
        // 304 is the tray's top in group coordinates, as inTray uses it.
        double top = 304 + packet.trayImv.getTranslateY();
        // All three presses and reads run in one call, so each state is read before the clip could
        // play to its end.
        int[] states = fx(() -> {
            // A press at (84, 64) in the tile plays it and shows trayImg2. A second press there
            // pauses it (state 2, trayImg3), and a press at (37, 64) stops it (state 0).
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, left + 84, top + 64);
            int playing = packet.state;
            boolean green = packet.trayImv.getImage() == packet.trayImg2;
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, left + 84, top + 64);
            int paused = packet.state;
            boolean orange = packet.trayImv.getImage() == packet.trayImg3;
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, left + 37, top + 64);
            return new int[]{playing, green ? 1 : 0, paused, orange ? 1 : 0, packet.state};
        });
        assertArrayEquals(new int[]{1, 1, 2, 1, 0}, states);
        run(() -> {
            // A right press and release on the empty tray spot at (590, 500).
            mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 590, 500);
            mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 590, 500);
        });
        assertEquals(0, packet.state, "a right-press on an empty spot changes nothing");
        assertSame(packet.trayImg1, packet.trayImv.getImage());
    }

    @Test
    void fileReturnToGameShowsTheGame() throws Exception {
        EditorProbe.freshEditor();
        fire("Return to game");
        // The primary stage must now show the game's scene.
        assertSame(Main.cubeFunc.getScene(), Main.primaryStage.getScene());
    }

    @Test
    void workspacesSaveOpenAndDelete() throws Exception {
        EditorProbe.freshEditor();
        int[] faces = fx(EditorProbe::visibleFaces);
        File big = image("big.png", 400, 300, Color.RED);
        File small = image("small.png", 100, 100, Color.GREEN);
        run(() -> {
            ed().fileToCube(big.getPath(), faces[0]);
            ed().fileToCube(small.getPath(), faces[1]);
            ed().fileToCube(sound("ws.wav").getPath(), faces[2]);
            // Turns the first picture a quarter, sets the second's crop side to 150 and chooses
            // the second; each of these is checked after reopening.
            cube().turnFace(tray().getImagePacket(0), faces[0]);
            tray().getImagePacket(1).visSize = 150;
            tray().switchToTab(true);
            tray().choose(tray().getImagePacket(1));
            // A background drag turns the editor cube; its x basis vector is copied so it can be
            // compared after reopening.
            drag(MouseButton.PRIMARY, new double[]{250, 10}, new double[]{280, 30});
        });
        Vect pose = fx(() -> ed().editorGroup.editorRot.bx.copy());
        fire("Save Workspace");
        Stage save = dialog("Save Workspace");
        TextField name = node(save, ".text-field", TextField.class);
        // A blank name and a name with a slash each leave Save disabled.
        for (String bad : new String[]{"  ", "a/b"}) {
            run(() -> type(name, bad));
            assertTrue(button(save, "Save").isDisabled(), "no save for '" + bad + "'");
        }
        run(() -> {
            type(name, "two");
            button(save, "Save").fire();
        });
        // The workspace is written to ROOT_DIR under the typed name plus ".wsp".
        File wsp = new File(FileUtils.ROOT_DIR, "two.wsp");
        assertTrue(wsp.isFile());
        fire("Save Workspace");
        run(() -> {
            // Picking the existing name and saving again overwrites the same file.
            EditorProbe.pick(save, "two");
            button(save, "Save").fire();
        });
        assertTrue(wsp.isFile(), "overwritten");

        // Wipes the editor, so everything checked below has to come from the saved file.
        EditorProbe.freshEditor();
        fire("Open Workspace");
        Stage open = dialog("Open Workspace");
        run(() -> {
            EditorProbe.pick(open, "two");
            EditorProbe.click(button(open, "Open"));
        });
        // Waits for both pictures and for the dialog to close; the 100 ms sleep gives any refusal
        // window time to appear before the null check.
        waitFor("the workspace", () -> tray().getImagePackets().size() == 2 && !open.isShowing());
        Thread.sleep(100);
        assertNull(fx(() -> TestApp.window("Information")), "no file is refused");
        assertEquals(List.of(faces[0]), tray().getImagePacket(0).attachedFaces);
        assertEquals(List.of(faces[1]), tray().getImagePacket(1).attachedFaces);
        assertEquals(List.of(faces[2]), tray().getMusicPacket(0).attachedFaces);
        // The quarter turn, the crop side, the chosen position and the turned pose all survive the
        // save and reopen.
        assertEquals(1, cube().orientations[faces[0]]);
        assertEquals(150.0, tray().getImagePacket(1).visSize);
        assertEquals(1, tray().getChosenImagePos());
        assertEquals(pose.x, ed().editorGroup.editorRot.bx.x, 1e-12);

        // Menu 1, item 1, reached by index, is used as Save Workspace: the next step types into
        // the same save dialog.
        run(() -> ed().editorMenuBar.getMenus().get(1).getItems().get(1).fire());
        run(() -> {
            type(node(save, ".text-field", TextField.class), "three");
            button(save, "Save").fire();
        });
        fire("Delete Workspaces");
        Stage delete = dialog("Delete Workspaces");
        run(() -> {
            @SuppressWarnings("unchecked") ListView<String> list = node(delete, ".list-view", ListView.class);
            // Selects every listed name and deletes them, after which no saved workspace names
            // remain.
            list.getSelectionModel().selectAll();
            EditorProbe.click(list);
            button(delete, "Delete").fire();
        });
        assertArrayEquals(new String[0], FileUtils.getSavedWsNames());
    }

    @Test
    void saveCubeWritesItsFacesAndSoundsAndDeleteCubesRemovesIt() throws Exception {
        EditorProbe.freshEditor();
        run(() -> {
            for (int f = 0; f < 6; f++) {
                // Face f gets a (300 + 20f) x 240 picture with red 40f, so face 5 is 400 x 240
                // with red 200.
                ed().fileToCube(image("side" + f + ".png", 300 + 20 * f, 240, new Color(40 * f, 0, 0)).getPath(), f);
            }
            ed().fileToCube(sound("side.wav").getPath(), 3);
            tray().switchToTab(true);
            cube().turnFace(tray().getImagePacket(2), 2);
        });
        fire("Save Cube");
        Stage save = dialog("Save Cube");
        run(() -> {
            type(node(save, ".text-field", TextField.class), "My Cube");
            // Save/View saves the cube and then shows the game, which the wait below checks.
            button(save, "Save/View").fire();
        });
        waitFor("the game", () -> Main.primaryStage.getScene() == Main.cubeFunc.getScene());
        // The space in the typed name becomes an underscore in the folder name.
        assertEquals("My_Cube", MediaUtils.dirName);
        // The face pictures go to the folder with this prefix and the cube name. Each is checked
        // at 180 x 180, with the red of pixel (90, 90) within 2 of the colour given.
        File faces = new File(FileUtils.ROOT_DIR, "____0My_Cube");
        for (int f = 0; f < 6; f++) {
            BufferedImage img = ImageIO.read(new File(faces, "_" + f + ".png"));
            assertArrayEquals(new int[]{180, 180}, new int[]{img.getWidth(), img.getHeight()});
            assertEquals(40 * f, (img.getRGB(90, 90) >> 16) & 0xff, 2);
        }
        // The sound goes to a separate folder, and the game's music path for face 3 points there.
        assertTrue(new File(FileUtils.ROOT_DIR, "____1My_Cube/_3.wav").isFile());
        assertTrue(MediaUtils.cubeMusicPaths[3].endsWith("____1My_Cube/_3.wav"));

        run(Main::loadEditorScene);
        fire("Save Cube");
        run(() -> {
            EditorProbe.pick(save, "My Cube");
            button(save, "Save").fire();
        });
        // After overwriting, the sound is in a folder with a different prefix, while the face
        // folder still holds _5.png.
        assertTrue(new File(FileUtils.ROOT_DIR, "____2My_Cube/_3.wav").isFile(), "overwritten, with a new sound folder");
        assertTrue(new File(faces, "_5.png").isFile());

        fire("Delete Cubes");
        Stage delete = dialog("Delete Cubes");
        run(() -> {
            @SuppressWarnings("unchecked") ListView<String> list = node(delete, ".list-view", ListView.class);
            list.getSelectionModel().select("My Cube");
            EditorProbe.click(list);
            button(delete, "Delete").fire();
        });
        // Deleting the cube removes its face folder and every ROOT_DIR entry ending in My_Cube;
        // the game then switches to the cube folder named _def0.
        assertFalse(faces.exists());
        assertArrayEquals(new String[0], new File(FileUtils.ROOT_DIR).list((dir, n) -> n.endsWith("My_Cube")), "its sounds go too");
        waitFor("the game to fall back", () -> "_def0".equals(MediaUtils.dirName));
    }
}
