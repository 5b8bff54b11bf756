/*
 * Builds and maintains the JavaFX group for an N×N×N cube: N³ cubelets in one flat array indexed x
 * + N·y + N²·z, 2(N−1) fire plates per axis, and six note plates. The constructor creates them,
 * precomputes index tables for whole slices, the 4N-sticker rim of a slice and concentric rings on
 * an end face, then orients everything with the given angles. Twists move no cubelets: updateP1M1
 * and update2 reset a slice to the cube's current angles from Main.cubeFunc, then cycle sticker
 * numbers and orientations through those tables and refresh each sticker image. The remaining
 * methods orient, recolour and show or hide fires and notes.
 */
package cube;

import java.util.Arrays;

import javafx.scene.Group;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Translate;

import symedor.Main;
import symedor.Plate;
import symedor.PlateFactory;

import utils.ImageUtils;
import utils.MediaUtils;
import utils.Utils;

/**
 * Models a group of Cubelets representing a cube. Deals with the cubelets,
 * fires, and geoNotes.
 */
public class CubeGroup extends Group {

    /**
     * Edge length of the cube, copied from Utils.N when the group is built; N2 and N3 cache its
     * square and cube for the index arithmetic below.
     */
    private int N;   // = Utils.N
    private int N2; // = Utils.N * Utils.N
    private int N3; // = Utils.N * Utils.N * Utils.N

    /**
     * All N³ cubelets; the cubelet at (x, y, z) sits at index x + N·y + N²·z, the order
     * setCubelets fills in, and every index table in this class relies on that layout.
     */
    private Cubelet[] cubelets;

    /**
     * Two fire plates per inner slice boundary on each axis, 2(N−1) in all; as rotateFire's 2·slc
     * − sft works out, fire 2k goes with slice k and fire 2k+1 with slice k+1.
     */
    private Plate[] xFires;
    private Plate[] yFires;
    private Plate[] zFires;
    
    /**
     * One note plate per cube face, indexed 0 to 5 and starting with the white note image; none is
     * added to the group until applyNote shows it.
     */
    private Plate[] geoNotes = {new Plate(PlateFactory.getNoteImv(0, .7), ImageUtils.noteWImg, true), new Plate(PlateFactory.getNoteImv(1, .7), ImageUtils.noteWImg, true), new Plate(PlateFactory.getNoteImv(2, .7), ImageUtils.noteWImg, true), new Plate(PlateFactory.getNoteImv(3, .7), ImageUtils.noteWImg, true), new Plate(PlateFactory.getNoteImv(4, .7), ImageUtils.noteWImg, true), new Plate(PlateFactory.getNoteImv(5, .7), ImageUtils.noteWImg, true)};

    /**
     * For each axis, row p lists the N² cubelet indices of the slice at coordinate p on that axis,
     * as filled by setData.
     */
    private int[][] xCubelets;
    private int[][] yCubelets;
    private int[][] zCubelets;

    /**
     * Rim of the slice at coordinate 0 on each axis: 4N cubelet indices walking its four edges in
     * order, N per edge, so corner cubelets appear twice with different sides; a twist of slice
     * slc adds slm·slc to reach the same rim in that slice.
     */
    private int[] xFaceCubelets;
    private int[] yFaceCubelets;
    private int[] zFaceCubelets;

    /**
     * Parallel to the rim arrays: the face index of each rim cubelet that points outward from its
     * edge, with faces 0/1 on x, 2/3 on y and 4/5 on z at the low/high ends.
     */
    private int[] xFaceSides;
    private int[] yFaceSides;
    private int[] zFaceSides;

    /**
     * Concentric rings of cubelet indices on the coordinate-0 face of each axis, outermost first;
     * built by setRings and shifted by slm·slc when the far face is turned.
     */
    private int[][] xRings;
    private int[][] yRings;
    private int[][] zRings;

    /**
     * Current frame index into ImageUtils.fireImgs for each fire position; one entry is shared by
     * the x, y and z fires with that index.
     */
    private int[] imgPositions;

    /**
     * Constructs a CubeGroup object.
     *
     * @param angles contains basis angles corresponding to (localRot * cubeRot)
     */
    public CubeGroup(double[] angles) {

        N = Utils.N;
        N2 = Utils.N * Utils.N;
        N3 = Utils.N * Utils.N * Utils.N;

        // The tables built here hold indices only; setFiresAndImgPositions must run before
        // rotateEverything, which sets the angles of every fire.
        setCubelets();
        setFiresAndImgPositions();

        setData();
        setRings();

        // Orients every cubelet, fire and note with the supplied angles before any of them is
        // added to the scene.
        rotateEverything(angles);

        Translate translate = new Translate(300, 300, -100);

        // Cubelets are added before the fires, so they come first in the child list; reset keeps
        // this by reinserting new cubelets at index 0. The note plates are left out here.
        getTransforms().addAll(translate);
        getChildren().addAll(cubelets);
        for (int lp = 0; lp < 2 * (N - 1); lp++) {
            getChildren().add(xFires[lp]);
        }
        for (int lp = 0; lp < 2 * (N - 1); lp++) {
            getChildren().add(yFires[lp]);
        }
        for (int lp = 0; lp < 2 * (N - 1); lp++) {
            getChildren().add(zFires[lp]);
        }
    }

