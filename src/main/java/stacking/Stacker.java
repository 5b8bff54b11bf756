package stacking;

import editor.EditorPacketComparator;
import editor.EditorTray;
import editor.Packet;

import java.awt.Point;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.shape.Polygon;

import symedor.Main;

import utils.ImageUtils;

public class Stacker {
	/**
	 * Pixel offset between successive stacked layers; layer num is drawn num*K up and left of
	 * layer 0.
	 */
	public final static int K = 3;
	public double stackOffx, stackOffy;
	public double digitsOffx, digitsOffy;
	
	public void translateSingle(double mx, double my) {
		Main.editorFunc.editorGroup.draggingImvs[0].setTranslateX(mx-stackOffx);
		Main.editorFunc.editorGroup.draggingImvs[0].setTranslateY(my-stackOffy);
	}
	
	/**
	 * This always moves all four images and five digits, visible or not. Layer num stays num*K
	 * up-left of layer 0, and glyphs keep the spacing setDigitImg uses.
	 */
	public void translateMulti(double mx, double my) {
		Main.editorFunc.editorGroup.draggingImvs[0].setTranslateX(mx - stackOffx - 0*K);
		Main.editorFunc.editorGroup.draggingImvs[0].setTranslateY(my - stackOffy - 0*K);
	
		Main.editorFunc.editorGroup.draggingImvs[1].setTranslateX(mx - stackOffx - 1*K);
		Main.editorFunc.editorGroup.draggingImvs[1].setTranslateY(my - stackOffy - 1*K);
	
		Main.editorFunc.editorGroup.draggingImvs[2].setTranslateX(mx - stackOffx - 2*K);
		Main.editorFunc.editorGroup.draggingImvs[2].setTranslateY(my - stackOffy - 2*K);
	
		Main.editorFunc.editorGroup.draggingImvs[3].setTranslateX(mx - stackOffx - 3*K);
		Main.editorFunc.editorGroup.draggingImvs[3].setTranslateY(my - stackOffy - 3*K);
	
		Main.editorFunc.editorGroup.draggingDigits[0].setTranslateX(mx - digitsOffx);
		Main.editorFunc.editorGroup.draggingDigits[0].setTranslateY(my - digitsOffy);
	
		Main.editorFunc.editorGroup.draggingDigits[1].setTranslateX(mx + 5 - digitsOffx);
		Main.editorFunc.editorGroup.draggingDigits[1].setTranslateY(my - digitsOffy);

		Main.editorFunc.editorGroup.draggingDigits[2].setTranslateX(mx + 5 + 7 - digitsOffx);
		Main.editorFunc.editorGroup.draggingDigits[2].setTranslateY(my - digitsOffy);

		Main.editorFunc.editorGroup.draggingDigits[3].setTranslateX(mx + 5 + 7 + 7 - digitsOffx);
		Main.editorFunc.editorGroup.draggingDigits[3].setTranslateY(my - digitsOffy);
	
		Main.editorFunc.editorGroup.draggingDigits[4].setTranslateX(mx + 5 + 7 + 7 + 7 - digitsOffx);
		Main.editorFunc.editorGroup.draggingDigits[4].setTranslateY(my - digitsOffy);
	}
	
	public void dragTraySingleReady(Packet pressPacket, double mx, double my) {
		double xComp, yComp;
		if (my >= 304) {
			// trayPlacement / 1000 picks a row and % 1000 an x. Example: 2150 gives x = 150 -
			// width and y = 3*8 + 2*80 + 304 = 488.
			xComp = pressPacket.trayPlacement % 1000 - pressPacket.trayImgWidth;
			yComp = (pressPacket.trayPlacement / 1000 + 1)*EditorTray.TRAY_GAP
					+ (pressPacket.trayPlacement / 1000 + 0)*EditorTray.TRAY_IMG_HEIGHT + 304;
		} else {
			// Otherwise the image is centred on the pointer.
			xComp = mx - pressPacket.trayImgWidth / 2;
			yComp = my - pressPacket.trayImgHeight / 2;
		}
		
		setStackImage(0, pressPacket.trayImv.getImage(), xComp, yComp,
							pressPacket.trayImgWidth, pressPacket.trayImgHeight, new LinkedList<Line>());

		Main.editorFunc.editorGroup.makeDraggingImvsVisible(1);
		
		// The pointer's offset from the image origin is kept, so translateSingle moves the image
		// without it jumping to the pointer.
		stackOffx = mx - xComp; stackOffy = my - yComp;
		Main.editorFunc.editorGroup.editorCube.deadRotate();
	}
	
