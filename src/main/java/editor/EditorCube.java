/*
 * Builds a JavaFX group holding six face image views and six note image views placed as cube faces
 * and moved by a translation, three axis rotations and a scale. The constructor fills every face
 * with a transparent blank and every note with the stopped image, then takes the current angles
 * from the editor group's rotation object. Image packets set a face's picture, viewport and
 * quarter-turn orientation, while music packets change a note's image and opacity. Mouse positions
 * are shifted into cube coordinates before the rotation object is asked which face, or which inner
 * part, was hit.
 */
package editor;

import javafx.geometry.Rectangle2D;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

import symedor.FaceFactory;
import symedor.PlateFactory;

import utils.ImageUtils;
import utils.MediaUtils;
import utils.Utils;

public class EditorCube extends Group
{
    public ImageView []faces;
    public ImageView []notes;
    /**
     * Quarter-turn count per face, kept in 0..3 by turnFace and reset to 0 by clearCubeFace.
     */
    public int[] orientations = new int[6];
    /**
     * Scene offset of the cube centre, used for the Translate and again to convert mouse
     * coordinates in getFacePressedOn and isInner.
     */
    public final double rightShift, downShift;
    final Rotate rx = new Rotate(0, Rotate.X_AXIS);
    final Rotate ry = new Rotate(0, Rotate.Y_AXIS);
    final Rotate rz = new Rotate(0, Rotate.Z_AXIS);
    public Scale scale;
    public double scaleValue;
    EditorGroup edGrp;
    private final Rectangle2D blankRec;
    
    public EditorCube(EditorGroup editorGroup)
    {
        super();
        edGrp = editorGroup;
        // Viewport matching the 180-pixel face size, shown on cleared faces.
        blankRec = new Rectangle2D(0, 0, 180, 180);
        scaleValue = 0.9;
        scale = new Scale(scaleValue, scaleValue, scaleValue, 0, 0, 0);
        faces = new ImageView[6];
        // Faces are filled before notes, and clearCubeFace needs faces[f] to already exist.
        setFaces();
        notes = new ImageView[6];
        setNotes();
        rightShift = 443;
        downShift = 152;
        setDepthTest(DepthTest.ENABLE);
        // The last transform in the list acts first, so points are scaled, turned about X, then Y,
        // then Z, and only then moved by this translation.
        getTransforms().addAll(new Translate(rightShift, downShift, 160));
        getTransforms().addAll(rz, ry, rx, scale);
        for (int i = 0; i < 6; ++i) 
            this.getChildren().add(faces[i]);
        for (int i = 0; i < 6; ++i) 
            this.getChildren().add(notes[i]);
        // Reads edGrp.editorRot, so edGrp must be assigned before this call.
        rotateEverything();
    }

    private void setFaces() 
    {
        for (int f = 0; f < 6; ++f) 
        {
            faces[f] = FaceFactory.getEditorCubeFace(f);
            clearCubeFace(null, f);
        }
    }

    private void setNotes() 
    {
        for (int f = 0; f < 6; ++f) 
        {
            notes[f] = PlateFactory.getNoteImv(f, 0);
            changeNote(f, MediaUtils.STOPPED);
        }
    }
    
    public void changeNote(int face, int state)
    {
        if (state == MediaUtils.STOPPED)
            notes[face].setImage(ImageUtils.noteWImg);
        else if (state == MediaUtils.PLAYING)
            notes[face].setImage(ImageUtils.noteGImg);
        else
            notes[face].setImage(ImageUtils.noteOImg);            
    }
    
    public final void rotateEverything()
    {
        rotateEverything(edGrp.editorRot.getBasisXYZangles(), edGrp.editorRot.getEBV());
    }
    
