/*
 * Holds one media file's entry in the editor tray: its path, a thumbnail ImageView, the cube faces
 * it is attached to, and where it sits in the tray. updateWidthPlacementTranslationPos lays
 * packets out in rows by reading the placement of the packet just before it in the same list, so
 * packets have to be placed in list order. containsPoint and intersectsRectangle then hit-test
 * against that stored placement. intersectsRectangle shades or unshades the thumbnail through a
 * ColorAdjust that is created once and shared by both calls.
 */
package editor;

import java.util.LinkedList;

import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import symedor.Main;

import utils.Utils;

public class Packet {
    
    public final String absPath;
    private int pos;
    public final ImageView trayImv;
    /**
     * Packs the row and the thumbnail's right edge as row * 1000 + x. Decoding with / 1000 and %
     * 1000 only works while that right edge stays below 1000.
     */
    public int trayPlacement;
    public int trayImgWidth;
    public int trayImgHeight;
    /**
     * Cube face numbers this packet is shown on, copied in array order with any duplicates kept.
     */
    public LinkedList<Integer> attachedFaces;
    private final ColorAdjust colourAdjust;
    public boolean isShaded = false;
    
    public Packet(String absPath, Image trayImg, int[] trayDims, int[] attachedFaces) {
        this.absPath = absPath;
        trayImgWidth = trayDims[0];
        trayImgHeight = trayDims[1];
        
        trayImv = new ImageView();
        trayImv.setImage(trayImg);
        trayImv.setFitWidth(trayImgWidth);
        trayImv.setFitHeight(trayImgHeight);        
        // The thumbnail starts fully transparent.
        trayImv.setOpacity(0.0);
                
        colourAdjust = new ColorAdjust();
        colourAdjust.setBrightness(0.0);
        // This ColorAdjust stays attached for the packet's whole life; shade and unshade only
        // change its brightness.
        trayImv.setEffect(colourAdjust);
        
        this.attachedFaces = new LinkedList<>();
        for (int f : attachedFaces) {
            this.attachedFaces.add(f);
        }
    }
    
    /**
     * Index -1 appends after the last packet of the same kind (image list or music list); any
     * other index is taken as pos. Example with a gap of 10 and a width of 100: the previous
     * placement 2450 means row 2 with right edge 450, and 450+10+100+10=570 fits within Utils.W,
     * so the left edge is 460 and the placement becomes 2560. If it did not fit, the packet would
     * open row 3 at x 10 with placement 3110.
     */
    public final void updateWidthPlacementTranslationPos(int index) {
        int lastPlacement = 0;
        if (this instanceof ImagePacket) {
            pos = (index == -1) ? Main.editorFunc.editorGroup.editorTray.getImagePackets().size() : index;
            lastPlacement = (pos == 0) ? 0 : Main.editorFunc.editorGroup.editorTray.getImagePacket(pos - 1).trayPlacement;
        } else {
            pos = (index == -1) ? Main.editorFunc.editorGroup.editorTray.getMusicPackets().size() : index;
            lastPlacement = (pos == 0) ? 0 : Main.editorFunc.editorGroup.editorTray.getMusicPacket(pos - 1).trayPlacement;
        }
        int row = lastPlacement / 1000;
        int x = lastPlacement % 1000;
        int localTrayWidth = trayImgWidth;
        
        if (x + EditorTray.TRAY_GAP + localTrayWidth + EditorTray.TRAY_GAP <= Utils.W) {
            //Can accommodate on this row
            trayImv.setTranslateX(x + EditorTray.TRAY_GAP);
            // Y counts one gap per row up to this one plus the full height of each row above it.
            trayImv.setTranslateY((row + 1) * EditorTray.TRAY_GAP + (row + 0) * EditorTray.TRAY_IMG_HEIGHT);
            trayPlacement = (row + 0) * 1000 + (x + EditorTray.TRAY_GAP) + localTrayWidth;
        } else {
            //Need to use new row
            trayImv.setTranslateX(EditorTray.TRAY_GAP);
            trayImv.setTranslateY((row + 2) * EditorTray.TRAY_GAP + (row + 1) * EditorTray.TRAY_IMG_HEIGHT);
            trayPlacement = (row + 1) * 1000 + EditorTray.TRAY_GAP + localTrayWidth;            
        }
    }
    
    /**
     * x is the right edge, so the horizontal range is [x - width, x). The top uses the layout's
     * row formula plus the fixed 38*8 offset, and the bottom bound is exclusive.
     */
    public boolean containsPoint(double mx, double my) {
        int row = trayPlacement / 1000;
        int x = trayPlacement % 1000;
        
        return  (mx >= x - trayImgWidth && mx < x) &&
                (my >= 38*8 + EditorTray.TRAY_GAP * (row + 1) + EditorTray.TRAY_IMG_HEIGHT * (row))
                && (my < 38*8 + EditorTray.TRAY_GAP * (row + 1) + EditorTray.TRAY_IMG_HEIGHT * (row) + trayImgHeight);
    }
    
    /**
     * Inclusive overlap test between the drag rectangle and the thumbnail's pixel box, whose last
     * column is x-1 and last row is top+height-1. Any overlap shades the thumbnail; no overlap
     * unshades it.
     */
    public void intersectsRectangle(double boundLeft, double boundRight, double boundUp, double boundDown) {
        int row = trayPlacement / 1000;
        int x = trayPlacement % 1000;
        double trayTop = 38*8 + EditorTray.TRAY_GAP * (row + 1) + EditorTray.TRAY_IMG_HEIGHT * row;
        boolean needsShading =
                (boundLeft <= x - 1) && (x - trayImgWidth <= boundRight) &&
                (boundUp <= trayTop + trayImgHeight - 1.0) && (trayTop <= boundDown);
        
        if (needsShading) {
            shade();
        } else {
            unshade();
        }
    }
    
    public void shade() {
        // The isShaded guard skips writing the brightness when the state already matches.
        if (!isShaded) {
            colourAdjust.setBrightness(0.63);
            isShaded = true;
        }
    }
    
    public void unshade() {
        if (isShaded) {
            colourAdjust.setBrightness(0.0);
            isShaded = false;
        }
    }
    
    public String getAbsPath() {
        return absPath;
    }
    
    public int getPos() {
        return pos;
    }
    
    /*
       Remove this packet from the given cube face
    */
    public void removeAttachedFace(int face) {
        // Boxing selects remove(Object), so the face value is removed rather than the element at
        // that index. Only its first occurrence is removed.
        attachedFaces.remove(new Integer(face));
        Main.editorFunc.editorGroup.editorCube.clearCubeFace(this, face);
    }
    
    public void removeAllAttachedFaces() {
        // The loop walks a copy because removeAttachedFace removes from attachedFaces, and
        // iterating that list directly would throw ConcurrentModificationException.
        LinkedList<Integer> copy = new LinkedList<>();
        copy.addAll(attachedFaces);
        for (int face : copy) {
            removeAttachedFace(face);
        }
    }
    
    public String getExtension() {
        // Searches the whole path: "/music/song.mp3" gives "mp3" and a path with no dot gives
        // null. A dot found only in a directory name returns the text after it, so "/a.b/c" gives
        // "b/c".
        int lastDot = absPath.lastIndexOf(".");
        return (lastDot == -1) ? null : absPath.substring(lastDot + 1);
    }
}
