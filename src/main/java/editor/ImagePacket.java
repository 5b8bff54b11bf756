/*
 * Loads an image file into a tray packet and holds the square the user picked on it for a cube
 * face. makePacket loads and checks the file, then derives a thumbnail size and a crop size
 * fitting 270 by 180 in either orientation. It upscales small sources to the crop size and refuses
 * when the tray's last row has no room, before the constructor stores sizes and sets the square.
 * The square lives in crop coordinates; factor converts it to fullImg pixels in visSquare, and
 * updateImgOnAttachedFaces pushes changes to the cube.
 */
package editor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

import symedor.Main;

import utils.ImageUtils;
import utils.Utils;

public class ImagePacket extends Packet {

    public final Image fullImg; // with original resolution (if not too small)
    private final double[] origDims; // the file's own width and height, before any scaling
    public final int cropImgWidth; // to view
    public final int cropImgHeight; // to view

    /**
     * It is 1 when the source was upscaled; for example, 1080x720 has crop width 270 and factor 4.
     */
    public final double factor; // img.realW / img.cropW

    /**
     * Side of the largest square inside the crop area.
     */
    public final int maxViewSize;

    public double visLeft; // coord without zoom factor applied (img.realW / img.cropW)
    public double visDown;
    public double visSize;

    public Rectangle2D visSquare; // coord on full img

    public Image cubeImg;

    /**
     * visData is ordered visDown, visLeft, visSize; -1 in any slot resets the square.
     */
    public ImagePacket(String path, Image img, double[] origDims, int[] cropDims, int[] trayDims,
            int[] attachedFaces, double[] visData) {

        super(path, img, trayDims, attachedFaces);

        this.fullImg = img;
        this.origDims = origDims;

        cropImgWidth = cropDims[0];
        cropImgHeight = cropDims[1];

        factor = img.getWidth() / cropImgWidth;

        maxViewSize = Math.min(cropImgWidth, cropImgHeight);

        // The default square is as large as fits and is centred along the longer side. Example:
        // crop 270x180 gives size 180, left 45, down 0.
        if (visData[0] == -1 || visData[1] == -1 || visData[2] == -1) {
            visSize = maxViewSize;
            if (cropImgWidth >= cropImgHeight) {
                visLeft = (cropImgWidth - maxViewSize) / 2.0;
                visDown = 0;
            } else {
                visLeft = 0;
                visDown = (cropImgHeight - maxViewSize) / 2.0;
            }
        } else {
            visDown = visData[0];
            visLeft = visData[1];
            visSize = visData[2];
        }

        updateVisSquare();

        updateWidthPlacementTranslationPos(-1);
    }

    /**
     * All -1 values skip the size check and reset the square, and the packet starts with no faces.
     */
    public static ImagePacket makePacket(String path) {
        return ImagePacket.makePacket(path, -1, -1, -1, -1, -1, new int[0]);
    }