    /**
     * Sets the arrays of fires, and the positions of the images of the fires.
     *
     */
    private void setFiresAndImgPositions() {
        xFires = new Plate[2 * (N - 1)];
        yFires = new Plate[2 * (N - 1)];
        zFires = new Plate[2 * (N - 1)];
        // Every fire starts on the first fire frame whatever imgPositions holds; getFireImv
        // receives the axis number and the fire position.
        for (int lp = 0; lp < 2 * (N - 1); lp++) {
            xFires[lp] = new Plate(PlateFactory.getFireImv(0, lp), ImageUtils.fireImgs[0], false);
            yFires[lp] = new Plate(PlateFactory.getFireImv(1, lp), ImageUtils.fireImgs[0], false);
            zFires[lp] = new Plate(PlateFactory.getFireImv(2, lp), ImageUtils.fireImgs[0], false);
        }

        imgPositions = new int[2 * (N - 1)];
        for (int lp = 0; lp < imgPositions.length; lp++) {
            // Each fire position gets a random starting frame in [0, fireImgs.length), which
            // updateFireImage then advances one step at a time.
            imgPositions[lp] = (int) (Math.random() * ImageUtils.fireImgs.length);
        }
    }

    /**
     * Sets the array of cubelets.
     *
     */
    private void setCubelets() {

        cubelets = new Cubelet[N3];

        int counter = 0;
        // Filling z outermost and x innermost gives index x + N·y + N²·z; for N = 3 the cubelet
        // (2, 1, 0) lands at 2 + 3 = 5 and (0, 0, 1) at 9.
        for (int z = 0; z < N; z++) {
            for (int y = 0; y < N; y++) {
                for (int x = 0; x < N; x++) {
                    cubelets[counter++]
                            = new Cubelet(x, y, z, N);
                }
            }
        }
    }

    /**
     * Fills the slice tables and the rim tables with their outward sides; since only indices are
     * computed, the tables stay valid when reset builds new cubelets.
     */
    private void setData() {

        xCubelets = new int[N][N2];
        yCubelets = new int[N][N2];
        zCubelets = new int[N][N2];
        xFaceCubelets = new int[4 * N];
        yFaceCubelets = new int[4 * N];
        zFaceCubelets = new int[4 * N];
        xFaceSides = new int[4 * N];
        yFaceSides = new int[4 * N];
        zFaceSides = new int[4 * N];

        int counter;

        for (int p = 0; p < N; p++) {
            counter = 0;
            for (int q = 0; q < N; q++) {
                for (int r = 0; r < N; r++) {
                    // With q and r running over the other two coordinates, each row holds one
                    // slice with x, y or z fixed at p; for N = 3, xCubelets[1] begins 1, 10, 19,
                    // i.e. (1,0,0), (1,0,1), (1,0,2).
                    xCubelets[p][counter] = N2 * r + N * q + p;
                    yCubelets[p][counter] = N2 * r + N * p + q;
                    zCubelets[p][counter] = N2 * p + N * r + q;
                    counter++;
                }
            }
        }

        counter = 0;

        // Edge one of each rim: for x it runs along y at z = 0 (side 4), for y along z at x = 0
        // (side 0), for z along x at y = 0 (side 2).
        for (int lp = 0; lp < N; lp++) {
            xFaceCubelets[counter] = N * lp;
            yFaceCubelets[counter] = lp * N2;
            zFaceCubelets[counter] = lp;
            xFaceSides[counter] = 4;
            yFaceSides[counter] = 0;
            zFaceSides[counter++] = 2;
        }
        // Edge two continues from the far end of edge one: x along z at y = N−1 (side 3), y along
        // x at z = N−1 (side 5), z along y at x = N−1 (side 1).
        for (int lp = 0; lp < N; lp++) {
            xFaceCubelets[counter] = N2 - N + N2 * lp;
            yFaceCubelets[counter] = (N - 1) * N2 + lp;
            zFaceCubelets[counter] = N - 1 + N * lp;
            xFaceSides[counter] = 3;
            yFaceSides[counter] = 5;
            zFaceSides[counter++] = 1;
        }
        // Edge three runs back: x along decreasing y at z = N−1, y along decreasing z at x = N−1,
        // z along decreasing x at y = N−1; for N = 3, xFaceCubelets[6..8] are 24, 21, 18.
        for (int lp = 0; lp < N; lp++) {
            xFaceCubelets[counter] = N3 - N - N * lp;
            yFaceCubelets[counter] = N2 * (N - 1) + (N - 1) - N2 * lp;
            zFaceCubelets[counter] = N2 - 1 - lp;
            xFaceSides[counter] = 5;
            yFaceSides[counter] = 1;
            zFaceSides[counter++] = 3;
        }
        // Edge four closes the loop toward the start, so entries k, k+N, k+2N and k+3N are the
        // k-th sticker of each of the four edges, the groups of four that the twist methods trade.
        for (int lp = 0; lp < N; lp++) {
            xFaceCubelets[counter] = N2 * (N - 1) - N2 * lp;
            yFaceCubelets[counter] = N - 1 - lp;
            zFaceCubelets[counter] = N * (N - 1) - N * lp;
            xFaceSides[counter] = 2;
            yFaceSides[counter] = 4;
            zFaceSides[counter++] = 0;
        }
    }