    private void rotateEverything(double[] angles, int ebv)
    {
        // Reorder children so that faces nearer the viewer are drawn last
        if (ebv != -1)
        {
            // With ebv of -1 the child order is left as it is. Otherwise all twelve views are
            // removed and re-added in an order set by ebv.
            getChildren().removeAll(faces[0], notes[0], faces[1], notes[1], faces[2], notes[2], faces[3], notes[3], faces[4], notes[4], faces[5], notes[5]);
            // Bit 0 of ebv brings face 1 forward instead of 0, bit 1 face 3 instead of 2, and bit
            // 2 face 5 instead of 4. For example, 5 draws faces 0, 3 and 4 behind and 1, 2 and 5
            // in front. Behind faces come after their notes and front faces before them, so each
            // note draws over its front face.
            switch (ebv)
            {
                case 0: getChildren().addAll(notes[1], faces[1], notes[3], faces[3], notes[5], faces[5], faces[0], notes[0], faces[2], notes[2], faces[4], notes[4]); break;
                case 1: getChildren().addAll(notes[0], faces[0], notes[3], faces[3], notes[5], faces[5], faces[1], notes[1], faces[2], notes[2], faces[4], notes[4]); break;
                case 2: getChildren().addAll(notes[1], faces[1], notes[2], faces[2], notes[5], faces[5], faces[0], notes[0], faces[3], notes[3], faces[4], notes[4]); break;
                case 3: getChildren().addAll(notes[0], faces[0], notes[2], faces[2], notes[5], faces[5], faces[1], notes[1], faces[3], notes[3], faces[4], notes[4]); break;
                case 4: getChildren().addAll(notes[1], faces[1], notes[3], faces[3], notes[4], faces[4], faces[0], notes[0], faces[2], notes[2], faces[5], notes[5]); break;
                case 5: getChildren().addAll(notes[0], faces[0], notes[3], faces[3], notes[4], faces[4], faces[1], notes[1], faces[2], notes[2], faces[5], notes[5]); break;
                case 6: getChildren().addAll(notes[1], faces[1], notes[2], faces[2], notes[4], faces[4], faces[0], notes[0], faces[3], notes[3], faces[5], notes[5]); break;
                case 7: getChildren().addAll(notes[0], faces[0], notes[2], faces[2], notes[4], faces[4], faces[1], notes[1], faces[3], notes[3], faces[5], notes[5]); break;
                default: break;
                
            }
        }
        // The angles arrive in radians, but Rotate takes degrees.
        rx.setAngle(Math.toDegrees(angles[0]));
        ry.setAngle(Math.toDegrees(angles[1]));
        rz.setAngle(Math.toDegrees(angles[2]));
    }
    
    public void deadRotate()
    {
        // The shared constant's sign is flipped and stored on each call, so successive calls tilt
        // in alternating directions and two calls cancel out.
        rx.setAngle(rx.getAngle() + (Utils.DEAD_ROTATE_VALUE *= -1));
    }
    
    public int getFacePressedOn(double mx, double my)
    {
        return edGrp.editorRot.getFace(mx - rightShift + 1, my - downShift + 1);
    }
    
    public boolean isInner(int face, double mx, double my)
    {
        return edGrp.editorRot.isInner(face, mx - rightShift + 1, my - downShift + 1);
    }
    
    public void updateCubeFace(Packet packet, int face)
    {
        if (packet instanceof ImagePacket)
        {
            ImageView imageView = faces[face];
            imageView.setFitWidth(180);
            imageView.setFitHeight(180);
            // Odd faces count turns the other way: stored orientation 1 becomes (4 - 1) % 4 = 3, a
            // 270-degree turn, while 0 stays 0.
            int modOrientation = face % 2 == 0 ? orientations[face] : (4 - orientations[face]) % 4;
            ((Rotate)imageView.getTransforms().get(0)).setAngle(90 * modOrientation);
            // Table entries are scaled by half the face size, 90, to offset the rotated view to
            // its face position.
            imageView.setTranslateX(0.5 * FaceFactory.ARRAY_X[face][modOrientation] * 180);
            imageView.setTranslateY(0.5 * FaceFactory.ARRAY_Y[face][modOrientation] * 180);
            imageView.setTranslateZ(0.5 * FaceFactory.ARRAY_Z[face][modOrientation] * 180);
            imageView.setImage(((ImagePacket)packet).getFullImg());
            imageView.setViewport(((ImagePacket)packet).visSquare);
        }
        else
        {
            // Any packet that is not an ImagePacket is cast to MusicPacket, and a visible note is
            // shown at 0.7 opacity.
            changeNote(face, ((MusicPacket)packet).state);
            notes[face].setOpacity(0.7);
        }
    }    
    
    public void clearCubeFace(Packet packet, int f)
    {
        // A null packet resets the face image, as the constructor does through setFaces. A cleared
        // music face only hides its note.
        if (packet == null || packet instanceof ImagePacket)
        {
            orientations[f] = 0;
            final ImageView imageView = faces[f];
            imageView.setScaleX(1.0);
            imageView.setScaleY(1.0);
            imageView.setScaleZ(1.0);
            ((Rotate)imageView.getTransforms().get(0)).setAngle(0);
            imageView.setTranslateX(0.5 * FaceFactory.ARRAY_X[f][0] * 180);
            imageView.setTranslateY(0.5 * FaceFactory.ARRAY_Y[f][0] * 180);
            imageView.setTranslateZ(0.5 * FaceFactory.ARRAY_Z[f][0] * 180);
            imageView.setImage(ImageUtils.transImg);
            imageView.setViewport(blankRec);
        }
        else
        {
            if (packet instanceof MusicPacket)
                notes[f].setOpacity(0);
        }
    }

    public void turnFace(Packet packet, int face)
    {
        // Wraps after the fourth turn, so an orientation of 3 becomes 0.
        orientations[face] = (orientations[face] + 1) % 4;
        updateCubeFace(packet, face);
    }
}