    public static ImagePacket makePacket(String path, double requiredWidth,
            double requiredHeight, double visDown, double visLeft, double visSize,
            int[] attachedFaces) {

        Image img = null;
        try {
            img = new Image(new File(path).toURI().toURL().toExternalForm());
        } catch (MalformedURLException ex) {
            Logger.getLogger(ImagePacket.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Every failure here and below returns null instead of throwing.
        if (img == null || img.isError()) { // loading failed
            return null;
        }

        if (requiredWidth != -1 && requiredHeight != -1) {
            if (img.getWidth() != requiredWidth || img.getHeight() != requiredHeight) {
                return null; // from project - wrong dims
            }
        }

        double[] origDims = {img.getWidth(), img.getHeight()}; // what a workspace saves and the check above reads
        int[] trayDims = getTrayDims(img.getWidth(), img.getHeight()); // tray w, h
        int[] cropDims = getCropDims(img.getWidth(), img.getHeight()); // crop w, h

        // Sources smaller than the crop size in either direction are rescaled to exactly the crop
        // size, so fullImg is never smaller than the crop area. Example: 90x60 becomes 270x180.
        if (cropDims[0] > img.getWidth() || cropDims[1] > img.getHeight()) { // interpolate
            java.awt.Image rawImg = ImageUtils.getAwtExternalImg(path);
            BufferedImage buff = ImageUtils.convertToBuffNewSize(
                    rawImg,
                    cropDims[0], cropDims[1]);
            img = ImageUtils.createFXImgFromBuff(buff); // img with crop sizes
        }

        // The last packet's placement holds row*1000 plus the x past its right edge; only a packet
        // on row 2, the last of ROWS, is checked against the tray width.
        int lastPlacement = Main.editorFunc.editorGroup.editorTray.getImagePackets().size() == 0 ? 0
                : Main.editorFunc.editorGroup.editorTray.getImagePackets().getLast().trayPlacement;
        int row = lastPlacement / 1000;
        int x = lastPlacement % 1000;
        if (row == 2 /*last row*/ && (x + EditorTray.TRAY_GAP + trayDims[0] + EditorTray.TRAY_GAP > Utils.W)) {
            return null; // tray full
        }

        return new ImagePacket(path, img, origDims, cropDims, trayDims, attachedFaces,
                new double[]{visDown, visLeft, visSize});
    }

    /**
     * The cube's deadRotate runs before each attached face is redrawn.
     */
    public final void updateImgOnAttachedFaces() { // only after image params changed
        updateVisSquare();

        Main.editorFunc.editorGroup.editorCube.deadRotate();
        for (int face : attachedFaces) {
            Main.editorFunc.editorGroup.editorCube.updateCubeFace(this, face);
        }
    }

    public final void updateVisSquare() {
        visSquare = new Rectangle2D(visLeft * factor, visDown * factor,
                visSize * factor, visSize * factor);
    }

    /**
     * Fits the source into 160x80 keeping its aspect, with at least 1 pixel on each side. Example:
     * 1080x720 gives 120x80 and 400x100 gives 160x40.
     */
    private static int[] getTrayDims(double fullW, double fullH) {
        double trayW, trayH; // double values for ImageView.setViewPort()
        if (fullW * EditorTray.TRAY_IMG_HEIGHT >= fullH * EditorTray.TRAY_IMG_WIDTH) { // too wide
            trayW = EditorTray.TRAY_IMG_WIDTH;
            trayH = fullH / fullW * EditorTray.TRAY_IMG_WIDTH;
        } else { // too tall
            trayW = fullW / fullH * EditorTray.TRAY_IMG_HEIGHT;
            trayH = EditorTray.TRAY_IMG_HEIGHT;
        }
        return new int[]{ // if small then less
            Math.max(1, (int) Math.round(trayW)),
            Math.max(1, (int) Math.round(trayH))
        };
    }

    /**
     * Keeps the aspect with the longer side at most 270 and the shorter at most 180, one limit
     * reached. Example: 1080x720 gives 270x180, 600x900 gives 180x270 and 1000x200 gives 270x54.
     */
    private static int[] getCropDims(double fullW, double fullH) {
        double cw, ch; // double values for ImageView.setViewPort()
        if (fullW >= fullH) { // horizontal
            if (fullW * 180.0 <= fullH * 270.0) { // tall
                cw = fullW * 180.0 / fullH;
                ch = 180.0;
            } else {
                cw = 270.0;
                ch = fullH * 270.0 / fullW;
            }
        } else { // vertical
            if (fullH * 180.0 <= fullW * 270.0) { // low
                cw = 180.0;
                ch = fullH * 180.0 / fullW;
            } else {
                cw = fullW * 270.0 / fullH;
                ch = 270.0;
            }
        }
        return new int[]{
            Math.max(1, (int) Math.round(cw)),
            Math.max(1, (int) Math.round(ch))
        };
    }

    public Image getFullImg() {
        return fullImg;
    }

    /**
     * Stored as a double but truncated to whole pixels.
     */
    public double getOrigImgWidth() {
        return (int) origDims[0];
    }

    public double getOrigImgHeight() {
        return (int) origDims[1];
    }

}