	public void dragTrayMultiReady(Packet pressPacket, double mx, double my) {
		List<Packet> stackPackets = new LinkedList<Packet>();
		int numSelected = 0;
		for (Packet packet : (Main.editorFunc.editorGroup.editorTray.imagesTabOn ?
									Main.editorFunc.editorGroup.editorTray.getImagePackets() :
									Main.editorFunc.editorGroup.editorTray.getMusicPackets())) {
			if (packet.isShaded) {
				// Only the first four shaded packets in tray order are stacked, matching the four
				// dragging images. Every shaded packet is still counted for the label, and sorting
				// happens after this cut.
				if (numSelected < 4)
					stackPackets.add(packet);
				++numSelected;
			}
		}
		Collections.sort(stackPackets, new EditorPacketComparator());

		//We've got our list that contains the packets.
		//Now, we need to figure out their relative widths, heights
		//and stack them.
		
		LinkedList<Line> currentLines = new LinkedList<Line>();
		double xComp = pressPacket.trayPlacement % 1000 - pressPacket.trayImgWidth;
		double yComp = (pressPacket.trayPlacement / 1000 + 1)*EditorTray.TRAY_GAP
				+ (pressPacket.trayPlacement / 1000 + 0)*EditorTray.TRAY_IMG_HEIGHT + 304;
		int c = 0;
		double stackWidth = -K, stackHeight = -K;
		for (Packet packet : stackPackets) {
			Image img = packet.trayImv.getImage();
			currentLines = setStackImage(c++, img, xComp, yComp,
						packet.trayImgWidth, packet.trayImgHeight, currentLines);
			// Both start at -K, so the first packet gives exactly its own size. Each later layer
			// adds K, or its own size if that is larger. Example: widths 40 then 30 give 40, then
			// max(43, 30) = 43.
			stackWidth = Math.max(K + stackWidth, packet.trayImgWidth);
			stackHeight = Math.max(K + stackHeight, packet.trayImgHeight);
		}
		int imagesNeeded = 0;
		// One selected packet, or 1000 or more, leaves imagesNeeded at 0, so no digits are shown.
		if (2 <= numSelected  && numSelected <= 9) imagesNeeded = 3;
		else if (10 <= numSelected && numSelected <= 99) imagesNeeded = 4;
		else if (100 <= numSelected && numSelected <= 999) imagesNeeded = 5;
		
		// This centres the label on the stack. A label of n glyphs is 10 + 7*(n-2) wide and 17
		// high, and the last layer sits (size-1)*K up-left. Example: stackWidth 43, 3 glyphs, 2
		// packets gives (43-17)/2 - 3 = 10.
		int xShift = (int) ((stackWidth  - (10 + 7*(imagesNeeded-2))) / 2.0) - (stackPackets.size()-1)*K;
		int yShift = (int) ((stackHeight -  17) / 2.0) - (stackPackets.size()-1)*K;
		setDigitImg(numSelected, xComp, yComp, xShift, yShift);

		Main.editorFunc.editorGroup.makeDraggingImvsVisible(stackPackets.size());
		if (imagesNeeded > 0)
			Main.editorFunc.editorGroup.makeDraggingDigitsVisible(imagesNeeded);
		
		stackOffx = mx - xComp;   stackOffy = my - yComp;
		// The digits get their own offset because they sit at the shifted label origin.
		digitsOffx = mx - (xComp + xShift); digitsOffy = my - (yComp + yShift);
		
		Main.editorFunc.editorGroup.editorCube.deadRotate();
	}
	