    /**
     * Updates the images of the cubes for a quarter twist of the selected
     * slice about the selected axis.
     *
     * @param axis twist axis
     * @param slc slice to be twisted
     * @param qts direction of the quarter twist
     */
    public void updateP1M1(int axis, int slc, int qts) {

        // Reads the cube's current basis angles from the shared Main.cubeFunc, which must be set
        // up before any twist is applied.
        double[] angles = Main.cubeFunc.getCubeRot().getBasisXYZangles();

        int[] faceCubes;
        int[] faceSides;
        int slm;
        int[] cbs;
        int o0;
        int o1;
        int o2;
        int o3;
        int[][] rings;
        // Picks the tables for the twist axis: slm is the index step between neighbouring slices
        // on it (1, N or N²), and o0–o3 are the orientation offsets added to each moved sticker;
        // any axis other than 0 or 1 takes the z branch.
        if (axis == 0) {
            faceCubes = xFaceCubelets;
            faceSides = xFaceSides;
            slm = 1;
            cbs = xCubelets[slc];
            o0 = 0;
            o1 = 0;
            o2 = 2;
            o3 = 2;
            rings = xRings;
        } else if (axis == 1) {
            faceCubes = yFaceCubelets;
            faceSides = yFaceSides;
            slm = N;
            cbs = yCubelets[slc];
            o0 = 0;
            o1 = 0;
            o2 = 0;
            o3 = 0;
            rings = yRings;
        } else {
            faceCubes = zFaceCubelets;
            faceSides = zFaceSides;
            slm = N2;
            cbs = zCubelets[slc];
            // On z the offset depends on direction: qts = 1 gives 1 and qts = −1 gives 3.
            o0 = 2 - qts;
            o1 = 2 - qts;
            o2 = 2 - qts;
            o3 = 2 - qts;
            rings = zRings;
        }

        int cb;
        // Resets every cubelet of the slice to the cube's own angles, dropping any extra rotation
        // it carried; the twist itself then shows only through reassigned sticker images.
        for (int lp = 0; lp < N2; lp++) {
            cb = cbs[lp];
            cubelets[cb].rx.setAngle(Math.toDegrees(angles[0]));
            cubelets[cb].ry.setAngle(Math.toDegrees(angles[1]));
            cubelets[cb].rz.setAngle(Math.toDegrees(angles[2]));
        }

        int i1;
        int i2;
        int i3;

        Face f0;
        Face f1;
        Face f2;
        Face f3;
        int tempQuad;
        int tempO;

        for (int cycle = 0; cycle < N; cycle++) {

            // Selects the k-th entry of the other three rim edges. With qts = 1, i1 = cycle + 3N
            // and i3 = cycle + N; with qts = −1 the two swap, reversing the cycle. i2 is always
            // the opposite edge.
            i1 = cycle + (2 + qts) * N;
            i2 = cycle + 2 * N;
            i3 = cycle + (2 - qts) * N;

            // Adding slm·slc moves each slice-0 rim index into slice slc; the side from faceSides
            // picks the sticker facing out on that edge.
            f0 = cubelets[faceCubes[cycle] + slm * slc].faces[faceSides[cycle]];
            f1 = cubelets[faceCubes[i1] + slm * slc].faces[faceSides[i1]];
            f2 = cubelets[faceCubes[i2] + slm * slc].faces[faceSides[i2]];
            f3 = cubelets[faceCubes[i3] + slm * slc].faces[faceSides[i3]];

            // Saving f0 first lets the four-way shift f0 ← f1 ← f2 ← f3 ← old f0 use one
            // temporary; each changed sticker then gets its image from cubeSubFaceImgs[subNum][o],
            // with % 4 wrapping the orientation.
            tempQuad = f0.subNum;
            tempO = (f0.o + o0) % 4;

            f0.subNum = f1.subNum;
            f0.o = (f1.o + o1) % 4;
            ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

            f1.subNum = f2.subNum;
            f1.o = (f2.o + o2) % 4;
            ((ImageView) f1.node).setImage(ImageUtils.cubeSubFaceImgs[f1.subNum][f1.o]);

            f2.subNum = f3.subNum;
            f2.o = (f3.o + o3) % 4;
            ((ImageView) f2.node).setImage(ImageUtils.cubeSubFaceImgs[f2.subNum][f2.o]);

            f3.subNum = tempQuad;
            f3.o = tempO;
            ((ImageView) f3.node).setImage(ImageUtils.cubeSubFaceImgs[f3.subNum][f3.o]);

        }

        // Only the first and last slices carry an end face, whose own stickers must turn as well;
        // inner slices stop after the rim.
        if ((slc == 0) || (slc == N - 1)) {

            // The two end faces point opposite ways along the axis, so sign flips the face offset
            // 2 − sign·qts: slice 0 with qts = 1 adds 1, slice N−1 with qts = 1 adds 3.
            int sign = (slc == 0) ? 1 : -1;
            int face;

            // Face index follows the 0/1, 2/3, 4/5 numbering: the low end for slice 0 and the high
            // end for slice N−1.
            if (axis == 0) {
                face = (slc == 0) ? 0 : 1;
            } else if (axis == 1) {
                face = (slc == 0) ? 2 : 3;
            } else {
                face = (slc == 0) ? 4 : 5;
            }

            // ringWidth tracks the side length of the current ring, starting at N and dropping by
            // 2 per ring, in step with the order getRings builds them.
            int ringWidth = N;

            for (int[] ring : rings) {
                // A width-1 ring is the centre cubelet of an odd-sized face: it stays in place and
                // only its orientation turns.
                if (ringWidth == 1) {

                    f0 = cubelets[ring[0] + slm * slc].faces[face];
                    f0.o = (f0.o + 2 - sign * qts) % 4;
                    ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

                } else {

                    // A ring of width r has 4(r−1) cubelets in four runs of r−1, so entries cycle,
                    // cycle+(r−1), cycle+2(r−1) and cycle+3(r−1) trade places; for N = 3 and qts =
                    // 1 the outer ring shifts positions 0 ← 6 ← 4 ← 2 and 1 ← 7 ← 5 ← 3.
                    for (int cycle = 0; cycle < ringWidth - 1; cycle++) {

                        i1 = cycle + (2 + qts) * (ringWidth - 1);
                        i2 = cycle + 2 * (ringWidth - 1);
                        i3 = cycle + (2 - qts) * (ringWidth - 1);

                        f0 = cubelets[ring[cycle] + slm * slc].faces[face];
                        f1 = cubelets[ring[i1] + slm * slc].faces[face];
                        f2 = cubelets[ring[i2] + slm * slc].faces[face];
                        f3 = cubelets[ring[i3] + slm * slc].faces[face];

                        tempQuad = f0.subNum;
                        // All four stickers here use the same face index and the same offset,
                        // unlike the rim, where each edge has its own side and offset.
                        tempO = (f0.o + 2 - sign * qts) % 4;

                        f0.subNum = f1.subNum;
                        f0.o = (f1.o + 2 - sign * qts) % 4;
                        ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

                        f1.subNum = f2.subNum;
                        f1.o = (f2.o + 2 - sign * qts) % 4;
                        ((ImageView) f1.node).setImage(ImageUtils.cubeSubFaceImgs[f1.subNum][f1.o]);

                        f2.subNum = f3.subNum;
                        f2.o = (f3.o + 2 - sign * qts) % 4;
                        ((ImageView) f2.node).setImage(ImageUtils.cubeSubFaceImgs[f2.subNum][f2.o]);

                        f3.subNum = tempQuad;
                        f3.o = tempO;
                        ((ImageView) f3.node).setImage(ImageUtils.cubeSubFaceImgs[f3.subNum][f3.o]);

                    }
                    ringWidth -= 2;
                }
            }
        }

    }

