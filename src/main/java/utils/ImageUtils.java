/*
 * Loads or draws the program's images and turns them into JavaFX images kept in public static
 * fields. loadInternalImages fills the fixed icons, digits, notes and fire frames, mostly from
 * classpath resources; clearImg, browseImg and transImg are drawn in code. setCubeSubFaceImgs
 * reads the current cube from MediaUtils.dirName and the grid size Utils.N. It loads six face
 * pictures and cuts each into N by N tiles for four quarter-turn rotations. AWT images pass
 * through convertToBuff or cropIt and then createFXImg, which re-encodes them as PNG bytes for the
 * JavaFX Image constructor.
 */
package utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.Kernel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Extends JPanel so that cropIt can call Component.createImage with a filtered image producer.
 */
public class ImageUtils extends JPanel  {
   
   public static Image clearImg;
   public static Image browseImg;
   public static Image tabSwitch1Img;
   public static Image tabSwitch2Img;
   public static Image noteWImg, noteGImg, noteOImg;
   public static java.awt.Image musicButtonsImg1, musicButtonsImg2, musicButtonsImg3;
   public static Image transImg;
   /**
    * Indexed as [tile][rotation]. The tile index is face * N * N + row * N + column of the
    * unrotated face, and the rotation is 0 to 3 clockwise quarter turns. The array is reallocated
    * on every setCubeSubFaceImgs call.
    */
   public static Image cubeSubFaceImgs[][];
   public static Image[] fireImgs = new Image[100];
   /**
    * Slots 0 to 9 hold d0.png to d9.png; slots 10 and 11 hold dl.png and dr.png.
    */
   public static Image digitImgs[] = new Image[12];
   
    public static void loadInternalImages() {
        System.out.println("ImageUtils: loading internal non-cube images");
        setClearImg();
        setBrowseImg();
        setTabSwitchImgs();
        setNoteImgs();
        setMusicButtonsImg();
        setTransImg();
        setDigits();
        setFireImgs();
        System.out.println("            Done\n");
    }

    private static void setClearImg() {
        BufferedImage buff = getClearImg();
        clearImg = createFXImg(buff, false);
    }

    private static void setBrowseImg() {
        BufferedImage buff = getBrowseImg();
        browseImg = createFXImg(buff, false);
    }

    private static void setTabSwitchImgs() {
        tabSwitch1Img = getFXInternalImg("_pngImages/tab1.png", true);
        tabSwitch2Img = getFXInternalImg("_pngImages/tab2.png", true);
    }

    private static void setNoteImgs() {
        noteWImg = getFXInternalImg("_pngImages/noteW.png", true);
        noteGImg = getFXInternalImg("_pngImages/noteG.png", true);
        noteOImg = getFXInternalImg("_pngImages/noteO.png", true);
    }

    private static void setMusicButtonsImg() {
        musicButtonsImg1 = getAwtInternalImg("_pngImages/tempW.png");
        musicButtonsImg2 = getAwtInternalImg("_pngImages/tempG.png");
        musicButtonsImg3 = getAwtInternalImg("_pngImages/tempO.png");
    }

    private static void setTransImg() {
        BufferedImage buff = getTransImg();
        transImg = createFXImg(buff, false);
    }

    private static void setDigits() {
        for (int lp = 0; lp < 10; lp++) {
            digitImgs[lp] = getFXInternalImg("_pngImages/d" + lp + ".png", true);
        }
        digitImgs[10] = getFXInternalImg("_pngImages/dl.png", true);
        digitImgs[11] = getFXInternalImg("_pngImages/dr.png", true);
    }

