/*
 * Shows a fixed-height strip of image and music packets under the editor. It keeps one ordered
 * list per kind and adds each packet's tray view as a child of this group. Only one kind is
 * visible at a time: switchToTab swaps opacities, and imagesTabOn decides which list hit tests,
 * face lookups, counts and deletions use. Choosing an image packet draws a one-pixel frame from
 * four rectangles and passes the packet to the cropper. Faces attached to packets drive the
 * export, which writes one cropped, rotated 180-pixel PNG or one copied music file per face.
 */
package editor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;

import javax.imageio.ImageIO;

import symedor.Main;

import utils.FileUtils;
import utils.ImageUtils;
import utils.Utils;

public class EditorTray extends Group {

    /**
     * Tray cell size in pixels; ImagePacket fits each thumbnail inside TRAY_IMG_WIDTH by
     * TRAY_IMG_HEIGHT.
     */
    public static final int TRAY_IMG_HEIGHT = 80;
    public static final int TRAY_IMG_WIDTH = 160;
    public static final int TRAY_GAP = 8;
    public static final int ROWS = 3;
    /**
     * Three rows of 80 with a gap above, between and below them: 3*80 + 4*8 = 272.
     */
    public static final int HEIGHT = EditorTray.ROWS * EditorTray.TRAY_IMG_HEIGHT
            + (EditorTray.ROWS + 1) * EditorTray.TRAY_GAP;

    /**
     * Selects the list that hit tests, face lookups, counts and deletion of a non-null list act
     * on; change it through switchToTab so the opacities stay in step.
     */
    public boolean imagesTabOn = true;

    /**
     * A packet's index in its list is its tray position; removal renumbers the packets after the
     * gap.
     */
    private LinkedList<ImagePacket> imgPackets;
    private LinkedList<MusicPacket> musPackets;

    /**
     * Tray position of the chosen image packet, -1 when none; chooseImgPacket redraws the frame
     * only when this changes.
     */
    private int chosenImgPos = -1; // table pos - translation in tray - CROPPER
    private ImageView browseImv;
    private ImageView clearImv;
    private ImageView tabImv;
    /**
     * Each starts at 0 by 0, so nothing shows until an image is chosen.
     */
    private Rectangle recImgL; // 4 rectangles for chosenImage-chosenMusic in tray
    private Rectangle recImgR;
    private Rectangle recImgU;
    private Rectangle recImgD;


    public EditorTray() {

        imgPackets = new LinkedList<ImagePacket>();
        musPackets = new LinkedList<MusicPacket>();

        recImgL = new Rectangle(0, 0, Color.web(Utils.COLOURS1[0]));
        recImgR = new Rectangle(0, 0, Color.web(Utils.COLOURS1[0]));
        recImgU = new Rectangle(0, 0, Color.web(Utils.COLOURS1[0]));
        recImgD = new Rectangle(0, 0, Color.web(Utils.COLOURS1[0]));

        tabImv = new ImageView();
        tabImv.setTranslateX(0);
        // The tab switch image sits just above the tray's top edge, since the tray's origin is its
        // top-left corner.
        tabImv.setTranslateY(-ImageUtils.tabSwitch1Img.getHeight());
        tabImv.setImage(ImageUtils.tabSwitch1Img);

        browseImv = new ImageView();
        // Browse and clear icons sit above the right end, each slot one icon width plus 2 pixels;
        // both slots use clear's width.
        browseImv.setTranslateX(Utils.W
                - 2 * (ImageUtils.clearImg.getWidth() + 2));
        browseImv.setTranslateY(-ImageUtils.browseImg.getHeight() - 2);
        browseImv.setImage(ImageUtils.browseImg);

        clearImv = new ImageView();
        clearImv.setTranslateX(Utils.W
                - ImageUtils.clearImg.getWidth() - 2);
        clearImv.setTranslateY(-ImageUtils.clearImg.getHeight() - 2);
        clearImv.setImage(ImageUtils.clearImg);

        this.setTranslateY(304.0);

        Rectangle rectangle = new Rectangle(Utils.W, EditorTray.HEIGHT,
                Color.BLACK);

        // The black background is added first so it is drawn under the frame and icons; packet
        // views added later are drawn above all of these.
        getChildren().addAll(rectangle, recImgL, recImgR, recImgU, recImgD,
                tabImv, browseImv, clearImv);

    }

    /**
     * A null packet, which the makePacket methods return on failure or a full tray, is ignored;
     * otherwise the packet takes the next list index and its view joins the group.
     */
    public void addImagePacket(ImagePacket imgPacket, boolean resetOrientations) {

        if (imgPacket != null) {
            imgPackets.add(imgPacket);
            getChildren().add(imgPacket.trayImv);
        }

    }

