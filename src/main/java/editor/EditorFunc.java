/*
 * Builds the editor's one scene, with a menu bar above an editor group shifted 24 pixels down, and
 * routes its file drops and its mouse presses, drags and releases to the tray, cube, cropper,
 * rotation and music player. A press picks a mode, stores it in dragType and records anchor points
 * in currX/currY or px/py. Drag events then act on that mode, and the primary release finishes it
 * and resets it to NO_DRAG. Files reach the cube or tray through fileToTray and trayToCube, and
 * loadWorkspace rebuilds the whole state on the JavaFX thread.
 */
package editor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import stacking.Stacker;

import utils.FileUtils;
import utils.Utils;

/**
 * This class has the scene object and handles its drag, drop and mouse events.
 */
public class EditorFunc {
	public EditorMenuBar editorMenuBar;
	public final Group root;
	public final EditorGroup editorGroup;
	public final EditorMusicPlayer musicPlayer;
	public final Stacker stacker;
	public final Scene scene;	
	/**
	 * Last pointer position for cube rotation; Integer.MAX_VALUE in both means no anchor, so a
	 * rotation drag does nothing until a press sets them, and each release clears them again.
	 */
	public double currX = Integer.MAX_VALUE, currY = Integer.MAX_VALUE;
	/**
	 * Mode codes are negative so that any dragType of zero or more can mean a single-packet drag
	 * that carries the packet's encoded position.
	 */
	public static final int NO_DRAG=-1, TRAY_MULTI_DRAG=-2, BLUE_DRAG=-3, ROT_DRAG=-4, CROP_MOVE_DRAG=-5, CROP_SIZE_DRAG=-6;
	public int dragType = NO_DRAG;
	/**
	 * Corner where a blue selection rectangle started; dragMS receives it with each drag position.
	 */
	public double px, py;
	/**
	 * Set by a secondary press on a cube face that holds a music packet; a secondary release calls
	 * released() on it only when its pressTime is nonzero.
	 */
	public RightPressPacket rightPressPacket;
	private static EditorFunc edFunc;
	
	/**
	 * Creates the instance on the first call and returns that same instance every time after.
	 */
	public static EditorFunc getEditorFunc() {
		if (edFunc == null) {
			edFunc = new EditorFunc();
		}
		return edFunc;
	}
	
