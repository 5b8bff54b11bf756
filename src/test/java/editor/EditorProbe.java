package editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import symedor.Main;
import symedor.TestApp;
import symedor.Vect;

/**
 * Drives the editor scene. Points are in editor group coordinates (scene y less the 24 px of the
 * menu bar); the editor cube's centre sits at group point (442, 151).
 */
final class EditorProbe {

    static final File MEDIA = new File(System.getProperty("user.home"), "media");

    private EditorProbe() {
    }

    static EditorFunc ed() {
        return Main.editorFunc;
    }

    static EditorTray tray() {
        return Main.editorFunc.editorGroup.editorTray;
    }

    static EditorCube cube() {
        return Main.editorFunc.editorGroup.editorCube;
    }

    /** An empty editor on screen, images tab open, nothing chosen. */
    static void freshEditor() throws Exception {
        TestApp.run(() -> {
            Main.loadEditorScene();
            tray().deletePacketsFromTray(null);
            tray().switchToTab(true);
            for (int f = 0; f < 6; f++) {
                cube().clearCubeFace(null, f);
            }
        });
    }

    static void mouse(javafx.event.EventType<MouseEvent> type, MouseButton button, double x, double y) {
        TestApp.mouse(Main.editorFunc.getScene(), type, button, x, y + 24);
    }

    /** Presses, drags in steps and releases the button, as a hand would. */
    static void drag(MouseButton button, double[] from, double[] to) {
        mouse(MouseEvent.MOUSE_PRESSED, button, from[0], from[1]);
        for (int step = 1; step <= 4; step++) {
            mouse(MouseEvent.MOUSE_DRAGGED, button, from[0] + (to[0] - from[0]) * step / 4,
                    from[1] + (to[1] - from[1]) * step / 4);
        }
        mouse(MouseEvent.MOUSE_RELEASED, button, to[0], to[1]);
    }

    /** Group point of a cube point (coordinates -90..90), as the parallel camera shows it. */
    static double[] at(Vect cubePoint) {
        Vect w = ed().editorGroup.editorRot.trans(cubePoint, cube().scaleValue);
        return new double[]{w.x + 442, w.y + 151};
    }

    /** Group point in face f: share 0 is its centre, share 1 its first corner. */
    static double[] onFace(int f, double share) {
        double[] v = {-80 * share, -80 * share, -80 * share};
        v[f / 2] = f % 2 == 0 ? -90 : 90;
        return at(new Vect(v[0], v[1], v[2]));
    }

    static int[] visibleFaces() {
        javafx.scene.shape.Polygon[] polygons = ed().editorGroup.editorRot.getPolygons();
        int[] faces = new int[3];
        int count = 0;
        for (int f = 0; f < 6 && count < 3; f++) {
            if (polygons[f] != null) {
                faces[count++] = f;
            }
        }
        return faces;
    }

    /** Group point of the middle of a packet's tray tile. */
    static double[] inTray(Packet packet) {
        return new double[]{packet.trayImv.getTranslateX() + packet.trayImgWidth / 2.0,
            304 + packet.trayImv.getTranslateY() + packet.trayImgHeight / 2.0};
    }

    static File image(String name, int w, int h, Color colour) throws Exception {
        MEDIA.mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.dispose();
        File file = new File(MEDIA, name);
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** A copy of a bundled clip (a second of sound). */
    static File sound(String name) throws Exception {
        MEDIA.mkdirs();
        File file = new File(MEDIA, name);
        String bundled = name.endsWith(".mp3") ? "/cube/D30.mp3" : "/cube/D10.wav";
        Files.copy(EditorProbe.class.getResourceAsStream(bundled), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Files dropped from the desktop at a scene point, through the scene's drop handler's own method. */
    static void drop(List<File> files, double sceneX, double sceneY) throws Exception {
        Method loadFiles = EditorFunc.class.getDeclaredMethod("loadFiles", List.class, double.class, double.class);
        loadFiles.setAccessible(true);
        loadFiles.invoke(ed(), files, sceneX, sceneY);
    }

    static Stage dialog(String title) throws Exception {
        Stage stage = TestApp.fx(() -> TestApp.window(title));
        if (stage == null) {
            throw new AssertionError(title + " is not showing");
        }
        return stage;
    }

    static <T extends Node> T node(Stage dialog, String selector, Class<T> type) {
        return type.cast(dialog.getScene().getRoot().lookup(selector));
    }

    static Button button(Stage dialog, String text) {
        for (Node node : dialog.getScene().getRoot().lookupAll(".button")) {
            if (text.equals(((Button) node).getText())) {
                return (Button) node;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Chooses the name in the dialog's list, as a click on it does. */
    static void pick(Stage dialog, String name) {
        javafx.scene.control.ListView<?> list = node(dialog, ".list-view", javafx.scene.control.ListView.class);
        list.getFocusModel().focus(list.getItems().indexOf(name));
        click(list);
    }

    static void type(javafx.scene.control.TextField field, String text) {
        field.setText(text);
        Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
    }

    static void click(Node node) {
        for (javafx.event.EventType<MouseEvent> type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED)) {
            Event.fireEvent(node, new MouseEvent(type, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false, false,
                    false, true, false, false, false, false, true, null));
        }
    }
}