    public void addMusicPacket(MusicPacket musPacket) {

        if (musPacket != null) {
            musPackets.add(musPacket);
            getChildren().add(musPacket.trayImv);
        }

    }

    public ImagePacket getImagePacket(int pos) {
        return imgPackets.get(pos);
    }

    public MusicPacket getMusicPacket(int pos) {
        return musPackets.get(pos);
    }

    /**
     * Returns the live list, so changes made through it bypass the group's children.
     */
    public LinkedList<ImagePacket> getImagePackets() { // don't remove
        return imgPackets;
    }

    public LinkedList<MusicPacket> getMusicPackets() { // don't remove
        return musPackets;
    }

    /**
     * Claims the face for the packet at this packet's position within its own kind, and every
     * other packet of that kind loses the face. A face therefore maps to at most one image packet
     * and one music packet. Returns false when that packet already held the face. Matching is by
     * position, so this must run while positions still match list indexes.
     */
    public boolean updateAttachedFacesOnPackets(Packet packet, int face) { // mark other packets for face
        // DO IT BEFORE REMOVING!

        boolean valid = true;
        LinkedList<? extends Packet> packets = (packet instanceof ImagePacket) ? imgPackets : musPackets;

        for (Packet p : packets) {
            if (p.getPos() != packet.getPos()) {
                p.attachedFaces.remove(new Integer(face));
            } else { // pos
                if (p.attachedFaces.contains(new Integer(face))) { // TODO - show message
                    valid = false;
                } else {
                    p.attachedFaces.add(face);
                }
            }
        }

        return valid;
    }

    /**
     * Sums face+1 over all image-packet faces; faces 0 to 5 attached once each give 1+2+3+4+5+6 =
     * 21.
     */
    public boolean isEachFaceUsed() {
        int total = 0;
        for (ImagePacket imgPacket : imgPackets) {
            for (int face : imgPacket.attachedFaces) {
                total += face + 1;
            }
        }
        return total == 21;
    }

    /**
     * A null list empties both kinds. A non-null list applies to the visible kind only, and an
     * empty one means all of that kind. The image choice is reset before image packets are
     * removed.
     */
    public void deletePacketsFromTray(LinkedList<Integer> list) {
        if (list == null) { // all
            chooseImgPacket(null);
            removeImgPackets(FileUtils.getList(this.getImagePackets().size()));
            removeMusPackets(FileUtils.getList(this.getMusicPackets().size()));
        } else { // specific
            if (imagesTabOn) {
                chooseImgPacket(null);
                removeImgPackets(!list.isEmpty() ? list : FileUtils.getList(this.getImagePackets().size()));
            } else {
                removeMusPackets(!list.isEmpty() ? list : FileUtils.getList(this.getMusicPackets().size()));
            }
        }
    }

    /**
     * Indexes must be ascending and in range. Removal runs from the last index down, so the
     * earlier indexes still point at the same packets, and renumbering starts at the first index.
     * Example: removing [1, 3] from five packets drops index 3, then 1, and renumbers the packets
     * now at 1 and 2.
     */
    public void removeImgPackets(LinkedList<Integer> list) {

        if (!list.isEmpty()) {
            for (int lp = list.size() - 1; lp >= 0; --lp) {
                ImagePacket packet = this.getImagePacket(list.get(lp));
                // Faces are dropped before the packet leaves the list.
                packet.removeAllAttachedFaces(); // only for packets on some temp list
                this.getChildren().remove(packet.trayImv);
                imgPackets.remove(packet);
            }

            int len = imgPackets.size();
            // Packets before the first removed index keep their positions and placement.
            for (int p = list.getFirst(); p < len; ++p) {
                imgPackets.get(p).updateWidthPlacementTranslationPos(p);
            }
        }

    }

    public void removeMusPackets(LinkedList<Integer> list) {

        if (!list.isEmpty()) {

            for (int lp = list.size() - 1; lp >= 0; --lp) {
                MusicPacket packet = this.getMusicPacket(list.get(lp));
                // Playback of the packet is stopped before it leaves the tray.
                Main.editorFunc.musicPlayer.actionStop(packet);
                packet.removeAllAttachedFaces(); // only for packets on some temp list
                this.getChildren().remove(packet.trayImv);
                musPackets.remove(packet);
            }

            int len = musPackets.size();
            for (int p = list.getFirst(); p < len; ++p) {
                musPackets.get(p).updateWidthPlacementTranslationPos(p);
            }
        }

    }

    /**
     * Music packets are never chosen; only image packets get a frame and go to the cropper.
     */
    public void choose(Packet packet) {
        if (packet instanceof ImagePacket) {
            chooseImgPacket(packet);
        }
    }

