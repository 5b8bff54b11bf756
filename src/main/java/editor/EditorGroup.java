/*
 * Builds the editor's scene graph in the constructor: cube, cropper, tray, four drag-preview image
 * views, five digit image views and five rectangles that draw a mouse selection box, all in one
 * Group. The show and hide helpers work only through opacity, so every node stays in the group
 * throughout. During a drag, dragMS sizes the box from the anchor and the current mouse position,
 * then passes its edges to each packet on the active tray tab.
 */
package editor;

import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class EditorGroup extends Group {
    
    public final EditorCropper editorCropper;
    public final EditorCube editorCube;
    public final EditorTray editorTray;
    
    public final ImageView[] draggingImvs;
    public final ImageView[] draggingDigits;
    
    //DRAGGING_MOUSE_SELECTION rectangles (consisting of border rectangles: left, right, upper, and lower)
    //the 'm' stands for backdrop rectangle m(iddle) colour
    public final Rectangle blueM;
    public final Rectangle blueL;
    public final Rectangle blueR;
    public final Rectangle blueU;
    public final Rectangle blueD;
    
    
    public final EditorRotator editorRot;
    
    public EditorGroup() {
        editorTray = new EditorTray();
        editorTray.setDepthTest(DepthTest.DISABLE);
        editorCropper = new EditorCropper();
        editorCropper.setDepthTest(DepthTest.DISABLE);
        
        // The count of 4 is repeated in every loop over this array, and 5 in every loop over
        // draggingDigits, so sizes and loop bounds must change together.
        draggingImvs = new ImageView[4];
        for(int lp = 0; lp < 4; lp++)
            draggingImvs[lp] = new ImageView();
        makeDraggingImvsInvisible();
        
        draggingDigits = new ImageView[5];
        for(int lp = 0; lp < 5; lp++)
            draggingDigits[lp] = new ImageView();
        makeDraggingDigitsInvisible();
        
        blueM = new Rectangle();        blueM.setFill(Color.web("294592"));
        blueL = new Rectangle();        blueL.setFill(Color.web("306EFF"));        blueL.setWidth(1);
        blueR = new Rectangle();        blueR.setFill(Color.web("306EFF"));        blueR.setWidth(1);
        blueU = new Rectangle();        blueU.setFill(Color.web("306EFF"));        blueU.setHeight(1);
        blueD = new Rectangle();        blueD.setFill(Color.web("306EFF"));        blueD.setHeight(1);
        makeDraggingMSRecInvisible();
        
        editorRot = new EditorRotator();
        // editorRot is assigned first, so when the cube receives this group every other field is
        // already set, while editorCube itself is still null.
        editorCube = new EditorCube(this);
        editorCube.setDepthTest(DepthTest.ENABLE);
        
        // Children are painted in list order, so the selection rectangles, added last, draw over
        // the cube, cropper, tray and drag previews.
        getChildren().addAll(editorCube,
                                editorCropper,
                                editorTray,
                                
                                draggingImvs[0],
                                draggingImvs[1],
                                draggingImvs[2],
                                draggingImvs[3],
                                
                                draggingDigits[0],
                                draggingDigits[1],
                                draggingDigits[2],
                                draggingDigits[3],
                                draggingDigits[4],
                                
                                blueM,
                                blueL,
                                blueR,
                                blueU,
                                blueD);
    }
    
    
    public final void makeDraggingImvsInvisible() {
        for(int lp = 0; lp < 4; lp++)
            draggingImvs[lp].setOpacity(0);
    }
    
    public final void makeDraggingDigitsInvisible() {
        for(int lp = 0; lp < 5; lp++)
            draggingDigits[lp].setOpacity(0);
    }
    
    /**
     * Shows the first amount digit views without hiding the rest, so callers reset with
     * makeDraggingDigitsInvisible first; an amount above 5 throws ArrayIndexOutOfBoundsException
     * and 0 or less shows nothing.
     */
    public void makeDraggingDigitsVisible(int amount) {
        for(int lp = 0; lp < amount; lp++)
            draggingDigits[lp].setOpacity(1.0);
    }
    
    /**
     * Same pattern as the digits but at 0.7 opacity, so previews stay see-through; amount must not
     * exceed 4.
     */
    public void makeDraggingImvsVisible(int amount) {
        for(int lp = 0; lp < amount; lp++)
            draggingImvs[lp].setOpacity(0.7d);
    }
    
    
    public final void makeDraggingMSRecInvisible() {
        blueM.setOpacity(0);
        blueL.setOpacity(0);
        blueR.setOpacity(0);
        blueU.setOpacity(0);
        blueD.setOpacity(0);
    }
    
    /**
     * The middle fill stays at 0 here; dragMS decides whether to show it once the box is at least
     * 3 by 3.
     */
    public void makeDraggingMSRecVisible() {
        blueM.setOpacity(0);
        blueL.setOpacity(1);
        blueR.setOpacity(1);
        blueU.setOpacity(1);
        blueD.setOpacity(1);
    }
    
    /**
     * mx,my is the current mouse position and px,py the drag anchor; only the mouse side is
     * clamped (x to 0..599, y to 304..575), the anchor is used as given. Example: anchor
     * (100,400), mouse (50,350) gives LEFT 50, RIGHT 100, UPPER 350, LOWER 400, so W = H = 51 and
     * the fill sits at (51,351) sized 49x49.
     */
    public void dragMS(double mx,double my,double px,double py) {
        final double LEFT,RIGHT,UPPER,LOWER,W,H;
        
        //LEFT and RIGHT are calculated
        if(mx >= px) {
            LEFT = px;
            RIGHT = Math.min(mx,599);
        }
        else {
            LEFT = Math.max(0,mx);
            RIGHT = px;
        }
        
        //UPPER and LOWER are calculated
        if(my >= py) {
            UPPER = py;
            LOWER = Math.min(my,575);
        }
        else {
            UPPER = Math.max(my,304);
            LOWER = py;
        }
        
        // The +1 makes both edges inclusive, so a click without movement still yields a 1x1 box.
        W = RIGHT-LEFT+1;
        H = LOWER-UPPER+1;
        
        blueL.setTranslateX(LEFT);  blueL.setTranslateY(UPPER);  blueL.setHeight(H);
        blueR.setTranslateX(RIGHT); blueR.setTranslateY(UPPER);  blueR.setHeight(H);
        blueU.setTranslateX(LEFT);  blueU.setTranslateY(UPPER);  blueU.setWidth(W);
        blueD.setTranslateX(LEFT);  blueD.setTranslateY(LOWER);  blueD.setWidth(W);
        
        // Below 3 pixels there is no room inside the 1-pixel borders, so the fill is hidden
        // instead of getting a zero or negative size.
        if(W>=3 && H>=3) {
            blueM.setOpacity(0.33);
            blueM.setTranslateX(LEFT + 1);  blueM.setTranslateY(UPPER + 1);
            blueM.setWidth(W-2);   blueM.setHeight(H-2);
        }
        else {
            blueM.setOpacity(0.0);
        }
        
        //HIGHLIGHT rectangles that intersect the blue MOUSE SELECTION rectangle
        for(Packet packet : editorTray.imagesTabOn ? editorTray.getImagePackets() : editorTray.getMusicPackets()) {
            // Edges are passed as left, right, upper, lower rather than position and size; the
            // packet list comes from the tab chosen by imagesTabOn.
            packet.intersectsRectangle(LEFT,RIGHT,UPPER,LOWER);
        }
    }
    
    
}