    public static void setCubeSubFaceImgs() {
        //create new - delete old
        cubeSubFaceImgs = null;
        // Each tile on the six faces gets one row with four rotated versions; with N of 3 that is
        // 54 rows.
        cubeSubFaceImgs = new Image[6 * Utils.N * Utils.N][4];
        System.out.println("ImageUtils: setCubeSubFaceImgs(). N: " + Utils.N + ". dirName: " + MediaUtils.dirName + "\n");
        String[] names;
        //Get orig Image files
        if (!MediaUtils.dirName.startsWith("_")) {
            names = new String[]{FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_0.png",
                FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_1.png",
                FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_2.png",
                FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_3.png",
                FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_4.png",
                FileUtils.ROOT_DIR + "/____0" + MediaUtils.dirName + "/_5.png"};
        } else {
            names = new String[]{"_def/" + MediaUtils.dirName + "/_0.jpg",
                "_def/" + MediaUtils.dirName + "/_1.jpg",
                "_def/" + MediaUtils.dirName + "/_2.jpg",
                "_def/" + MediaUtils.dirName + "/_3.jpg",
                "_def/" + MediaUtils.dirName + "/_4.jpg",
                "_def/" + MediaUtils.dirName + "/_5.jpg"};
        }
        java.awt.Image subImg;
        BufferedImage buff;
        int pos, x, y, f, rot03;
        //loop thru 6 faces of cube
        for (f = 0; f < 6; f++) {
            //create a buffer for original image as viewed rot0-3 
            for (rot03 = 0; rot03 < 4; rot03++) {
                // The face picture is reloaded for every rotation, then drawn turned rot03 quarter
                // turns clockwise into a buffer the size of the source.
                if (!MediaUtils.dirName.startsWith("_")) {
                    //external image
                    buff = convertToBuff(getAwtExternalImg(names[f]), rot03);
                } else {
                    //internal img
                    buff = convertToBuff(getAwtInternalImg(names[f]), rot03);
                }

                // Tile origins and sizes assume a 180 by 180 buffer. With N of 3, tiles are 60
                // pixels wide at 0, 60 and 120; when N does not divide 180, integer division skips
                // a few pixels between or after tiles.
                for (y = 0; y < Utils.N; y++) {
                    for (x = 0; x < Utils.N; x++) {
                        subImg = cropIt(buff, x * 180 / Utils.N, y * 180 / Utils.N,
                                180 / Utils.N, 180 / Utils.N);
                        // Maps the tile at column x, row y of the rotated buffer back to the index
                        // of the same piece in the unrotated face, so a slot always names one
                        // physical piece. With N of 3 and rot03 1, the rotated top-left tile gets
                        // pos 9f + 6, the original bottom-left piece, as a clockwise quarter turn
                        // requires.
                        if (rot03 == 0) {
                            pos = Utils.N * Utils.N * f + Utils.N * y + x; //norm
                        } else if (rot03 == 1) {
                            pos = Utils.N * Utils.N * f + Utils.N * (Utils.N - 1 - x) + y; //rot1 CW
                        } else if (rot03 == 2) {
                            pos = Utils.N * Utils.N * f + Utils.N * (Utils.N - 1 - y) + (Utils.N - 1 - x); //rot2 CW
                        } else {
                            pos = Utils.N * Utils.N * f + Utils.N * x + (Utils.N - 1 - y); //rot3 CW
                        }

                        //remove old img
                        cubeSubFaceImgs[pos][rot03] = null;
                        // The cropped image is not a RenderedImage, so createFXImg first draws it
                        // into an RGB buffer.
                        cubeSubFaceImgs[pos][rot03] = createFXImg(subImg, false);
                    }
                }
            }
        }
    }

    private static void setFireImgs() {
        // fireImgs.length is 100, so the resources J0 to J99 must all exist.
        for (int lp = 0; lp < fireImgs.length; lp++) {
            fireImgs[lp] = getFXInternalImg("_jpgImages/fire/J" + lp + ".jpg", false);
        }
    }

    /**
     * Resolves name as a classpath resource. ImageIcon loads the image fully, so its width and
     * height are known when it returns. A missing resource is reported on standard output and
     * gives null.
     */
    public static java.awt.Image getAwtInternalImg(String name) {
        ClassLoader cl = ImageUtils.class.getClassLoader();
        URL url = cl.getResource(name);
        if (url == null) {
            System.out.println("ImageUtils: getAwtImage(" + name + "). url == null");
            return null;
        } else {
            return new ImageIcon(url).getImage();
        }//else
    }

    public static BufferedImage getAwtExternalBuff(String path) {
        return convertToBuff(getAwtExternalImg(path));     
    }

    public static BufferedImage getAwtExternalBuff180(String path) {
        return convertToBuff180(getAwtExternalImg(path));
    }