	public LinkedList<Line> setStackImage(int num, Image img,
											  double xComp, double yComp,
											  int width, int height,
											  LinkedList<Line> currentLines) {
		Main.editorFunc.editorGroup.draggingImvs[num].setImage(img);
		Main.editorFunc.editorGroup.draggingImvs[num].setFitWidth(width);
		Main.editorFunc.editorGroup.draggingImvs[num].setFitHeight(height);
							
		Main.editorFunc.editorGroup.draggingImvs[num].setTranslateX(xComp - num*K);
		Main.editorFunc.editorGroup.draggingImvs[num].setTranslateY(yComp - num*K);
			
		//These are new lines created.
		Line l0 = new LineH(num, new Point(0,0),           new Point(width,0));
		Line l1 = new LineV(num, new Point(width,0),  new Point(width,height));
		Line l2 = new LineH(num, new Point(width,height),   new Point(0,height));
		Line l3 = new LineV(num, new Point(0,height),  new Point(0,0));

		//if it's the first one, obviously there's nothing to cross with.
		//we add all of the four lines into currentlines, and return this.
		if (num == 0) {
			currentLines.add(l0);
			currentLines.add(l1);
			currentLines.add(l2);
			currentLines.add(l3);
			return currentLines;
		}
		
		//This is a linked list of line crossings recorded thus far.
		LinkedList<LineCross> lineCrosses = new LinkedList<LineCross>();
			
		int curLen = currentLines.size();
		int type = 0;
		
		//We figure out which lines the current lines are crossing with.
		//Even-indexed lines are checked against l1, odd-indexed ones against l2.
		Point crossing;
		// These tests rely on the outline list alternating horizontal and vertical lines, starting
		// with a horizontal one. Even indices are tested against the vertical l1 and odd ones
		// against the horizontal l2.
		for (int lp = 0; lp < curLen; lp+=2) {
			if ((crossing = currentLines.get(lp).crosses(l1)) != null) {
				lineCrosses.add(new LineCross(lp, crossing));
				// type counts crossings: tens for lines crossing l1, ones for lines crossing l2.
				// So 20 means two crossings on l1 and 11 means one on each. Any other value takes
				// the last branch below.
				type += 10;
			}
		}
		//If we are going in a 1-1 configuration, we don't need to calculate the other side.
		if (lineCrosses.size() != 2) {
			for (int lp = 1; lp < curLen; lp+=2) {
				if ((crossing = currentLines.get(lp).crosses(l2)) != null) {
					lineCrosses.add(new LineCross(lp, crossing));
					type += 1;
				}
			}
		}
		
		for (LineCross linecross : lineCrosses) {
			System.out.println(linecross);
		}
		
		//A layer that crosses none of the outline, as one that covers it, is not clipped, and its
		//own four lines become the outline.
		if (type == 0) {
			Main.editorFunc.editorGroup.draggingImvs[num].setClip(null);
			currentLines.clear();
			currentLines.addAll(List.of(l0, l1, l2, l3));
			return currentLines;
		}

		//if we have an intersection on either side, we may have to clip.
		if (type > 0) {
			// getPoints reads currentLines by the indices stored in lineCrosses, so it must run
			// before the trimming below changes the list.
			LinkedList<Point> points = getPoints(type, l0, l1, l2, lineCrosses, currentLines, curLen);

			//now we have a large collection of points that defines the interior of our model
			//now we clip it
			int sft = (3 - num)*K;
			
			//we map each point to our thing, and we plop it into the array.
			Double[] coords = new Double[points.size()*2];
			for (int lp = 0; lp < points.size(); ++lp) {
				coords[2*lp]     = points.get(lp).getX() - sft;
				coords[2*lp + 1] = points.get(lp).getY() - sft;
			}
			
			//Set the clip
			Polygon polygon = new Polygon();
			polygon.getPoints().addAll(coords);
			Main.editorFunc.editorGroup.draggingImvs[num].setClip(polygon);
		}

		//We finish with the currentLines.
		//first remove the skipped lines first segment
		int firstLineNum = lineCrosses.getFirst().lineNum;
		Point firstPoint  = lineCrosses.getFirst().point;
		for (int lp = 0; lp < firstLineNum; ++lp) {
			currentLines.removeFirst();
		}
		currentLines.getFirst().moveStr(firstPoint);
			
		//remove the skipped lines last segment
		int secondLineNum = lineCrosses.getLast().lineNum;
		Point secondPoint  = lineCrosses.getLast().point;
		for (int lp = curLen - 1; lp > secondLineNum; --lp) {
			currentLines.removeLast();
		}
		currentLines.getLast().moveEnd(secondPoint);
		
		
		//CASE ONE: 1-1
		if (type == 20) {
			//we move the lines such that the endpoints move to the points.
			Line l1Copy = l1.copy();
			l1.moveEnd(firstPoint);
			l1Copy.moveStr(secondPoint);
			
			//Then we add it to the list again.
			currentLines.addFirst(l1);
			currentLines.addFirst(l0);
			currentLines.add(l1Copy);
			currentLines.add(l2);
			currentLines.add(l3);
		}
		//CASE 2: 1+1
		else if (type == 11) {
			//same here.
			l1.moveEnd(firstPoint);
			l2.moveStr(secondPoint);
			
			//Then we add it to the list again.
			currentLines.addFirst(l1);
			currentLines.addFirst(l0);
			currentLines.add(l2);
			currentLines.add(l3);
			
		} 
		//CASE3: 2-1
		else {
			//same here.
			Line l2Copy = l2.copy();
			l2.moveEnd(firstPoint);
			l2Copy.moveStr(secondPoint);
			
			//Then we add it to the list again.
			currentLines.addFirst(l2);
			currentLines.addFirst(l1);
			currentLines.addFirst(l0);
			currentLines.add(l2Copy);
			currentLines.add(l3);
		}
		return currentLines;
	}
	