    /**
     * Updates the images of the cubes for a half twist of the selected slice
     * about the selected axis.
     *
     * @param axis twist axis
     * @param slc slice to be twisted
     */
    public void update2(int axis, int slc) {

        double[] angles = Main.cubeFunc.getCubeRot().getBasisXYZangles();

        int[] faceCubes;
        int[] faceSides;
        int slm;
        int[] cbs;
        int o0;
        int o1;
        int o2;
        int o3;
        int[][] rings;
        // Same table choice as updateP1M1, but with half-turn offsets that take no direction
        // argument.
        if (axis == 0) {
            faceCubes = xFaceCubelets;
            faceSides = xFaceSides;
            slm = 1;
            cbs = xCubelets[slc];
            o0 = 2;
            o1 = 0;
            o2 = 2;
            o3 = 0;
            rings = xRings;
        } else if (axis == 1) {
            faceCubes = yFaceCubelets;
            faceSides = yFaceSides;
            slm = N;
            cbs = yCubelets[slc];
            o0 = 0;
            o1 = 0;
            o2 = 0;
            o3 = 0;
            rings = yRings;
        } else {
            faceCubes = zFaceCubelets;
            faceSides = zFaceSides;
            slm = N2;
            cbs = zCubelets[slc];
            o0 = 2;
            o1 = 2;
            o2 = 2;
            o3 = 2;
            rings = zRings;
        }

        int cb;
        // As in the quarter twist, the slice's cubelets are brought back to the cube's angles
        // before any sticker moves.
        for (int lp = 0; lp < N2; lp++) {
            cb = cbs[lp];
            cubelets[cb].rx.setAngle(Math.toDegrees(angles[0]));
            cubelets[cb].ry.setAngle(Math.toDegrees(angles[1]));
            cubelets[cb].rz.setAngle(Math.toDegrees(angles[2]));
        }

        int i1;
        int i2;
        int i3;

        Face f0;
        Face f1;
        Face f2;
        Face f3;
        int tempQuad;
        int tempO;
        int ringWidth;

        for (int cycle = 0; cycle < N; cycle++) {

            // The k-th sticker on edge one swaps with edge three (cycle + 2N), and edge two with
            // edge four (cycle + N and cycle + 3N).
            i1 = cycle + 1 * N;
            i2 = cycle + 2 * N;
            i3 = cycle + 3 * N;

            f0 = cubelets[faceCubes[cycle] + slm * slc].faces[faceSides[cycle]];
            f1 = cubelets[faceCubes[i1] + slm * slc].faces[faceSides[i1]];
            f2 = cubelets[faceCubes[i2] + slm * slc].faces[faceSides[i2]];
            f3 = cubelets[faceCubes[i3] + slm * slc].faces[faceSides[i3]];

            // Each pair is swapped through one temporary; o0 and o2 apply to the first pair and o1
            // and o3 to the second, so on x the first pair gains 2 and the second keeps its
            // orientation.
            tempQuad = f0.subNum;
            tempO = (f0.o + o0) % 4;

            f0.subNum = f2.subNum;
            f0.o = (f2.o + o2) % 4;
            ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

            f2.subNum = tempQuad;
            f2.o = tempO;
            ((ImageView) f2.node).setImage(ImageUtils.cubeSubFaceImgs[f2.subNum][f2.o]);

            tempQuad = f1.subNum;
            tempO = (f1.o + o1) % 4;

            f1.subNum = f3.subNum;
            f1.o = (f3.o + o3) % 4;
            ((ImageView) f1.node).setImage(ImageUtils.cubeSubFaceImgs[f1.subNum][f1.o]);

            f3.subNum = tempQuad;
            f3.o = tempO;
            ((ImageView) f3.node).setImage(ImageUtils.cubeSubFaceImgs[f3.subNum][f3.o]);

        }

        // A half turn of either end face adds 2 to every orientation, so no sign is needed here.
        if ((slc == 0) || (slc == N - 1)) {
            int face;
            if (axis == 0) {
                face = (slc == 0) ? 0 : 1;
            } else if (axis == 1) {
                face = (slc == 0) ? 2 : 3;
            } else {
                face = (slc == 0) ? 4 : 5;
            }

            ringWidth = N;

            for (int[] ring : rings) {
                if (ringWidth == 1) {

                    // The centre sticker of an odd face only turns by half: orientation + 2 mod 4,
                    // so 3 becomes 1.
                    f0 = cubelets[ring[0] + slm * slc].faces[face];
                    f0.o = (f0.o + 2) % 4;
                    ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

                } else {

                    for (int cycle = 0; cycle < ringWidth - 1; cycle++) {

                        // i1 and i3 are listed in the reverse of updateP1M1's order, which changes
                        // nothing because each pair, (cycle, i2) and (i1, i3), is swapped in
                        // place.
                        i1 = cycle + 3 * (ringWidth - 1);
                        i2 = cycle + 2 * (ringWidth - 1);
                        i3 = cycle + 1 * (ringWidth - 1);

                        f0 = cubelets[ring[cycle] + slm * slc].faces[face];
                        f1 = cubelets[ring[i1] + slm * slc].faces[face];
                        f2 = cubelets[ring[i2] + slm * slc].faces[face];
                        f3 = cubelets[ring[i3] + slm * slc].faces[face];

                        tempQuad = f0.subNum;
                        tempO = (f0.o + 2) % 4;

                        f0.subNum = f2.subNum;
                        f0.o = (f2.o + 2) % 4;
                        ((ImageView) f0.node).setImage(ImageUtils.cubeSubFaceImgs[f0.subNum][f0.o]);

                        f2.subNum = tempQuad;
                        f2.o = tempO;
                        ((ImageView) f2.node).setImage(ImageUtils.cubeSubFaceImgs[tempQuad][tempO]);

                        tempQuad = f1.subNum;
                        tempO = (f1.o + 2) % 4;

                        f1.subNum = f3.subNum;
                        f1.o = (f3.o + 2) % 4;
                        ((ImageView) f1.node).setImage(ImageUtils.cubeSubFaceImgs[f1.subNum][f1.o]);

                        f3.subNum = tempQuad;
                        f3.o = tempO;
                        ((ImageView) f3.node).setImage(ImageUtils.cubeSubFaceImgs[tempQuad][tempO]);

                    }
                    ringWidth -= 2;
                }
            }
        }

    }

