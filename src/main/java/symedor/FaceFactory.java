/*
 * Builds the ImageView for one sub-face of an N by N by N cube, and the ImageViews for the
 * editor's single cube faces. getCubeFace maps face type 0 to 5 onto an axis: X for 0 and 1, Y for
 * 2 and 3, and Z for any other value. It passes a side of 0 or 1 to the matching helper and wraps
 * the result in a Face with subNum. Each helper turns the view onto its plane and translates it by
 * grid cell, in steps of 180/N starting from -90.
 */
package symedor;

import cube.Face;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Rotate;

import utils.ImageUtils;

public class FaceFactory {

    public static final int[][] ARRAY_X = {
        {-1, -1, -1, -1},
        {1, 1, 1, 1},
        {-1, 1, 1, -1},
        {-1, -1, 1, 1},
        {-1, 1, 1, -1},
        {1, 1, -1, -1},
    };
    
    public static final int[][] ARRAY_Y = {
        {-1, -1, 1, 1},
        {-1, 1, 1, -1},
        {-1, -1, -1, -1},
        {1, 1, 1, 1},
        {-1, -1, 1, 1},
        {-1, 1, 1, -1},
    };
    
    public static final int[][] ARRAY_Z = {
        {1, -1, -1, 1},
        {-1, -1, 1, 1},
        {1, 1, -1, -1},
        {-1, 1, 1, -1},
        {-1, -1, -1, -1},
        {1, 1, 1, 1},
    };
    
    public FaceFactory() {} 
    
    public static Face getCubeFace(int x, int y, int z, int type, int subNum, int N) {
        ImageView imv;
        if ( (type == 0) || (type == 1) ) {
            // Only the first image in the subNum row is used, so subNum must be a valid row index
            // of ImageUtils.cubeSubFaceImgs.
            imv = getImvX(ImageUtils.cubeSubFaceImgs[subNum][0], x, y, z, type, N);
        }
        else if ( (type == 2) || (type == 3) ) {
            imv = getImvY(ImageUtils.cubeSubFaceImgs[subNum][0], x, y, z, type-2, N);
        }
        else {
            imv = getImvZ(ImageUtils.cubeSubFaceImgs[subNum][0], x, y, z, type-4, N);
        }
        return new Face(imv, subNum);
    } 
    
    private static ImageView getImvX(Image img, int x, int y, int z, int type, int N) {
        ImageView imv = new ImageView();
        imv.setRotationAxis(Rotate.Y_AXIS);
        if (type == 0) {
            imv.setRotate(90);
        }
        else {
            imv.setRotate(-90);
        }
        // With N = 3, x = 0 and type = 1 this gives -(90 + 30) + 1*180/3 = -60. The (x+type)*180/N
        // term is int arithmetic, so each step is exactly 60 for N = 3.
        imv.setTranslateX(-(90 + 90.0/N) + (x+type)*180/N);
        imv.setTranslateY(-90 + (y)*180/N);
        imv.setTranslateZ(-90 + 90.0/N + (z)*180/N);
        // set imv with image as imv can now recognise
        imv.setImage(img);
        return imv; 
    } 
    
    private static ImageView getImvY(Image img, int x, int y, int z, int type, int N) {
        ImageView imv = new ImageView();
        imv.setRotationAxis(Rotate.X_AXIS);
        if (type == 0) {
            imv.setRotate(-90);
        }
        else {
            imv.setRotate(90);
        }
        imv.setTranslateX(-90 + (x)*180/N);
        // With N = 3, y = 0 and type = 0 this gives -90 - 30 + 0 = -120; type 1 moves it one cell
        // further, to -60.
        imv.setTranslateY(-90 - 90.0/N + (y+type)*180/N);
        imv.setTranslateZ(-90 + 90.0/N + (z)*180/N);
        // set imv with image as imv can now recognise
        imv.setImage(img);
        return imv; 
    }
    
    private static ImageView getImvZ(Image img, int x, int y, int z, int type, int N) {
        ImageView imv = new ImageView();
        // Side 1 is turned 180 degrees about Y so it faces opposite to side 0, which keeps the
        // default facing.
        if (type == 1) {
            imv.setRotationAxis(Rotate.Y_AXIS);
            imv.setRotate(180);
        }
        if (type == 0) {
            imv.setTranslateX(-90 + (x)*180/N);
            imv.setTranslateY(-90 + (y)*180/N);
            // Side 1 sits one cell further along Z: with N = 3 and z = 0, side 0 lands at -90 and
            // side 1 at -30.
            imv.setTranslateZ(-90 + (z+type)*180/N);
        }
        else {
            imv.setTranslateX(-90 + (x)*180/N);
            imv.setTranslateY(-90 + (y)*180/N);
            imv.setTranslateZ(-90 + (z+type)*180/N);
        }
        // set imv with image as imv can now recognise
        imv.setImage(img);
        return imv; 
    }
      
    /*
    builds an editor cube face whose orientation is given by rotation
    transforms instead of translations
    */
    public static ImageView getEditorCubeFace(int type) {
        // r1 is built at 0 degrees, so as returned it changes nothing; r2 carries the fixed turn
        // for the face type.
        Rotate r1; 
        Rotate r2;
        ImageView imv = new ImageView();
        if (type == 0) {
            r1 = new Rotate(0, Rotate.X_AXIS);
            r2 = new Rotate(90, Rotate.Y_AXIS);
        }
        else if (type == 1) {
            r1 = new Rotate(0, Rotate.X_AXIS);
            r2 = new Rotate(-90, Rotate.Y_AXIS);
        }
        else if (type == 2) {
            r1 = new Rotate(0, Rotate.Y_AXIS);
            r2 = new Rotate(-90, Rotate.X_AXIS);
        }
        else if (type == 3) {
            r1 = new Rotate(0, Rotate.Y_AXIS);
            r2 = new Rotate(90, Rotate.X_AXIS);
        }
        else if (type == 4) {
            // Type 4 keeps the default facing, so only the zero-angle r1 is added. Any type
            // outside 0 to 4 is handled like type 5.
            r1 = new Rotate(0, Rotate.Z_AXIS);
            r2 = null;
        }
        else {
            r1 = new Rotate(0, Rotate.Z_AXIS);
            r2 = new Rotate(180, Rotate.Y_AXIS);
        }
        imv.getTransforms().add(r1);
        if (r2 != null) {
            imv.getTransforms().add(r2);
        }
        return imv; 
    }
    
}