	/**
	 * This builds the clip polygon from the first crossing, then the start points walking back
	 * from the first crossed line to index 0. It continues from the list's end back to the line
	 * after the last crossing, then the second crossing. Finally the new layer's corners are added
	 * at either end depending on type.
	 */
	private LinkedList<Point> getPoints(int type,
											Line l0, Line l1, Line l2,
											LinkedList<LineCross> lineCrosses,
											LinkedList<Line> currentLines, int curLen) {
		LinkedList<Point> points = new LinkedList<Point>();
		
		//the first point is the intersection with ours
		points.add(lineCrosses.getFirst().point);
		//all the points including and between and including the ones that hit the points
		for (int lp = lineCrosses.getFirst().lineNum; lp >= 0; --lp)
			points.add(currentLines.get(lp).strPoint);
		for (int lp = curLen - 1; lp > lineCrosses.getLast().lineNum; --lp)
			points.add(currentLines.get(lp).strPoint);
		//the last point is the intersection with ours
		points.add(lineCrosses.getLast().point);
	
		//The next step left is to add relevant vertices.
		if (type == 20) {
			points.addFirst(l0.endPoint);
			points.addFirst(l0.strPoint);
			points.addLast(l2.strPoint);
			points.addLast(l2.endPoint);
		} else if (type == 11) {
			//same here.
			points.addFirst(l0.endPoint);
			points.addFirst(l0.strPoint);
			points.addLast(l2.endPoint);
		}
		else {
			//same here.
			points.addFirst(l1.endPoint);
			points.addFirst(l0.endPoint);
			points.addFirst(l0.strPoint);
			points.addLast(l2.endPoint);
		}
		
		return points;
	}
	
	/**
	 * This fills and places the label glyphs: digitImgs[10] first, then the decimal digits, then
	 * digitImgs[11]. Counts outside 2..999 change nothing.
	 */
	public void setDigitImg(int numSelected,
						   double xComp, double yComp,
						   int xShift, int yShift) {
		if (2 <= numSelected  && numSelected <= 9) { //single digit number
			
			Main.editorFunc.editorGroup.draggingDigits[0].setImage(ImageUtils.digitImgs[10]);
			Main.editorFunc.editorGroup.draggingDigits[1].setImage(ImageUtils.digitImgs[numSelected]);
			Main.editorFunc.editorGroup.draggingDigits[2].setImage(ImageUtils.digitImgs[11]);
			
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateX(xComp + xShift);
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateY(yComp + yShift);
			
			// Glyph x offsets are 0, then +5, then +7 for each further glyph, matching
			// translateMulti.
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateX(xComp + 5 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateX(xComp + 5 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateY(yComp + yShift);
		}
		else if (10 <= numSelected && numSelected <= 99) { //two digit number
			Main.editorFunc.editorGroup.draggingDigits[0].setImage(ImageUtils.digitImgs[10]);
			Main.editorFunc.editorGroup.draggingDigits[1].setImage(ImageUtils.digitImgs[numSelected/10] );
			Main.editorFunc.editorGroup.draggingDigits[2].setImage(ImageUtils.digitImgs[numSelected%10]);
			Main.editorFunc.editorGroup.draggingDigits[3].setImage(ImageUtils.digitImgs[11]);
			
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateX(xComp + xShift);
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateX(xComp + 5 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateX(xComp + 5 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[3].setTranslateX(xComp + 5 + 7 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[3].setTranslateY(yComp + yShift);
			
		}
		else if (100 <= numSelected && numSelected <= 999) { //three digit number
			// This is the tens digit of a three-digit count; e.g. 347 gives (347 - 300) / 10 = 4.
			int middleDigit = (numSelected - 100*(numSelected / 100)) / 10;
			
			Main.editorFunc.editorGroup.draggingDigits[0].setImage(ImageUtils.digitImgs[10]);
			Main.editorFunc.editorGroup.draggingDigits[1].setImage(ImageUtils.digitImgs[numSelected/100] );
			Main.editorFunc.editorGroup.draggingDigits[2].setImage(ImageUtils.digitImgs[middleDigit]);
			Main.editorFunc.editorGroup.draggingDigits[3].setImage(ImageUtils.digitImgs[numSelected%10]);
			Main.editorFunc.editorGroup.draggingDigits[4].setImage(ImageUtils.digitImgs[11]);
			
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateX(xComp + xShift);
			Main.editorFunc.editorGroup.draggingDigits[0].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateX(xComp + 5 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[1].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateX(xComp + 5 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[2].setTranslateY(yComp + yShift);
			
			Main.editorFunc.editorGroup.draggingDigits[3].setTranslateX(xComp + 5 + 7 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[3].setTranslateY(yComp + yShift);

			Main.editorFunc.editorGroup.draggingDigits[4].setTranslateX(xComp + 5 + 7 + 7 + 7 + xShift);
			Main.editorFunc.editorGroup.draggingDigits[4].setTranslateY(yComp + yShift);
			
		}
	}
}
