/*
 * Builds one shared cube scene and routes mouse input to the parts that act on it: a rotator, a
 * mouse tracker, a twist timer, a music player, a menu bar and the 3D cube group. A primary-button
 * press goes to the rotator first; if no twist press is set afterwards, the press, drag and
 * release drive a manual whole-cube rotation through the timer. If a twist press is set, the drag
 * instead triggers a single twist. Resizing the cube or starting a new one swaps the cube group in
 * the root and clears the recorded twist list.
 */
package cube;

import java.util.LinkedList;

import javafx.event.EventHandler;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import symedor.Plate;

import utils.ImageUtils;
import utils.MediaUtils;
import utils.Utils;

public class CubeFunc {
    private CubeMenuBar cubeMenuBar;
    private Group root;
    private Scene scene;
    private CubeRotator cubeRot;
    private TwistTimer twistTimer;
    private CubeMusicPlayer cubeMusicPlayer;
    private CubeGroup cubeGroup;
    private Mouse mouse;
    private TwistPress twistPress;
    private LinkedList<Integer> twists = new LinkedList<>();
    /**
     * Created lazily by getCubeFunc, so every caller shares the same scene, rotator and timer.
     */
    private static CubeFunc cubeFunc;
    
    public static CubeFunc getCubeFunc() {
        if (cubeFunc == null) {
            cubeFunc = new CubeFunc();
        }
        return cubeFunc;
    }