    /**
     * Callers must pass an ImagePacket or null, because the packet is cast for the cropper; the
     * cropper receives it even when the choice is unchanged.
     */
    public void chooseImgPacket(Packet packet) {

        // Zero width on the side bars and zero height on the top and bottom bars hide the frame
        // without moving it.
        if (packet == null) {
            chosenImgPos = -1;
            recImgL.setWidth(0);
            recImgR.setWidth(0);
            recImgU.setHeight(0);
            recImgD.setHeight(0);
        } else if (chosenImgPos != packet.getPos()) {
            chosenImgPos = packet.getPos();
            updateTrayHighlight(packet, recImgL, recImgR, recImgU, recImgD);
        }

        Main.editorFunc.editorGroup.editorCropper.update((ImagePacket) packet);

    }

    /**
     * trayPlacement holds row*1000 plus the x just past the packet's right edge, and a row's top y
     * is 80*row + 8*(row+1). The frame sits one pixel outside the image. Example: placement 1200
     * with width 120 and height 80 puts the left bar at x 79, the right bar at x 200, the top at y
     * 95 and the bottom at y 176.
     */
    private void updateTrayHighlight(Packet packet,
            Rectangle recL, Rectangle recR, Rectangle recU, Rectangle recD) {

        int placement = packet.trayPlacement;
        int width = packet.trayImgWidth;
        int height = packet.trayImgHeight;

        recL.setTranslateX(placement % 1000 - width - 1);
        recL.setTranslateY(EditorTray.TRAY_IMG_HEIGHT * (placement / 1000)
                + EditorTray.TRAY_GAP * (placement / 1000 + 1) - 1);
        recL.setWidth(1);
        recL.setHeight(height + 2);

        recR.setTranslateX(placement % 1000);
        recR.setTranslateY(EditorTray.TRAY_IMG_HEIGHT * (placement / 1000)
                + EditorTray.TRAY_GAP * (placement / 1000 + 1) - 1);
        recR.setWidth(1);
        recR.setHeight(height + 2);

        recU.setTranslateX(placement % 1000 - width - 1);
        recU.setTranslateY(EditorTray.TRAY_IMG_HEIGHT * (placement / 1000)
                + EditorTray.TRAY_GAP * (placement / 1000 + 1) - 1);
        recU.setWidth(width + 2);
        recU.setHeight(1);

        recD.setTranslateX(placement % 1000 - width - 1);
        recD.setTranslateY(EditorTray.TRAY_IMG_HEIGHT * (placement / 1000)
                + EditorTray.TRAY_GAP
                + EditorTray.TRAY_GAP * (placement / 1000) + height);
        recD.setWidth(width + 2);
        recD.setHeight(1);

    }

    /**
     * Hit test on the visible kind only; the first packet whose area holds the point wins, or null
     * if none does. Selection is left to the caller.
     */
    public Packet getTrayPacket(double mx, double my) {
        // don't remove (doesn't choose)
        LinkedList<? extends Packet> packets = imagesTabOn ? imgPackets : musPackets;
        for (Packet packet : packets) {
            if (packet.containsPoint(mx, my)) {
                return packet;
            }
        }
        return null;
    }