    /**
     * Each axis's rings lie on its coordinate-0 face, with ds and ls the index steps along the
     * face's two directions and trCorner the start: for x, y (N) then z (N²) from 0; for y, z (N²)
     * then x (1) from 0; for z, y (N) then decreasing x (−1) from N−1.
     */
    private void setRings() {
        xRings = getRings(N, N2, 0);
        yRings = getRings(N2, 1, 0);
        zRings = getRings(N, -1, N - 1);
    }

    /**
     * Builds (N+1)/2 rings of widths N, N−2, … down to 1 for odd N or 2 for even N; for N = 4 that
     * is widths 4 and 2.
     */
    private int[][] getRings(int ds, int ls, int trCorner) {
        int[][] rings = new int[(N + 1) / 2][];
        for (int r = 0; r < rings.length; r++) {
            rings[r] = getRing(N - 2 * r, ds, ls, trCorner);
        }
        return rings;
    }

    /**
     * Walks the border of an r-wide square inset h = (N−r)/2 from each edge: r−1 steps along ds,
     * r−1 along ls, then r−1 back along each, giving 4r−4 distinct indices; r must differ from N
     * by an even number. For N = 3 with the x steps, width 3 gives 0, 3, 6, 15, 24, 21, 18, 9 and
     * width 1 gives 12.
     */
    public int[] getRing(int r, int ds, int ls, int trCorner) {
        int h = (N - r) / 2;
        if (r == 1) {
            return new int[]{trCorner + h * (ds + ls)};
        }
        int[] ring = new int[4 * r - 4];
        int counter = 0;
        // Stepping h along both directions moves diagonally in from the face corner to this ring's
        // corner.
        int first = trCorner + h * (ds + ls);
        for (int lp = 0; lp < r - 1; lp++) {
            ring[counter++] = first + lp * ds;
        }
        int second = first + (r - 1) * ds;
        for (int lp = 0; lp < r - 1; lp++) {
            ring[counter++] = second + lp * ls;
        }
        int third = second + (r - 1) * ls;
        for (int lp = 0; lp < r - 1; lp++) {
            ring[counter++] = third - lp * ds;
        }
        int fourth = third - (r - 1) * ds;
        for (int lp = 0; lp < r - 1; lp++) {
            ring[counter++] = fourth - lp * ls;
        }

        return ring;
    }

