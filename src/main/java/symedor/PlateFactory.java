/*
 * Builds positioned ImageViews for plates on the faces of a 180-unit cube. Note plates are
 * full-size; fire plates are slightly smaller and inset by PB. A plate index is split into an axis
 * (0 for X, 1 for Y, any other value for Z) and a side of 0 or 1. The side sets the rotation sign,
 * or for Z a 180-degree turn about Y. Fire plates are fitted to PS by PS and shifted by PB so they
 * sit inside the face edges.
 */
package symedor;

import javafx.scene.image.ImageView;
import javafx.scene.transform.Rotate;

import utils.Utils;

public class PlateFactory {
 
    public static final double GAP = 1.0;
    public static final double PS  = 179.96;
    /**
     * PB ≈ 0.02. Fire images are PS wide and offset by PB, which leaves a 0.02 margin on each side
     * of the 180 face.
     */
    public static final double PB  = (180 - PS) / 2;
    
    public PlateFactory() {} 
    
    /**
     * Consecutive nums pair up at one position. With Utils.N = 3 (step 60): num 0 is side 0 at 60,
     * num 1 is side 1 at 60, num 2 is side 0 at 120, and num 3 is side 1 at 120.
     */
    public static ImageView getFireImv(int axis, int num) {
        int type, extra; 
        if (num%2 == 0) {
            type  = 0;
            // 180/Utils.N is int division, evaluated before the multiply.
            extra = ((num/2)+1)*(180/Utils.N);
        }
        else {
            type  = 1;
            extra = ((num+1)/2)*(180/Utils.N);
        }
        if (axis == 0) {
            return getFireImvX(extra, type);
        }
        else if (axis == 1) {
            return getFireImvY(extra, type);
        }
        else {
            // Any axis other than 0 or 1 is treated as Z.
            return getFireImvZ(extra, type);
        } 
    }
   
    public static ImageView getNoteImv(int type, double opacity) {
        // type%2 picks the side and sets extra to -1 for even types or 181 for odd ones; type/2
        // picks the axis. For example, type 3 is the Y axis, side 1, with extra 181.
        double extra = (type%2)*182.0-1.0;
        ImageView imv;
        if ((type/2) == 0) {
            imv =  getImvX(extra, type%2);
        }
        else if ((type/2) == 1) {
            imv =  getImvY(extra, type%2);
        }
        else {
            imv =  getImvZ(extra, type%2);
        }
        imv.setOpacity(opacity);
        return imv; 
    }
    
    private static ImageView getImvX(double extra, int type) {
        ImageView imv = new ImageView();
        imv.setRotationAxis(Rotate.Y_AXIS);
        if (type == 0) {
            imv.setRotate(90);
        }
        else {
            imv.setRotate(-90);
        }
        // Extra -1 gives -181 and extra 181 gives 1. No fit size is set here, so the image keeps
        // its own size.
        imv.setTranslateX(-180.0 + extra);
        imv.setTranslateY(-90.0);
        return imv; 
    }
    
    private static ImageView getFireImvX(double extra, int type) {
        ImageView imv = new ImageView();
        imv.setFitHeight(PS);
        imv.setFitWidth(PS);
        imv.setRotationAxis(Rotate.Y_AXIS);
        if (type == 0) {
            imv.setRotate(90);
        }
        else {
            imv.setRotate(-90);
        }
        // The PB shift in X and Y pairs with the PS fit size to inset the plate within the face.
        imv.setTranslateX(-180.0 + PB + extra);
        imv.setTranslateY(-90.0 + PB);
        return imv; 
    }
     
    private static ImageView getImvY(double extra, int type) {
        ImageView imv = new ImageView();
        imv.setRotationAxis(Rotate.X_AXIS);
        if (type == 0) {
            imv.setRotate(-90);
        }
        else {
            imv.setRotate(90);
        }
        imv.setTranslateX(-90.0);
        imv.setTranslateY(-180.0 + extra);
        return imv; 
    }
    
    private static ImageView getFireImvY(double extra, int type) {
        ImageView imv = new ImageView();
        imv.setFitHeight(PS);
        imv.setFitWidth(PS);
        imv.setRotationAxis(Rotate.X_AXIS);
        if (type == 0) {
            imv.setRotate(-90);
        }
        else {
            imv.setRotate(90);
        }
        imv.setTranslateX(-90.0 + PB);
        imv.setTranslateY(-180.0 + PB + extra);
        return imv; 
    }
    
    private static ImageView getImvZ(double extra, int type) {
        ImageView imv = new ImageView();
        if (type == 1) {
            imv.setRotationAxis(Rotate.Y_AXIS);
            imv.setRotate(180);
        }
        imv.setTranslateX(-90.0);
        imv.setTranslateY(-90.0);
        imv.setTranslateZ(-90.0 + extra);
        return imv; 
    }
    
    private static ImageView getFireImvZ(double extra, int type) {
        ImageView imv = new ImageView();
        imv.setFitHeight(PS);
        imv.setFitWidth(PS);
        if (type == 1) {
            imv.setRotationAxis(Rotate.Y_AXIS);
            imv.setRotate(180);
        }
        imv.setTranslateX(-90.0 + PB);
        imv.setTranslateY(-90.0 + PB);
        // The Z position comes from extra alone; only X and Y are inset by PB.
        imv.setTranslateZ(-90.0 + extra);
        return imv; 
    }
}