    /**
     * A face of -1 stands for no face and gives null; otherwise this returns the first packet of
     * the visible kind that holds the face.
     */
    public Packet getContainingPacket(int face) {
        if (face != -1) {
            LinkedList<? extends Packet> packets = imagesTabOn ? imgPackets : musPackets;
            for (Packet packet : packets) {
                if (packet.attachedFaces.contains(new Integer(face))) {
                    return packet;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup limited to image packets, whichever tab is shown.
     */
    public Packet getContainingImagePacket(int face) {
        if (face != -1) {
            for (ImagePacket packet : imgPackets) {
                if (packet.attachedFaces.contains(new Integer(face))) {
                    return packet;
                }
            }
        }
        return null;
    }

    public Packet getContainingMusicPacket(int face) {
        if (face != -1) {
            for (MusicPacket packet : musPackets) {
                if (packet.attachedFaces.contains(new Integer(face))) {
                    return packet;
                }
            }
        }
        return null;
    }

    /**
     * Writes _<face>.png into the directory for every face of every image packet, reloading the
     * source file each time. A failure on one face is logged and the loop goes on.
     */
    public void write180x180imagesToFile(File file) {

        for (ImagePacket packet : imgPackets) {
            for (int face : packet.attachedFaces) {
                try {
                    java.awt.Image img = ImageUtils.getAwtExternalImg(packet.getAbsPath());
                    // A shown image no wider than the crop size means factor is 1, so the source
                    // is first scaled to crop size to match crop coordinates. For larger sources
                    // factor maps crop coordinates to source pixels: a 1080x720 source has factor
                    // 4, so a 180 box at left 45 becomes 720 pixels at x 180.
                    if (packet.getFullImg().getWidth() <= packet.cropImgWidth) { // not resized
                        img = ImageUtils.convertToBuff(img,
                                packet.cropImgWidth, packet.cropImgHeight, 0); // serious low quality to compute
                    }

                    img = ImageUtils.cropIt(img,
                            (int) (packet.visLeft * packet.factor),
                            (int) (packet.visDown * packet.factor),
                            (int) (packet.visSize * packet.factor),
                            (int) (packet.visSize * packet.factor));
                    img = ImageUtils.resize(img, 180);

                    // The rotation stored on the cube for this face is applied to the exported
                    // tile.
                    int rot = Main.editorFunc.editorGroup.editorCube.orientations[face];
                    BufferedImage buff = ImageUtils.convertToBuff(img, rot);
                    File newFile = new File(file.getAbsolutePath() +
                            "/_" + face + ".png");
                    ImageIO.write(buff, "png", newFile);
                } catch (IOException ex) {
                    Logger.getLogger(EditorTray.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(EditorTray.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * Copies each music file once per attached face, as _<face>.<lower-case extension>, into the
     * directory.
     */
    public void writeMusicFilesToFile(File file) {

        for (MusicPacket packet : musPackets) {
            String type = packet.getExtension().toLowerCase();
            File oldFile = new File(packet.getAbsPath());

            if (type != null) {
                for (int face : packet.attachedFaces) {
                    File newFile = new File(file.getAbsolutePath() +
                            "/_" + face + "." + type);
                    FileUtils.fileCopy(oldFile, newFile);
                }
            }
        }

    }

    /**
     * Only the fill changes; position and size stay as chooseImgPacket set them.
     */
    public void paintHighlight(Paint paint) {
        recImgL.setFill(paint);
        recImgR.setFill(paint);
        recImgU.setFill(paint);
        recImgD.setFill(paint);
    }

    /**
     * dragType encodes kind and index in blocks of 1000. Values below 1000 and from 2000 to 2999
     * are image indexes; values from 1000 to 1999 and from 3000 up are music indexes. Example:
     * 1003 gives music packet 3 and 2003 gives image packet 3.
     */
    public Packet getDraggedPacket(int dragType) {
        if (dragType < 1000) {
            return imgPackets.get(dragType);
        }
        if (dragType < 2000) {
            return musPackets.get(dragType - 1000);
        }
        if (dragType < 3000) {
            return imgPackets.get(dragType - 2000);
        }
        return musPackets.get(dragType - 3000);
    }

    public int getChosenImagePos() {
        return chosenImgPos;
    }

    /**
     * Only packets of the visible kind are unshaded.
     */
    public void unshadeAllPackets() {
        LinkedList<? extends Packet> packets = imagesTabOn ? imgPackets : musPackets;
        for (Packet packet : packets) {
            packet.unshade();
        }
    }

    /**
     * Hidden packets stay in the group at opacity 0, and opacity is set only where it differs. The
     * frame is hidden on the music tab and shown again, at its last position, on the image tab.
     */
    public void switchToTab(boolean imgTab) {

        if (imgTab == false) {
            imagesTabOn = false;

            tabImv.setImage(ImageUtils.tabSwitch2Img);
            for (ImagePacket imgPacket : imgPackets) {
                if (imgPacket.trayImv.getOpacity() != 0) {
                    imgPacket.trayImv.setOpacity(0);
                }
            }
            for (MusicPacket musPacket : musPackets) {
                if (musPacket.trayImv.getOpacity() != 1) {
                    musPacket.trayImv.setOpacity(1);
                }
            }

            recImgL.setOpacity(0);
            recImgR.setOpacity(0);
            recImgU.setOpacity(0);
            recImgD.setOpacity(0);
        } else if (imgTab == true) {
            imagesTabOn = true;

            tabImv.setImage(ImageUtils.tabSwitch1Img);
            for (MusicPacket musPacket : musPackets) {
                if (musPacket.trayImv.getOpacity() != 0) {
                    musPacket.trayImv.setOpacity(0);
                }
            }
            for (ImagePacket imgPacket : imgPackets) {
                if (imgPacket.trayImv.getOpacity() != 1) {
                    imgPacket.trayImv.setOpacity(1);
                }
            }

            recImgL.setOpacity(1);
            recImgR.setOpacity(1);
            recImgU.setOpacity(1);
            recImgD.setOpacity(1);
        }

    }

    /**
     * Counts the visible kind only.
     */
    public int getNumInTray() {
        if (imagesTabOn) {
            return getImagePackets().size();
        } else {
            return getMusicPackets().size();
        }
    }

}