    /**
     * With the axis of the twist specified, make fires opaque that are on the
     * line of twist/rotation, and make the others transparent.
     *
     * @param twistAxis axis we wish to twist.
     */
    public void vanishRelevantFires(int twistAxis) {

        // Any axis value other than 0 or 1 counts as z; all fires stay in the scene, only their
        // opacity switches between 1 and 0.
        if (twistAxis == 0) {
            for (int lp = 0; lp < 2 * (N - 1); lp++) {
                xFires[lp].node.setOpacity(1);
                yFires[lp].node.setOpacity(0);
                zFires[lp].node.setOpacity(0);
            }
        } else if (twistAxis == 1) {
            for (int lp = 0; lp < 2 * (N - 1); lp++) {
                xFires[lp].node.setOpacity(0);
                yFires[lp].node.setOpacity(1);
                zFires[lp].node.setOpacity(0);
            }
        } else {
            for (int lp = 0; lp < 2 * (N - 1); lp++) {
                xFires[lp].node.setOpacity(0);
                yFires[lp].node.setOpacity(0);
                zFires[lp].node.setOpacity(1);
            }
        }
    }

    /**
     * Turning every x slice covers all N³ cubelets, and rotateTwinFires over every slice of each
     * axis reaches each fire position 0 to 2N−3 exactly once.
     */
    public final void rotateEverything(double[] angles) { //- Applies the same rotation to all cubelets, fires and notes of a newly formed cube
        for (int i = 0; i < N; i++) {
            rotateCubelets(0, i, angles);
            rotateTwinFires(0, i, angles);
            rotateTwinFires(1, i, angles);
            rotateTwinFires(2, i, angles);
        }
        rotateNotes(angles);
    }