    /**
     * ImageIO.read gives a BufferedImage, or null when no reader handles the format; read errors
     * are logged and also give null.
     */
    public static java.awt.Image getAwtExternalImg(String path) {
        java.awt.Image image = null;
        try {
            System.out.println("IMAGETOOLS, getAwtExternalImg(" + path + ")");
            image = ImageIO.read(new File(path));
        } catch (IOException ex) {
            Logger.getLogger(ImageUtils.class.getName()).log(Level.SEVERE, null, ex);
        }    
        return image;
    }    

    /**
     * alpha picks ARGB instead of RGB for the redraw buffer; without it, transparent PNG areas
     * come out black.
     */
    public static Image getFXInternalImg(String name, boolean alpha) {
        java.awt.Image image = getAwtInternalImg(name);
        return createFXImg(image, alpha);
    }

    public static Image getFXExternalImg180(String name) {
        java.awt.Image image = getAwtExternalImg(name);
        BufferedImage buff = convertToBuff180(image);
        return createFXImg(buff, false);
    }

    /**
     * Same PNG round trip as createFXImg, without the redraw, since a BufferedImage is already a
     * RenderedImage.
     */
    public static Image createFXImgFromBuff(BufferedImage buff) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(buff, "png", out);
            out.flush();
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            return new Image(in);
        } catch (IOException ex) {
            Logger.getLogger(ImageUtils.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Images that are already RenderedImage, such as ImageIO.read results, are encoded as they
     * are, and alpha has no effect. Others, such as ImageIcon or cropIt results, are first drawn
     * into a new buffer whose type alpha selects. Encoding failures are logged and give null.
     */
    public static Image createFXImg(java.awt.Image image, boolean alpha) {
        try {
            if (!(image instanceof RenderedImage)) {
                BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), 
                        image.getHeight(null), (alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB));
                Graphics g = bufferedImage.createGraphics();
                g.drawImage(image, 0, 0, null);
                g.dispose();
                image = bufferedImage;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write((RenderedImage) image, "png", out);
            out.flush();
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            return new Image(in);
        } catch (IOException ex) {
            Logger.getLogger(ImageUtils.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Returns a producer-backed image of W by H pixels starting at (PX, PY); pixels are only
     * produced when something draws it.
     */
    public static java.awt.Image cropIt(java.awt.Image img, int PX, int PY, int W, int H) {
        return new ImageUtils().createImage( new FilteredImageSource( img.getSource(),
            new CropImageFilter(PX, PY, W, H)));
    }
    
    public static BufferedImage convertToBuff(java.awt.Image im) {
        return convertToBuff(im, im.getWidth(null), im.getHeight(null), 0);
    }
    
    public static BufferedImage convertToBuff(java.awt.Image im, int rot03) {
        return convertToBuff(im, im.getWidth(null), im.getHeight(null), rot03);
    }
    
    /**
     * Rotates about the top-left origin by rot03 clockwise quarter turns, so each case offsets the
     * drawing to bring the picture back into the buffer. For rot03 2, drawing at (-w, -h) lands on
     * (0, 0) through (w, h) after the half turn. Quarter turns swap width and height, so the
     * result fills the buffer only when w equals h.
     */
    public static BufferedImage convertToBuff(java.awt.Image img, int w, int h, int rot03) {
        BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();
        
        if (rot03 != 0) {
            AffineTransform trans = new AffineTransform();
            trans.setTransform(new AffineTransform());
            trans.rotate(rot03 * Math.PI / 2);
            g2.setTransform(trans);
        }
        if (rot03 == 0) {
            g2.drawImage(img, 0, 0, w, h, null);
        } else if (rot03 == 1) {
            g2.drawImage(img, 0, -h, w, h, null);
        } else if (rot03 == 2) {
            g2.drawImage(img, -w, -h, w, h, null);
        } else {
            g2.drawImage(img, -w, 0, w, h, null);
        }
        g2.dispose();
        return buff;
    }
    
    public static BufferedImage convertToBuff180(java.awt.Image img) {
        BufferedImage buff = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();
        g2.drawImage(img, 0, 0, 180, 180, null);
        g2.dispose();
        return buff;
    }
    
    /**
     * Covers the scaled image with a black disc 150 pixels across at (15, 15), which is centred
     * only when w and h are 180.
     */
    public static BufferedImage convertToBuffCircle(java.awt.Image img, int w, int h) {
        BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();
        g2.drawImage(img, 0, 0, w, h, null);
        g2.setColor(Color.BLACK);
        //draw a Circle
        g2.fillOval(15, 15, 150, 150);
        g2.dispose();
        return buff;
    }

    public static BufferedImage convertToBuffNewSize(java.awt.Image img, int w, int h) {
        BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) buff.getGraphics();
        g2.drawImage(img, 0, 0, w, h, null);
        g2.dispose();
        return buff;
    }
    
    /**
     * Scales so the longer side becomes newWidth and the aspect ratio holds; 400 by 200 with
     * newWidth 100 becomes 100 by 50. The ImageIcon wrap waits for loading so the size is known.
     */
    public static BufferedImage resize(java.awt.Image img, int newWidth) throws IOException {
        int iWidth = img.getWidth(null);
        int iHeight = img.getHeight(null);
        java.awt.Image resizedImage;
 
        if (iWidth > iHeight) {
            resizedImage = img.getScaledInstance(newWidth,
                    (newWidth * iHeight) / iWidth, java.awt.Image.SCALE_SMOOTH);
        } else {
            resizedImage = img.getScaledInstance((newWidth * iWidth)
                    / iHeight, newWidth, java.awt.Image.SCALE_SMOOTH);
        }
        java.awt.Image temp = new ImageIcon(resizedImage).getImage();
        BufferedImage bufferedImage = new BufferedImage(temp.getWidth(null),temp.getHeight(null),
            BufferedImage.TYPE_INT_RGB);

        Graphics2D g = bufferedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        // The white backing keeps transparent source pixels from turning black in the RGB buffer.
        g.setColor(Color.white);
        g.fillRect(0, 0, temp.getWidth(null), temp.getHeight(null));

        g.drawImage(temp, 0, 0, null);
        g.dispose();
        // The kernel has a centre of 1.6 and four neighbours of -0.15, summing to 1, so flat areas
        // keep their brightness while edges are sharpened. EDGE_NO_OP leaves border pixels
        // unchanged.
        float softenFactor = -0.15f;
        float[] softenArray = {0, softenFactor, 0, softenFactor,
          1 - (softenFactor * 4), softenFactor, 0, softenFactor, 0};
        Kernel kernel = new Kernel(3, 3, softenArray);
        ConvolveOp cOp = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
        bufferedImage = cOp.filter(bufferedImage, null);
        return bufferedImage;
    }

   /**
    * A 180 by 180 square with a one-pixel black outline. Its interior is black at alpha 30 of 255,
    * so most of what lies beneath shows through.
    */
   private static BufferedImage getTransImg() {
      BufferedImage buff = new BufferedImage(180, 180, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D)buff.getGraphics();
      g2.setColor(Color.BLACK);
      g2.drawLine(0,0,179,0); g2.drawLine(179,0,179,179);
      g2.drawLine(179,179,0,179); g2.drawLine(0,179,0,0);
      g2.setColor(new Color(0,0,0,30));
      g2.fillRect(1,1,178,178);
      g2.dispose();
      return buff;
   }
     
   /**
    * A 26 by 26 black disc with a white ring and a short white diagonal from its centre toward the
    * lower right.
    */
   private static BufferedImage getBrowseImg() {
      BufferedImage buff = new BufferedImage(26, 26, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D)buff.getGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      g2.setColor(Color.BLACK);
      g2.fillOval(0, 0, 26, 26);
      g2.setColor(Color.WHITE);
      g2.fillOval(5, 5, 10, 10);
      g2.setColor(Color.BLACK);
      g2.fillOval(7, 7, 6, 6);
      g2.setColor(Color.WHITE);
      g2.setStroke(new BasicStroke(2));
      g2.drawLine(12, 12, 18, 18);
      g2.dispose();
      return buff;
   }
   
   /**
    * A 26 by 26 black disc crossed by two white diagonals.
    */
   private static BufferedImage getClearImg() {
      BufferedImage buff = new BufferedImage(26, 26, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D)buff.getGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      g2.setColor(Color.BLACK);
      g2.fillOval(0, 0, 26, 26);
      g2.setColor(Color.WHITE);
      g2.setStroke(new BasicStroke(2));
      g2.drawLine(7, 7, 18, 18);
      g2.drawLine(7, 18, 18, 7);
      g2.dispose();
      return buff;
   }

}
