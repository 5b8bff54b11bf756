/*
 * Loads frames M_0300 through M_0399 from resources and crops a 480×480 square at (350, 90) from
 * each. Each crop is passed to ImageUtils.convertToBuffCircle with 180, 180, and the result is
 * written as J0.jpg to J99.jpg in the working directory. A failed write is logged and the loop
 * goes on. The panel then shows the last frame loaded with the crop square outlined.
 */
package zzzzzzz;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import utils.ImageUtils;

public class Drawer2 extends JPanel
{

    int num = 100;
    int px = 350, py = 90;
    int W = 480;

    ImageUtils tools = new ImageUtils();
    public BufferedImage orig;
    public BufferedImage full;
    public BufferedImage[] squares;

    public Drawer2()
    {
        orig = tools.convertToBuff(tools.getAwtInternalImg("ftcfx/jpgImages/M_0300.png"), 0);

        squares = new BufferedImage[ num ];

        for (int lp = 0; lp < num; lp++)
        {
            // Zero-pads to four digits: "0000" + 300 gives "0000300", and its last four characters
            // give "0300".
            String number = "0000" + (300 + lp);
            number = number.substring(number.length() - 4);

            full = tools.convertToBuff(
                tools.getAwtInternalImg("ftcfx/jpgImages/M_" + number + ".png"), 0
            );

            squares[ lp ] = tools.convertToBuffCircle(
                tools.cropIt(full, px, py, W, W), 180, 180
            );

            try
            {
                File outputfile = new File("J" + lp + ".jpg");
                ImageIO.write(squares[ lp ], "JPG", outputfile);
            } catch (IOException ex)
            {
                Logger.getLogger(Drawer2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The panel asks for the frame's size, so the window packs around the frame and its outline.
        setPreferredSize(new Dimension(full.getWidth(), full.getHeight()));
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // full holds the last frame loaded in the constructor, index 99.
        g2.drawImage(full, 0, 0, null);
        g2.drawRect(px, py, W, W);
    }

    /**
     * Draws full into a same-sized ARGB image through a rotation about (sqrCx, sqrCy). With an
     * angle of 0d the transform is the identity, so the result is an unrotated copy.
     */
    private BufferedImage rotImage(BufferedImage full, final int sqrCx, final int sqrCy)
    {
        BufferedImage rot = new BufferedImage(
            full.getWidth(), full.getHeight(), BufferedImage.TYPE_INT_ARGB
        );

        Graphics2D g2 = (Graphics2D) rot.getGraphics();
        AffineTransform at = new AffineTransform();

        at.rotate(0d, sqrCx, sqrCy);
        g2.setTransform(at);
        g2.drawImage(full, 0, 0, null);
        g2.dispose();

        return rot;
    }
}