    /**
     * Rotates the selected Cubelets along with local and glonal motion of the
     * object.
     *
     * @param axis global rotation axis
     * @param slc slice to be rotated about axis
     * @param angles Basis angles corresponding to localrot *globarot
     */
    public void rotateCubelets(int axis, int slc, double[] angles) {

        int cubeNum;

        // The coefficients put slc on the axis's stride and p, q on the other two, so each (p, q)
        // names one cubelet of the slice; for axis 1 and N = 3, slc = 2 gives 6 + p + 9q.
        int[] coeffs = getCoeffs(axis);

        for (int p = 0; p < N; p++) {
            for (int q = 0; q < N; q++) {
                cubeNum = coeffs[0] * slc + coeffs[1] * p + coeffs[2] * q;
                cubelets[cubeNum].rx.setAngle(Math.toDegrees(angles[0]));
                cubelets[cubeNum].ry.setAngle(Math.toDegrees(angles[1]));
                cubelets[cubeNum].rz.setAngle(Math.toDegrees(angles[2]));
            }
        }

    }

    /**
     * Returns coefficients to get locations of Cubelets in an easier manner.
     *
     * @param axis coefficiets of this axis will be returned
     * @return array containing coeffs required to traverse a slice
     */
    public int[] getCoeffs(int axis) {
        // Strides are listed as {axis, first other, second other} for the index x + N·y + N²·z;
        // other axis values throw.
        switch (axis) {
            case 0:
                return new int[]{1, N, N2};
            case 1:
                return new int[]{N, 1, N2};
            case 2:
                return new int[]{N2, 1, N};
            default:
                throw new IllegalStateException("Axis = " + axis); //- Shouldn't happen.
        }
    }

    /**
     * Rotates and applies the characteristics of the applied rotation.
     *
     * @param angles Basis angles corresponding to localrot*cuberot
     */
    public void rotateNotes(double[] angles) {
        // All six notes get the same angles, whether or not they are currently in the group.
        for (int lp = 0; lp < 6; lp++) {
            geoNotes[lp].rx.setAngle(Math.toDegrees(angles[0]));
            geoNotes[lp].ry.setAngle(Math.toDegrees(angles[1]));
            geoNotes[lp].rz.setAngle(Math.toDegrees(angles[2]));
        }
    }

    /**
     * Rotates and applies the characteristics of the applied rotation.
     *
     * @param axis axis about which rotaion is to be applied
     * @param slc slice on which rotation is to be applied
     * @param angles Basis angles corresponding to localrot*cuberot
     */
    public void rotateTwinFires(int axis, int slc, double[] angles) {
        // Slices above 0 own the fire 2·slc − 1 below them and slices below N−1 own fire 2·slc
        // above; for N = 3, slice 0 moves fire 0, slice 1 moves fires 1 and 2, slice 2 moves fire
        // 3.
        if (slc > 0) {
            rotateFire(axis, slc, 1, angles);
        }
        if (slc < Utils.N - 1) {
            rotateFire(axis, slc, 0, angles);
        }
    }

    /**
     * Rotates and applies the characteristics of the applied rotation.
     *
     * @param axis axis about which rotaion is to be applied.
     * @param slc slice on which rotation is to be applied.
     * @param sft if sft is 0, rotate the inner fire, if 1 rotate outer fire.
     * Which one is inner and which one is outer depends on the cubes cube size.
     * @param angles Basis angles corresponding to localrot*cuberot.
     */
    public void rotateFire(int axis, int slc, int sft, double[] angles) {

        // Maps slice and side to a fire position, e.g. slc 2 with sft 1 gives 3; callers must keep
        // the result within 0 to 2N−3, as rotateTwinFires does.
        int fire = 2 * slc - sft;

        switch (axis) {
            case 0:
                xFires[fire].rx.setAngle(Math.toDegrees(angles[0]));
                xFires[fire].ry.setAngle(Math.toDegrees(angles[1]));
                xFires[fire].rz.setAngle(Math.toDegrees(angles[2]));
                break;
            case 1:
                yFires[fire].rx.setAngle(Math.toDegrees(angles[0]));
                yFires[fire].ry.setAngle(Math.toDegrees(angles[1]));
                yFires[fire].rz.setAngle(Math.toDegrees(angles[2]));
                break;
            case 2:
                zFires[fire].rx.setAngle(Math.toDegrees(angles[0]));
                zFires[fire].ry.setAngle(Math.toDegrees(angles[1]));
                zFires[fire].rz.setAngle(Math.toDegrees(angles[2]));
                break;
            default:
                throw new IllegalStateException("Axis = " + axis);
        }
    }

