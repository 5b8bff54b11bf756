package editor;

import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import symedor.Main;

/** 
 * This class is an image view with a rectangle visible part of the image and a drop 
 * shadow to give the impression of lifting it off the background.
 */
public class EditorCropper extends Group {
    /** Zooming microdisplacement rate. */
    public static final double VIS_RATE=3;
    /** 
    * The view dimension onscreen when it is a square. Measured in pixels.
    */
    public final static int VIEW_SIZE=180;
    /**
    * The full size of the cropper area. Measured in pixels.
    */
    public final static int FULL_SIZE=270;
    /**
    * The view inset of the cropper from its parent.
    */
    public final static int X_INSET=17;
    public final static int Y_INSET=X_INSET;
    /**
    * The shift and depth of the drop shadow.
    */
    public final static int SHADOW=8;

    /**
     * Child order sets the drawing order: the image first, then the two shadows, then the visible
     * square on top.
     */
    private final ImageView imv=new ImageView();
    private final Rectangle shadowH=new Rectangle(0,0,0,0);
    private final Rectangle shadowV;
    private final Rectangle visSquare;
    
    public double       offx,offy;
    ImagePacket         packet;
    
    public EditorCropper() {
        shadowH.setFill(Color.BLACK);
    	shadowH.setOpacity(0.2);
    	shadowH.setTranslateX(SHADOW);
    	shadowV=new Rectangle(0,0,0,0);
    	shadowV.setFill(Color.BLACK);
    	shadowV.setOpacity(0.2);
    	shadowV.setTranslateY(SHADOW);
    	visSquare=new Rectangle();
    	visSquare.setFill(Color.WHITE);
    	visSquare.setOpacity(0.5);
        // Called after the shadows and square exist. It starts everything at zero size with no
        // image.
        update(null);
        setTranslateX(X_INSET);
        setTranslateY(Y_INSET);
        getChildren().addAll(imv, shadowH, shadowV, visSquare);        
	}

	
	/**
     * The method updates the image and square dimension to match a image packet. 
     * @param packet   The packet, which contains a cropped image and a square dimension.
     */
    public final void update(ImagePacket packet) {
    	this.packet=packet;
    	if (packet==null) {
    		visSquare.setWidth(0);
    		visSquare.setHeight(0);
    		shadowH.setWidth(0);
    		shadowH.setHeight(0);
    		shadowV.setWidth(0);
    		shadowV.setHeight(0);
            imv.setImage(null);
    	}else {
            imv.setImage(packet.fullImg);
            imv.setFitWidth(packet.cropImgWidth);
            imv.setFitHeight(packet.cropImgHeight);
    		// The bottom shadow is shifted right by SHADOW. The right shadow is shifted down by
    		// SHADOW and shortened by SHADOW so the two do not overlap. For a 200x150 image, the
    		// bottom shadow covers x 8..208, y 150..158 and the right shadow covers x 200..208, y
    		// 8..150.
    		shadowH.setTranslateY(packet.cropImgHeight);
    		shadowH.setWidth(packet.cropImgWidth);
    		shadowH.setHeight(SHADOW);
    		shadowV.setTranslateX(packet.cropImgWidth);
    		shadowV.setWidth(SHADOW);
             shadowV.setHeight(packet.cropImgHeight-SHADOW);
             visSquare.setTranslateX(packet.visLeft);
             visSquare.setTranslateY(packet.visDown);
             visSquare.setWidth(packet.visSize);
             visSquare.setHeight(packet.visSize);
        }
    }    
    
    
    /**
     * If the user presses mouse primary button, start drag.
     * (Remember the mouse offset from the square's corner.)
     * @param mx mouse x position
     * @param my mouse y position
     */
	public void cropperMousePriPressed(double mx, double my) {
		// Requires a non-null packet. Keeping the grab offset stops the square from jumping to the
		// cursor.
		offx=mx-packet.visLeft;
		offy=my-packet.visDown;
	}
	
	
	/**
     * If the user drags mouse primary button.
     * (Drag the square within the image.)
     * @param mx mouse x position
     * @param my mouse y position
     */
	public void cropperMousePriDragged(double mx, double my) {
		double imgWidth=packet.cropImgWidth;
		double imgHeight=packet.cropImgHeight;
		double temp;
        temp=mx-offx;
        // Clamps the corner so the square stays inside the image. With a width of 270 and visSize
        // of 180, visLeft stays within 0..90.
        temp=Math.max(0,temp);
        temp=Math.min(imgWidth-packet.visSize,temp);
        packet.visLeft=temp;
        temp=my-offy;
        temp=Math.max(0,temp);
        temp=Math.min(imgHeight-packet.visSize,temp);
        packet.visDown=temp;
        visSquare.setTranslateX(packet.visLeft);
        visSquare.setTranslateY(packet.visDown);
        packet.updateImgOnAttachedFaces();
	}
	
	
	/**
     * If the user drags mouse secondary button. Increase or decrease square dimension.
     * @param my mouse y position
     */
	public void cropperMouseSecDragged(double my) {
        // Dragging down shrinks the square by VIS_RATE and moves its corner by half that amount,
        // so the centre stays put. For example, 180 becomes 177 and visLeft rises by 1.5. The size
        // never drops to VIS_RATE or below.
        if (my > Main.editorFunc.currY && packet.visSize>VIS_RATE) {
             packet.visSize-=VIS_RATE;
             packet.visLeft+=VIS_RATE/2;
             packet.visDown+=VIS_RATE/2;
             visSquare.setWidth(packet.visSize);
             visSquare.setHeight(packet.visSize);
             visSquare.setTranslateX(packet.visLeft);
             visSquare.setTranslateY(packet.visDown);
             packet.updateImgOnAttachedFaces();
        } else if (my < Main.editorFunc.currY && packet.visSize<=packet.maxViewSize-VIS_RATE) {
             packet.visSize+=VIS_RATE;
             double temp;
             temp=Math.max(0,packet.visLeft-VIS_RATE/2);
             temp=1-packet.visSize+
                 Math.min(packet.cropImgWidth-1,temp+packet.visSize-1);
             packet.visLeft=temp;
             temp=Math.max(0,packet.visDown-VIS_RATE/2);
             temp=1-packet.visSize+
                 Math.min(packet.cropImgHeight-1,temp+packet.visSize-1);
             packet.visDown=temp;
             visSquare.setWidth(packet.visSize);
             visSquare.setHeight(packet.visSize);
             visSquare.setTranslateX(packet.visLeft);
             visSquare.setTranslateY(packet.visDown);
             packet.updateImgOnAttachedFaces();
        }
        // Always updated, so the direction is judged against the previous drag event. An unchanged
        // y does nothing.
        Main.editorFunc.currY=my;
    }
	
	
	/**
	 * Returns the width of the image if it is defined. 0 otherwise.
	 * @return width
	 */
	public double getWidth() {
		if (packet==null) return 0;
		else return packet.cropImgWidth;
	}
	
	
	/**
	 * Returns the height of the image if it is defined. 0 otherwise.
	 * @return height
	 */
	public double getHeight() {
		if (packet==null) return 0;
		else return packet.cropImgHeight;
	}
}
