/*
 * Runs the programs of package zzzzzzz and FileHouseKeeping.main the way a user would, then checks
 * what they leave behind. That means the pictures MainFire writes to the working folder, the
 * windows and console output of the two perspective demos, and the folders under
 * FileUtils.ROOT_DIR. The demos need the toolkit, so their test calls TestApp.start first and
 * builds each window on the JavaFX thread through fx.
 */
package zzzzzzz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static symedor.TestApp.fx;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import javafx.application.Application;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import symedor.TestApp;

import utils.FileHouseKeeping;
import utils.FileUtils;

/** zzzzzzz.MainFire, MainPerp1, MainPerp2 and utils.FileHouseKeeping, run as their users run them. */
class OtherProgramsTest {

    @Test
    void mainFireCutsTheHundredFramesIntoCirclePictures() throws Exception {
        // The frames go under the folder the test classes are loaded from, at ftcfx/jpgImages.
        File classPathFolder = new File(OtherProgramsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File frames = new File(classPathFolder, "ftcfx/jpgImages");
        frames.mkdirs();
        // 100 frames, M_0300 to M_0399, each a solid colour whose red is 2 * lp, so frame 10 has
        // red 20; the checks below trace each output picture back to its frame by that red.
        for (int lp = 0; lp < 100; lp++) {
            BufferedImage frame = new BufferedImage(840, 580, BufferedImage.TYPE_INT_RGB);
            Graphics g = frame.getGraphics();
            g.setColor(new Color(2 * lp, 100, 0));
            g.fillRect(0, 0, 840, 580);
            g.dispose();
            ImageIO.write(frame, "png", new File(frames, "M_0" + (300 + lp) + ".png"));
        }
        // The J pictures are read right after construction and dispose, so the cutting is expected
        // to be finished once the constructor returns.
        MainFire fire = new MainFire();
        assertEquals(new java.awt.Dimension(840, 580), fire.drawer.getSize(), "the window shows the whole frame");
        fire.dispose();
        for (int lp = 0; lp < 100; lp++) {
            // Outputs land in the working folder at 180 by 180; pixel (3, 3) lies outside the
            // circle and keeps its frame's red within 6, and the centre (90, 90) must be black
            // within the packed-RGB delta 0x0a0a0a.
            BufferedImage out = ImageIO.read(new File("J" + lp + ".jpg"));
            assertArrayEquals(new int[]{180, 180}, new int[]{out.getWidth(), out.getHeight()});
            assertEquals(2 * lp, (out.getRGB(3, 3) >> 16) & 0xff, 6, "frame " + lp + " outside the circle");
            assertEquals(0, out.getRGB(90, 90) & 0xffffff, 0x0a0a0a, "black inside");
        }
    }

    @Test
    void perspectiveDemosOpenTheirWindowsAndPrintCAndAlpha() throws Exception {
        TestApp.start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured with autoflush and restored in finally, so a failing demo
        // cannot leave System.out redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            for (Application demo : new Application[]{new MainPerp1(), new MainPerp2()}) {
                Stage stage = fx(() -> {
                    Stage s = new Stage();
                    demo.start(s);
                    return s;
                });
                assertTrue(stage.isShowing());
                assertEquals(1200, stage.getScene().getWidth());
                // The root of MainPerp1 has 2 children and the root of MainPerp2 has 50.
                assertEquals(demo instanceof MainPerp1 ? 2 : 50, stage.getScene().getRoot().getChildrenUnmodifiable().size());
                TestApp.run(stage::close);
            }
        } finally {
            System.setOut(console);
        }
        // Matched as substrings, so other printed lines and further digits do not matter.
        assertTrue(printed.toString().contains("c=579.41"), printed.toString());
        assertTrue(printed.toString().contains("alpha=4.98"));
    }

    @Test
    void fileHouseKeepingKeepsTheCubeAndItsNewestSoundsAsOne() throws Exception {
        // Kept has folders 0, 1 and 3, where only 3 holds a sound; Orphan has only folder 2. The
        // asserts then expect 0 to stay, 3 to be renamed to 1, and Orphan to be removed.
        String[] made = {"____0Kept", "____1Kept", "____3Kept", "____2Orphan"};
        for (String name : made) {
            new File(FileUtils.ROOT_DIR, name).mkdirs();
        }
        new File(FileUtils.ROOT_DIR, "____3Kept/_0.wav").createNewFile();
        FileHouseKeeping.main(new String[0]);
        assertTrue(new File(FileUtils.ROOT_DIR, "____0Kept").isDirectory());
        assertTrue(new File(FileUtils.ROOT_DIR, "____1Kept/_0.wav").isFile(), "the newest sounds are now ____1");
        assertFalse(new File(FileUtils.ROOT_DIR, "____3Kept").exists());
        assertFalse(new File(FileUtils.ROOT_DIR, "____2Orphan").exists(), "sounds of a deleted cube go");
        FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR, "____0Kept"), true);
        FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR, "____1Kept"), true);
    }
}