    /**
     * Cycles the image of the fire, the one that is actually the fire, and not
     * the nodes that follow its rotation.
     *
     * @param axis axis about which rotaion is to be applied.
     * @param slc slice on which rotation is to be applied.
     * @param sft if sft is 0, rotate the inner fire, if 1 rotate outer fire.
     * Which one is inner and which one is outer depends on the cubes cube size.
     */
    public void updateFireImage(int axis, int slc, int sft) {

        // Same position formula as rotateFire; the frame counter is kept per position rather than
        // per axis, so advancing an x fire also moves where the y or z fire at that position
        // resumes.
        int fire = 2 * slc - sft;

        // The % wraps back to the first frame after the last one.
        imgPositions[fire] = (imgPositions[fire] + 1) % ImageUtils.fireImgs.length;
        switch (axis) {
            case 0:
                ((ImageView) xFires[fire].node).setImage(ImageUtils.fireImgs[imgPositions[fire]]);
                break;
            case 1:
                ((ImageView) yFires[fire].node).setImage(ImageUtils.fireImgs[imgPositions[fire]]);
                break;
            case 2:
                ((ImageView) zFires[fire].node).setImage(ImageUtils.fireImgs[imgPositions[fire]]);
                break;
            default:
                throw new IllegalStateException("Axis = " + axis);
        }
    }

    /**
     * Reset.
     */
    public void reset() {
        // Old cubelets leave the scene and a fresh set replaces the array; inserting them at child
        // index 0 keeps them ahead of the fires and any notes, as in the constructor, and the
        // index tables need no rebuild.
        getChildren().removeAll(cubelets);
        setCubelets(); //- The cube group's cubelet array gets the reset cubelets.
        getChildren().addAll(0, Arrays.asList(cubelets));
        // The new cubelets, along with fires and notes, are oriented to the cube's current angles.
        rotateEverything(Main.cubeFunc.getCubeRot().getBasisXYZangles());
    }

    /**
     * Makes the cube move as if it is dead.
     */
    public void deadRotate() {

        for (Cubelet cubelet : cubelets) {
            // Each step negates the shared Utils.DEAD_ROTATE_VALUE before adding it, so successive
            // cubelets are nudged in alternating directions about x; with an odd N³ the value ends
            // the call negated, so the next call starts from the other direction.
            cubelet.rx.setAngle(cubelet.rx.getAngle() + (Utils.DEAD_ROTATE_VALUE *= -1));
        }
    }

    public void removeNotes() {
        // removeAll ignores notes that are not currently in the group.
        getChildren().removeAll(geoNotes[0], geoNotes[1], geoNotes[2], geoNotes[3], geoNotes[4], geoNotes[5]);
    }

    public void applyNote(int musicNumber) {

        // The tens digit picks which face's note to show and the units digit which music state
        // colours it: 42 shows note 4 by cubeMusicStates[2]. A tens digit outside 0–5 matches no
        // loop index, so every note is removed.
        int geoFace = musicNumber / 10;
        int imgFace = musicNumber % 10;

        // Shows the note on geoFace and removes the notes on all other faces.
        for (int lp = 0; lp < 6; lp++) {
            if (lp == geoFace) {
                // A state other than STOPPED, PLAYING or PAUSED leaves the note's previous image in place.
                switch (MediaUtils.cubeMusicStates[imgFace]) { //- White, Green, Orange
                    case MediaUtils.STOPPED:
                        ((ImageView) geoNotes[geoFace].node).setImage(ImageUtils.noteWImg);
                        break;
                    case MediaUtils.PLAYING:
                        ((ImageView) geoNotes[geoFace].node).setImage(ImageUtils.noteGImg);
                        break;
                    case MediaUtils.PAUSED:
                        ((ImageView) geoNotes[geoFace].node).setImage(ImageUtils.noteOImg);
                        break;
                }
                // The check keeps the note from being added twice, which JavaFX rejects for a
                // Group's children.
                if (!(getChildren().contains(geoNotes[geoFace]))) {
                    getChildren().add(geoNotes[geoFace]);
                }
            } else {
                getChildren().remove(geoNotes[lp]);
            }
        }

    }

    /**
     * Getters return the arrays held by this group, so changing their entries changes its state.
     */
    public Cubelet[] getCubelets() {
        return cubelets;
    }

    public Plate[] getXFires() {
        return xFires;
    }

    public Plate[] getYFires() {
        return yFires;
    }

    public Plate[] getZFires() {
        return zFires;
    }

    public Plate[] getGeoNotes() {
        return geoNotes;
    }
}
