/*
 * Builds a tray packet for an audio file, with a 124x80 thumbnail showing the file name on grey
 * and a strip of buttons. Three thumbnails share the text and differ only in the button strip, and
 * state starts as stopped. makePacket checks that the file exists and the tray has room, returning
 * null otherwise, like image packets do.
 */
package editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javafx.scene.image.Image;

import symedor.Main;

import utils.ImageUtils;
import utils.MediaUtils;
import utils.TextUtils;
import utils.Utils;

public class MusicPacket extends Packet {

    /**
     * Playback state, using MediaUtils values, starting at STOPPED.
     */
    public int state; // on ImageView
    Image trayImg1;
    Image trayImg2;
    Image trayImg3;

    public MusicPacket(String path, Image trayImg1, Image trayImg2, Image trayImg3,
            int[] attachedFaces) {
        super(path, trayImg1, new int[]{
            124,
            EditorTray.TRAY_IMG_HEIGHT
        }, attachedFaces);

        this.trayImg1 = trayImg1;
        this.trayImg2 = trayImg2;
        this.trayImg3 = trayImg3;
        this.state = MediaUtils.STOPPED;

        updateWidthPlacementTranslationPos(-1);
    }

    public static MusicPacket makePacket(String path) {
        return MusicPacket.makePacket(path, new int[0]);
    }

    /**
     * Any thumbnail that fails to build makes the whole packet fail with null.
     */
    public static MusicPacket makePacket(String path, int[] attachedFaces) {
        File file = new File(path);
        if (!file.exists()) { // loading failed
            return null;
        }
        String name = file.getName();
        // The name is shown without its extension.
        BufferedImage textBuff = makeTextBuff(name.substring(0, name.lastIndexOf(".")));
        Image trayImg = makeTrayImg(textBuff, ImageUtils.musicButtonsImg1);
        if (trayImg == null) {
            return null;
        }
        Image trayImg2 = makeTrayImg(textBuff, ImageUtils.musicButtonsImg2);
        if (trayImg2 == null) {
            return null;
        }
        Image trayImg3 = makeTrayImg(textBuff, ImageUtils.musicButtonsImg3);
        if (trayImg3 == null) {
            return null;
        }

        int lastPlacement = Main.editorFunc.editorGroup.editorTray.getMusicPackets().size() == 0 ? 0
                : Main.editorFunc.editorGroup.editorTray.getMusicPackets().getLast().trayPlacement;
        int row = lastPlacement / 1000;
        int x = lastPlacement % 1000;
        int width = (int) trayImg.getWidth();
        // Same last-row room check as image packets, using the fixed 124 width.
        if (row == 2 /*last row*/ && (x + EditorTray.TRAY_GAP + width + EditorTray.TRAY_GAP > Utils.W)) {
            return null; // tray full
        }
        return new MusicPacket(path, trayImg, trayImg2, trayImg3, attachedFaces);
    }

    private static Image makeTrayImg(java.awt.Image textImg, java.awt.Image btnsImg) {
        BufferedImage buff = new BufferedImage(124,
                EditorTray.TRAY_IMG_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();

        // Text is drawn at its own top-left, and anything beyond 124x80 is cut off.
        g2.drawImage(textImg, 0, 0, null); // fast, long name not real size

        // The button strip sits 30 pixels above the bottom and 1 pixel in from the left.
        g2.drawImage(btnsImg, 1, EditorTray.TRAY_IMG_HEIGHT - 30, null);

        g2.dispose();
        return ImageUtils.createFXImgFromBuff(buff);

    }

    private static BufferedImage makeTextBuff(String name) {
        BufferedImage buff = new BufferedImage(124,
                EditorTray.TRAY_IMG_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();

        g2.setColor(new Color(170, 170, 170));
        g2.fillRect(0, 0, 124, EditorTray.TRAY_IMG_HEIGHT);

        TextUtils.fillText(g2, name);

        g2.dispose();
        return buff;
    }

}