	private EditorFunc() {
		editorMenuBar = new EditorMenuBar();
		stacker = new Stacker();
		editorGroup = new EditorGroup();
		// Moves the editor group below the 24-pixel menu bar; every handler subtracts 24.0 from
		// the scene y to get group coordinates.
		editorGroup.setTranslateY(24.0);
		musicPlayer = new EditorMusicPlayer();
		root = new Group();
		root.setDepthTest(DepthTest.DISABLE);
		root.getChildren().addAll(editorMenuBar, editorGroup);
		// The final true asks for a depth buffer for the 3D cube, while the root group above turns
		// depth testing off for itself.
		scene = new Scene(root, Utils.FULL_W, Utils.FULL_H, true);
		scene.setFill(Utils.getPaint());
		scene.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				// Accepts only drags that carry files, so the drop handler is reached only with
				// files.
				if (db.hasFiles()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				} else {
					event.consume();
				}
			}
		});
		scene.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				boolean success = false;
				if (db.hasFiles()) {
					success = true;
					// Passes scene coordinates; loadFiles subtracts the menu height itself for
					// face lookup.
					loadFiles(db.getFiles(), event.getSceneX(), event.getSceneY());
				}
				event.setDropCompleted(success);
				event.consume();
				editorGroup.editorCube.deadRotate();
			}
		});
		
		scene.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				// Group coordinates; rows with my below 304 hold the cube, cropper and tabs, and
				// the rest is the tray.
				double mx = me.getSceneX(), my = me.getSceneY() - 24.0;
				if (me.getButton() == MouseButton.PRIMARY) {
					if (my < 304.0) {
						if (Utils.TAB_1_POLY.contains(mx, my)) {
							editorGroup.editorTray.switchToTab(true);
						} else if (Utils.TAB_2_POLY.contains(mx, my)) {
							editorGroup.editorTray.switchToTab(false);
						} else if (Utils.TAB_3_POLY.contains(mx, my)) {
							// Runs the file chooser later on the JavaFX thread; the point (0, 304)
							// sends the files to the tray unless that point lies on a cube face.
							Platform.runLater(new Runnable() {
								public void run() {
									List<File> files;
									if ((files = FileUtils.getFiles()) != null) {
										loadFiles(files, 0, 304.0);
									}
								}
							});
						} else if (Utils.TAB_4_POLY.contains(mx, my)) {
							editorGroup.editorTray.deletePacketsFromTray(new LinkedList<Integer>());
						} else if (
							mx >= 17 + editorGroup.editorCropper.getWidth() || mx < 17 ||
							my >= 17 + editorGroup.editorCropper.getHeight() || my < 17
						) {
							int face = editorGroup.editorCube.getFacePressedOn(mx, my);
							if (face != -1) {
								leftPressedOnCube(face, mx, my);
							} else {
								dragType = ROT_DRAG;
								currX = mx;
								currY = my;
							}
						} else {
							// Inside the cropper box a primary press moves the crop area.
							dragType = CROP_MOVE_DRAG;
							currX = mx;
							currY = my;
							editorGroup.editorCropper.cropperMousePriPressed(mx, my);
						}
					} else {
						Packet pressedPacket = editorGroup.editorTray.getTrayPacket(mx, my);
						if (pressedPacket != null) {
							boolean buttonPressed = false;
							// On the music tab a press may hit a player button in the packet; only
							// if no button took the press does a packet drag start.
							if (!editorGroup.editorTray.imagesTabOn) {
								buttonPressed = musicPlayer.action((MusicPacket) pressedPacket, mx, my);
							}
							if (!buttonPressed) {
								// An unshaded packet drops any existing selection and is dragged
								// alone; a shaded one drags the whole shaded set.
								if (!pressedPacket.isShaded) {
									editorGroup.editorTray.unshadeAllPackets();
									setSingleDrag(pressedPacket, mx, my, true);
								} else {
									dragType = TRAY_MULTI_DRAG;
									editorGroup.editorTray.choose(pressedPacket);
									stacker.dragTrayMultiReady(pressedPacket, mx, my);
								}
							}
						} else {
							// A press on empty tray space clears the selection and begins a blue
							// selection rectangle from this point.
							editorGroup.editorTray.unshadeAllPackets();
							dragType = BLUE_DRAG;
							dragBlueReady(mx, my);
						}
					}
				} else if (me.getButton() == MouseButton.SECONDARY) {
					if (my < 304.0) {
						if (
							mx >= 17 + editorGroup.editorCropper.getWidth() || mx < 17 ||
							my >= 17 + editorGroup.editorCropper.getHeight() || my < 17
						) {
							int face = editorGroup.editorCube.getFacePressedOn(mx, my);
							if (face != -1)
								rightPressedOnCube(face, mx, my);
						} else {
							// Inside the cropper box a secondary press resizes the crop; the drag
							// handler passes only my, so the height alone drives it.
							dragType = CROP_SIZE_DRAG;
							currX = mx;
							currY = my;
						}
					} else {
						// On the music tab a secondary press only goes to the music player and
						// never starts a drag.
						if (!editorGroup.editorTray.imagesTabOn) {
							Packet pressedPacket = editorGroup.editorTray.getTrayPacket(mx, my);
							if (pressedPacket != null) {
								musicPlayer.action((MusicPacket) pressedPacket, mx, my);
							}
						}
					}
				}
				editorGroup.editorCube.deadRotate();
			}
		});
		
		scene.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				double mx = me.getSceneX(), my = me.getSceneY() - 24.0;
				if (me.getButton() == MouseButton.PRIMARY) {
					if (dragType == ROT_DRAG) {
						// Rotation needs an anchor; if the press did not set one, both values are
						// still Integer.MAX_VALUE.
						if (currX != Integer.MAX_VALUE && currY != Integer.MAX_VALUE) {
							rotate(mx, my);
						}
					} else if (dragType >= 0) {
						stacker.translateSingle(mx, my);
					} else if (dragType == TRAY_MULTI_DRAG) {
						stacker.translateMulti(mx, my);
					} else if (dragType == BLUE_DRAG) {
						editorGroup.dragMS(mx, my, px, py);
					} else if (dragType == CROP_MOVE_DRAG) {
						editorGroup.editorCropper.cropperMousePriDragged(mx, my);
					}
				} else if (me.getButton() == MouseButton.SECONDARY) {
					if (dragType == CROP_SIZE_DRAG) {
						editorGroup.editorCropper.cropperMouseSecDragged(my);
					}
				}
				editorGroup.editorCube.deadRotate();
			}
		});
		
		scene.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				// Cleared before the button check so that the next rotation drag needs a fresh
				// press.
				currX = Integer.MAX_VALUE;
				currY = Integer.MAX_VALUE;
				if (me.getButton() == MouseButton.PRIMARY) {
					if (dragType >= 0) {
						double mx = me.getSceneX(), my = me.getSceneY() - 24.0;
						editorGroup.makeDraggingImvsInvisible();
						// A drop outside the 600 by 576 editor area counts as dragging the packet
						// off.
						if (mx < 0 || mx > 599 || my < 0 || my > 575) {
							// Codes of 2000 and above come from a cube face; their attachment was
							// already removed on press, so the packet stays in the tray; tray
							// drags delete the packet.
							if (dragType < 2000) {
								LinkedList<Integer> positions = new LinkedList<Integer>();
								// Decodes the tray position: 1003, a music packet at position 3,
								// becomes 3, and 3, an image at position 3, stays 3.
								positions.add(dragType - (dragType < 1000 ? 0 : 1000));
								editorGroup.editorTray.deletePacketsFromTray(positions);
							}
						} else {
							int face = editorGroup.editorCube.getFacePressedOn(mx, my);
							if (face != -1) {
								// Any dragType here is zero or more, and getDraggedPacket receives
								// the whole encoded code.
								Packet packet = editorGroup.editorTray.getDraggedPacket(dragType);
								trayToCube(packet, face);
							}
						}
					} else if (dragType == TRAY_MULTI_DRAG) {
						double mx = me.getSceneX(), my = me.getSceneY() - 24.0;
						editorGroup.makeDraggingImvsInvisible();
						editorGroup.makeDraggingDigitsInvisible();
						// Gathers the positions of every shaded packet on the visible tab, then
						// deletes them all if dropped off the editor.
						LinkedList<Integer> positions = new LinkedList<Integer>();
						List<? extends Packet> packets = editorGroup.editorTray.imagesTabOn ? editorGroup.editorTray.getImagePackets() : editorGroup.editorTray.getMusicPackets();
						for (Packet packet : packets) {
							if (packet.isShaded)
								positions.add(packet.getPos());
						}
						if (mx < 0 || mx > 599 || my < 0 || my > 575) {
							editorGroup.editorTray.deletePacketsFromTray(positions);
						} else {
							if (positions.size() == 1) {
								editorGroup.editorCube.getFacePressedOn(mx, my);
							}
						}
						// Each multi drag ends with no packet on the tab left shaded.
						for (Packet packet : packets) {
							packet.unshade();
						}
					} else if (dragType == BLUE_DRAG) {
						editorGroup.makeDraggingMSRecInvisible();
					}
					editorGroup.editorCube.deadRotate();
					dragType = NO_DRAG;
				} else if (me.getButton() == MouseButton.SECONDARY) {
					if (rightPressPacket != null) {
						if (rightPressPacket.pressTime != 0)
							rightPressPacket.released();
					}
				}
			}
		});
	}
	
	/**
	 * The inner part of a face prefers a music packet and then an image; the outer part only ever
	 * lifts an image. The packet found is detached from the face and dragged with fromTray false,
	 * so a drop off the editor keeps it in the tray.
	 */
	private void leftPressedOnCube(int face, double mx, double my) {
		boolean inInner = editorGroup.editorCube.isInner(face, mx, my);
		Packet packet;
		if (inInner) {
			System.out.println("LEFT PRESSED ON CUBE: inInner");
			packet = editorGroup.editorTray.getContainingMusicPacket(face);
			if (packet != null) {
				System.out.println("    LEFT PRESSED ON CUBE: inInner: PACKET valid");
				packet.removeAttachedFace(face);
				setSingleDrag(packet, mx, my, false);
			} else {
				System.out.println("    LEFT PRESSED ON CUBE: inInner: PACKET null");
				packet = editorGroup.editorTray.getContainingImagePacket(face);
				if (packet != null) {
					packet.removeAttachedFace(face);
					setSingleDrag(packet, mx, my, false);
				}
			}
		} else {
			System.out.println("LEFT PRESSED ON CUBE: inOuter");
			packet = editorGroup.editorTray.getContainingImagePacket(face);
			if (packet != null) {
				System.out.println("    LEFT PRESSED ON CUBE: inOuter: PACKET valid");
				packet.removeAttachedFace(face);
				setSingleDrag(packet, mx, my, false);
			}
		}
	}
	
	/**
	 * Encodes the drag as described below and marks the packet chosen before the stacker prepares
	 * the drag image. Example: a music packet at position 4 pressed on the cube gives 4 + 2000 +
	 * 1000 = 3004.
	 */
	private void setSingleDrag(Packet pressedPacket, double mx, double my, boolean fromTray) {
		System.out.println("SINGLE DRAG: packet is IMAGE is " + (pressedPacket instanceof ImagePacket));
		// The packet position, plus 1000 for music packets and 2000 for drags starting on the cube
		dragType = pressedPacket.getPos() + (fromTray ? 0 : 2000) + (pressedPacket instanceof ImagePacket ? 0 : 1000);
		editorGroup.editorTray.choose(pressedPacket);
		System.out.println("SINGLE DRAG END");
		stacker.dragTraySingleReady(pressedPacket, mx, my);
	}
	
	/**
	 * A secondary press on the outer part of a face, or on an inner part without music, turns the
	 * image on that face; on an inner part with music it starts a press record that the release
	 * finishes.
	 */
	private void rightPressedOnCube(int face, double mx, double my) {
		boolean inInner = editorGroup.editorCube.isInner(face, mx, my);
		Packet packet;
		if (!inInner) {
			packet = editorGroup.editorTray.getContainingImagePacket(face);
			if (packet != null)
				editorGroup.editorCube.turnFace(packet, face);
		} else {
			packet = editorGroup.editorTray.getContainingMusicPacket(face);
			System.out.println("RIGHTPRESSEDONCUBE, face=" + face + " packet is null is " + (packet == null));
			if (packet != null) {
				rightPressPacket = new RightPressPacket((MusicPacket) packet);
			} else {
				packet = editorGroup.editorTray.getContainingImagePacket(face);
				if (packet != null)
					editorGroup.editorCube.turnFace(packet, face);
			}
		}
	}
	
	public Scene getScene() {
		return scene;
	}
	
	/**
	 * Turns pointer movement into a rotation: the difference from the last anchor rotates the
	 * basis vectors and the cube is redrawn. Moving from (100, 50) to (103, 48) passes (3, -2),
	 * and the anchor then becomes (103, 48).
	 */
	public void rotate(double scX, double scY) {
		double xd = scX - currX;
		double yd = scY - currY;
		// A zero delta leaves the anchor and the cube unchanged.
		if (xd != 0 || yd != 0) {
			currX = scX;
			currY = scY;
			editorGroup.editorRot.rotateBasisVectors(xd, yd);
			editorGroup.editorCube.rotateEverything();
		}
	}
	
	/**
	 * Shrinks the four edge rectangles of the selection box to 1 by 1 at the press point and shows
	 * them; later drags grow them from px/py.
	 */
	private void dragBlueReady(double mx, double my) {
		System.out.println("DRAG TRAY MS READY mx=" + mx + " my=" + my);
		px = mx;
		py = my;
		editorGroup.blueL.setWidth(1);
		editorGroup.blueL.setHeight(1);
		editorGroup.blueL.setTranslateX(px);
		editorGroup.blueL.setTranslateY(py);
		editorGroup.blueR.setWidth(1);
		editorGroup.blueR.setHeight(1);
		editorGroup.blueR.setTranslateX(px);
		editorGroup.blueR.setTranslateY(py);
		editorGroup.blueU.setWidth(1);
		editorGroup.blueU.setHeight(1);
		editorGroup.blueU.setTranslateX(px);
		editorGroup.blueU.setTranslateY(py);
		editorGroup.blueD.setWidth(1);
		editorGroup.blueD.setHeight(1);
		editorGroup.blueD.setTranslateX(px);
		editorGroup.blueD.setTranslateY(py);
		editorGroup.makeDraggingMSRecVisible();
	}
	
	/**
	 * Rebuilds the tray, cube and rotation from a saved workspace.
	 * @param workspace
	 */
	public void loadWorkspace(final Workspace workspace) {
		System.out.println("Workspace=" + workspace);
		// Runs on the JavaFX thread because it rebuilds scene nodes and opens dialogs.
		Platform.runLater(new Runnable() {
			public void run() {
				// Empties the tray first so the saved packets replace the current ones.
				editorGroup.editorTray.deletePacketsFromTray(null);
				editorGroup.editorCube.orientations = workspace.orientations;
				LinkedList<String> badAbsPaths = new LinkedList<String>();
				ImagePacket chosenPacket = null;
				ImagePacket imgPacket;
				MusicPacket musPacket;
				for (ImagePacketData pData : workspace.imgPacketDatas) {
					// A packet that cannot be rebuilt from its saved path is skipped, and the path
					// is listed for the error dialog.
					imgPacket = ImagePacket.makePacket(pData.absPath, pData.origImgWidth, pData.origImgHeight, pData.visDown, pData.visLeft, pData.visSize, pData.attachedFaces);
					if (imgPacket != null) {
						editorGroup.editorTray.addImagePacket(imgPacket, false);
						// Restores each saved face attachment on the cube as the packet is added.
						for (int face : imgPacket.attachedFaces) {
							editorGroup.editorCube.updateCubeFace(imgPacket, face);
						}
						// Only image packets can be restored as the chosen packet, matched by
						// their saved position.
						if (pData.pos == workspace.chosenPos) {
							chosenPacket = imgPacket;
						}
					} else {
						badAbsPaths.add(pData.absPath);
					}
				}
				for (MusicPacketData pData : workspace.musPacketDatas) {
					musPacket = MusicPacket.makePacket(pData.absPath, pData.attachedFaces);
					if (musPacket != null) {
						System.out.println("MUSIC PACKET IS NOT NULL, absPath=" + pData.absPath);
						editorGroup.editorTray.addMusicPacket(musPacket);
						for (int face : musPacket.attachedFaces) {
							editorGroup.editorCube.updateCubeFace(musPacket, face);
						}
					} else {
						badAbsPaths.add(pData.absPath);
					}
				}
				editorGroup.editorTray.switchToTab(workspace.imgTrayOn);
				System.out.println("EDFUNC: loadWKSP wksp.id=" + workspace.chosenPos);
				if (chosenPacket != null)
					editorGroup.editorTray.choose(chosenPacket);
				// Restores the saved basis vectors, and rotateEverything redraws the cube with
				// them.
				editorGroup.editorRot.bx = workspace.bx;
				editorGroup.editorRot.by = workspace.by;
				editorGroup.editorRot.bz = workspace.bz;
				editorGroup.editorCube.rotateEverything();
				
				// Closes the open dialog before any error dialog is shown.
				WSOpenDlg.closeWSOpenDlg();
				
				for (String badAbsPath : badAbsPaths) {
					System.out.println("bad path=" + badAbsPath);
				}
				// All failed paths appear in one dialog after loading ends.
				if (!badAbsPaths.isEmpty()) {
					WSOpenErrDlg.showWSOpenErrDlg(badAbsPaths);
				}
			}
		});
	}
	
	/**
	 * Adds the file to the tray and attaches it to the face; unsupported files change nothing.
	 */
	public void fileToCube(final String absPath, final int face) {
		Packet packet = fileToTray(absPath);
		if (packet != null) {
			trayToCube(packet, face);
		}
	}
	
	/**
	 * Picks the packet kind from the text after the last dot, lower-cased, so "song.MP3" gives
	 * "mp3". It adds the new packet to the matching tray tab and switches to that tab.
	 */
	public Packet fileToTray(final String absPath) {
		// Only images and music are handled
		Packet packet;
		int i;
		String type;
		if ((i = absPath.lastIndexOf('.')) != -1) {
			type = absPath.substring(i + 1).toLowerCase();
			if (FileUtils.validImage(type)) {
				packet = ImagePacket.makePacket(absPath);
				editorGroup.editorTray.addImagePacket((ImagePacket) packet, true);
				editorGroup.editorTray.switchToTab(true);
				return packet;
			} else if (FileUtils.validMusic(type)) {
				packet = MusicPacket.makePacket(absPath);
				editorGroup.editorTray.addMusicPacket((MusicPacket) packet);
				editorGroup.editorTray.switchToTab(false);
				return packet;
			}
		}
		// Paths with no dot or with an unknown type end here.
		return null;
	}
	
	/**
	 * Attaches only when the tray accepts the face update; an image also resets that face's
	 * orientation to 0 before the face is redrawn.
	 */
	public void trayToCube(Packet packet, int face) {
		if (editorGroup.editorTray.updateAttachedFacesOnPackets(packet, face)) {
			if (packet instanceof ImagePacket)
				editorGroup.editorCube.orientations[face] = 0;
			editorGroup.editorCube.updateCubeFace(packet, face);
		}
	}
	
	/**
	 * Uses one point for every file, so several files dropped on one face are attached to it in
	 * turn. Outside any face they go to the tray only when the scene y is at least 304; otherwise
	 * they are ignored.
	 */
	private void loadFiles(List<File> files, double x, double y) {
		for (File file : files) {
			System.out.println("EDITORFUNC: loadFiles() file: " + file.getAbsolutePath().trim());
			// x and y are scene coordinates; subtracting 24 gives the group coordinates the cube
			// expects.
			int geoFace = editorGroup.editorCube.getFacePressedOn(x, y - 24.0);
			if (geoFace != -1) {
				fileToCube(file.getAbsolutePath().trim(), geoFace);
			} else if (y >= 304.0) {
				fileToTray(file.getAbsolutePath().trim());
			}
		}
	}
}