    /**
     * Face images are prepared before the cube group is built, and the rotator is created first
     * because the group is given its basis angles.
     */
    private CubeFunc() {
        MediaUtils.setDirAndCubeMusicPathsAndStates(null);
        ImageUtils.setCubeSubFaceImgs();
        cubeRot = new CubeRotator(Utils.N + 1);
        mouse = new Mouse();
        cubeMusicPlayer = new CubeMusicPlayer();
        cubeMenuBar = new CubeMenuBar();
        cubeGroup = new CubeGroup(cubeRot.getBasisXYZangles());
        twistTimer = new TwistTimer();
        root = new Group();
        root.setDepthTest(DepthTest.ENABLE);
        root.getChildren().addAll(cubeMenuBar, cubeGroup);
        // The fourth argument asks for a depth buffer, which the depth test set on the root needs
        // to sort 3D nodes.
        scene = new Scene(root, Utils.FULL_W, Utils.FULL_H, true);
        scene.setFill(Utils.getPaint());
        scene.setOnMouseMoved(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                mouse.setMxMy(me);
            }
        });
        scene.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                // Coordinates relative to the scene centre
                double x = me.getSceneX() - 300.0 + 1;
                // For example, a press at scene point (300, 300) gives x = 1 and y = 1.
                double y = me.getSceneY() - 300.0 + 1;
                if (me.getButton() == MouseButton.PRIMARY) {
                    cubeRot.setupTwistPress(x, y);
                    if (twistPress == null) {
                        twistTimer.manRotPressed();
                    }
                } else if (me.getButton() == MouseButton.SECONDARY) {
                    mouse.activateRightPress(x, y);
                }
            }
        });
        scene.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                if (me.getButton() == MouseButton.PRIMARY) {
                    // No twist press means a manual rotation: the stored mouse.mx is converted
                    // back to scene units by adding 299, so with mx 10 and sceneX 312, xd is 3;
                    // zero moves are not passed on.
                    if (twistPress == null) {
                        double xd = me.getSceneX() - (mouse.mx + 300.0 - 1);
                        double yd = me.getSceneY() - (mouse.my + 300.0 - 1);
                        mouse.setMxMy(me);
                        if (xd != 0 || yd != 0) {
                            twistTimer.manRotDragged(xd, yd);
                        }
                    } else if (!twistPress.isActivated()) {
                        mouse.setMxMy(me);
                        double mx = me.getSceneX() - 300.0 + 1;
                        double my = me.getSceneY() - 300.0 + 1;
                        if (twistPress.isDraggedEnough(mx, my)) {
                            twistPress.setCompass(mx, my);
                            twistPress.setAxisSlice();
                            twistTimer.tryNormalTwist(twistPress.getTwist());
                            twistPress.activate();
                        }
                    }
                }
            }
        });
        scene.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                if (me.getButton() == MouseButton.PRIMARY) {
                    // Clearing the twist press here makes the next press start from no twist;
                    // otherwise the manual rotation is ended.
                    if (twistPress != null) {
                        twistPress = null;
                    } else {
                        twistTimer.manRotReleased();
                    }
                } else if (me.getButton() == MouseButton.SECONDARY) {
                    mouse.released();
                }
            }
        });
    }

    public Scene getScene() {
        return scene;
    }

    // Zooming in/out by scaling every node
    public void changeScale(double scaleValue) {
        // Nothing is done when the scale is unchanged; otherwise the shared value is stored and
        // applied on all three axes to every cubelet, every fire plate on each axis and the notes.
        if (Utils.scaleValue != scaleValue) {
            Utils.scaleValue = scaleValue;
            for (Cubelet cubelet : cubeGroup.getCubelets()) {
                cubelet.scale.setX(scaleValue);
                cubelet.scale.setY(scaleValue);
                cubelet.scale.setZ(scaleValue);
            }
            for (Plate fire : cubeGroup.getXFires()) {
                fire.scale.setX(scaleValue);
                fire.scale.setY(scaleValue);
                fire.scale.setZ(scaleValue);
            }
            for (Plate fire : cubeGroup.getYFires()) {
                fire.scale.setX(scaleValue);
                fire.scale.setY(scaleValue);
                fire.scale.setZ(scaleValue);
            }
            for (Plate fire : cubeGroup.getZFires()) {
                fire.scale.setX(scaleValue);
                fire.scale.setY(scaleValue);
                fire.scale.setZ(scaleValue);
            }
            // Assumes exactly six notes.
            for (int lp = 0; lp < 6; lp++) {
                cubeGroup.getGeoNotes()[lp].scale.setX(scaleValue);
                cubeGroup.getGeoNotes()[lp].scale.setY(scaleValue);
                cubeGroup.getGeoNotes()[lp].scale.setZ(scaleValue);
            }
        }
    }

    /**
     * The size is stored first so that the face images, the grid and the new cube group are
     * rebuilt for it; the rotator object itself is kept and only its grid is refilled.
     */
    public void setCubeNumber(int N) {
        Utils.N = N;
        twists.clear();
        root.getChildren().remove(cubeGroup);
        ImageUtils.setCubeSubFaceImgs();
        twistTimer.resetArrays();
        cubeRot.fillGrid();
        cubeGroup = new CubeGroup(cubeRot.getBasisXYZangles());
        root.getChildren().add(cubeGroup);
    }

    /**
     * Keeps the current size and rotator angles, swapping in a fresh cube group and forgetting the
     * recorded twists.
     */
    public void newCube() {
        root.getChildren().remove(cubeGroup);
        cubeGroup = new CubeGroup(cubeRot.getBasisXYZangles());
        root.getChildren().add(cubeGroup);
        twists.clear();
    }

    /**
     * Reloads the image of each face, picked by its sub number and its o index; null face slots
     * are skipped.
     */
    public void setImagesOnFaces() {
        for (Cubelet cubelet : cubeGroup.getCubelets()) {
            for (Face face : cubelet.faces) {
                if (face != null) {
                    ((ImageView) face.node).setImage(ImageUtils.cubeSubFaceImgs[face.subNum][face.o]);
                }
            }
        }
    }

    public boolean isInner(int face, double mx, double my) {
        return cubeRot.isInner(face, mx, my);
    }
    
    public Mouse getMouse() {
        return mouse;
    }
    
    public CubeRotator getCubeRot() {
        return cubeRot;
    }
    
    public TwistTimer getTwistTimer() {
        return twistTimer;
    }
    
    public CubeMenuBar getCubeMenuBar() {
        return cubeMenuBar;
    }
    
    /**
     * A non-null value turns the following primary drag into a twist rather than a manual
     * rotation; the primary release clears it.
     */
    public void setTwistPress(TwistPress twistPress) {
        this.twistPress = twistPress;
    }

    /**
     * The live list is returned, so callers see it emptied by setCubeNumber and newCube.
     */
    public LinkedList<Integer> getTwists() {
        return twists;
    }

    public CubeMusicPlayer getMusicPlayer() {
        return cubeMusicPlayer;
    }
    
    /**
     * The group is replaced by setCubeNumber and newCube, so a reference held from an earlier call
     * can point at a group no longer in the scene.
     */
    public CubeGroup getCubeGroup() {
        return cubeGroup;
    }

}
