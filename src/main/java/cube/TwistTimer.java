package cube;

import java.util.NoSuchElementException;

import javafx.animation.AnimationTimer;

import symedor.Main;

import utils.Utils;

public class TwistTimer extends AnimationTimer {

    private State state;

    //Constants
    public static final int NONE = 0;
    public static final int MAN_ROT_ON = 1;
    public static final int MAN_ROT_OFF = 2;
    public static final int AUTO_ROT_ON = 3;
    public static final int AUTO_ROT_OFF = 4;

    /**
     * A quarter turn in radians.
     */
    public static final double QT = Math.PI / 2.;
    public static final double SPIN_ROT = Math.PI / 150.;
    public static final double SPIN_FACTOR = 10.;

    //Variables
    private double xd = 0., yd = 0.;                //Mouse drag amounts
    private int rotCommand = NONE;                  //Rotation command
    private boolean fireToggle = true;              //Used to toggle fire effect for twists
    /**
     * A random start in 0..2.
     */
    private int axisToggle = (int)(Math.random()*3);     //Takes on values corresponding to xyz
    private int scrambleNumber;                     //Number of twists in a scramble
    private int[] qts;                              //qts (quarter turns) of each slice
    private double[] twistAngles;                   //Corresponding signed twist angles
    private double[][] xyzTwistAngles;              //Corresponding xyz coordinates for each twist
    private double[] xyzBasisAngles;                //Corresponding xyz coordinates for the rotation
    private double rotAngle = 0.;                   //Auto-rotation angle


    public TwistTimer() {
        resetArrays();
        state = new State();
    }

    public final void resetArrays() {
        qts = new int[Utils.N];
        twistAngles = new double[Utils.N];
        xyzTwistAngles = new double[Utils.N][3];
    }

    @Override
    public void handle(long now) {
        double tempSmoothness;

        // Fire images are refreshed only on every second frame.
        fireToggle = !fireToggle;

        //Rotation mode: manual or auto
        if (state.rotType == State.MAN) {
            // Drag amounts are applied once and then cleared, so each drag event rotates the cube
            // only once.
            if (xd != 0 || yd != 0) {
                Main.cubeFunc.getCubeRot().rotateBasisVectors(xd, yd);
                xd = 0;
                yd = 0;
            }
        } else if (state.rotType == State.AUTO) {
            rotAngle += SPIN_ROT;
            // The axis (cos a sin(a/10), sin a sin(a/10), cos(a/10)) always has unit length, and
            // it drifts slowly as a grows.
            Main.cubeFunc.getCubeRot().rotateBasisAboutPQRThroughA(Math.cos(rotAngle) * Math.sin(rotAngle / SPIN_FACTOR),
                    Math.sin(rotAngle) * Math.sin(rotAngle / SPIN_FACTOR), Math.cos(rotAngle / SPIN_FACTOR), SPIN_ROT);
        }
        xyzBasisAngles = Main.cubeFunc.getCubeRot().getBasisXYZangles();

        // Read once per frame so that all slices use the same step even if the setting changes
        // mid-frame.
        tempSmoothness = Utils.twistSmoothness;
        //Update the signed twistAngles and their xyz twist coordinates
        for (int slc = 0; slc < Utils.N; slc++) {
            if (qts[slc] > 0) {
                // Every slice advances by the same step each frame and is clamped to its target.
                // With smoothness 10 a quarter turn takes 10 frames and a half turn 20.
                twistAngles[slc] += QT / tempSmoothness;
                twistAngles[slc] = Math.min(twistAngles[slc], qts[slc] * QT);
                xyzTwistAngles[slc] = Main.cubeFunc.getCubeRot().getTwistXYZangles(state.twistAxis, twistAngles[slc]);
            } else if (qts[slc] < 0) {
                twistAngles[slc] -= QT / tempSmoothness;
                twistAngles[slc] = Math.max(twistAngles[slc], qts[slc] * QT);
                xyzTwistAngles[slc] = Main.cubeFunc.getCubeRot().getTwistXYZangles(state.twistAxis, twistAngles[slc]);
            }
        }

        //Apply rotations for the geometry of the UI
        if (state.twistType == State.NONE) { //No twist in progress
            if (state.rotType != State.OFF) {
                for (int i = 0; i < Utils.N; i++) {
                    Main.cubeFunc.getCubeGroup().rotateCubelets(0, i, xyzBasisAngles);
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(0, i, xyzBasisAngles);
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(1, i, xyzBasisAngles);
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(2, i, xyzBasisAngles);
                    Main.cubeFunc.getCubeGroup().rotateNotes(xyzBasisAngles);
                }
            }
        } else {
            //Rotate the non-twisting axes here
            if (state.rotType != State.OFF) {
                // These are the two axes other than the twist axis, whose fires only follow the
                // basis rotation.
                int axis1 = (state.twistAxis + 1) % 3;
                int axis2 = (state.twistAxis + 2) % 3;
                for (int i = 0; i < Utils.N; i++) {
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(axis1, i, xyzBasisAngles);
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(axis2, i, xyzBasisAngles);
                }
            }

            //Apply twists
            boolean lastSliceTwisting = false;
            for (int i = 0; i < Utils.N; i++) {
                if (qts[i] != 0) {
                    Main.cubeFunc.getCubeGroup().rotateCubelets(state.twistAxis, i, xyzTwistAngles[i]);
                    Main.cubeFunc.getCubeGroup().rotateTwinFires(state.twistAxis, i, xyzTwistAngles[i]);
                    if (fireToggle && i > 0) {
                        Main.cubeFunc.getCubeGroup().updateFireImage(state.twistAxis, i, 1);
                    }
                    if (fireToggle && i < Utils.N - 1) {
                        Main.cubeFunc.getCubeGroup().updateFireImage(state.twistAxis, i, 0);
                    }
                    if (!lastSliceTwisting) {
                        if (i > 0) {
                            Main.cubeFunc.getCubeGroup().updateFireImage(state.twistAxis, i - 1, 0);
                        }
                        lastSliceTwisting = true;
                    }

                } else { //Rotate cubelets that aren't twisting
                    // Slices that are not twisting still follow the whole-cube rotation.
                    if (state.rotType != State.OFF) {
                        Main.cubeFunc.getCubeGroup().rotateCubelets(state.twistAxis, i, xyzBasisAngles);
                        Main.cubeFunc.getCubeGroup().rotateTwinFires(state.twistAxis, i, xyzBasisAngles);
                    }
                    // The slice after a twisting run resets its fire image.
                    if (lastSliceTwisting) {
                        //Remove twistingSlice from twin fires and point the last fire back up
                        Main.cubeFunc.getCubeGroup().updateFireImage(state.twistAxis, i, 1);
                        lastSliceTwisting = false;
                    }
                }
            }
            Main.cubeFunc.getCubeGroup().rotateNotes(xyzBasisAngles);
        }
        //Check if rotations for each slice have been finished
        for (int slc= 0; slc < Utils.N; slc++) {
            // The 1e-08 tolerance absorbs rounding from summing QT / smoothness steps. This runs
            // after the frame is drawn, so the final full angle is shown before the cube state is
            // updated.
            if (qts[slc] > 0 && twistAngles[slc] > qts[slc] * QT - 1e-08) {
                //Update state with clean rotation
                if (qts[slc] == 1) {
                    Main.cubeFunc.getCubeGroup().updateP1M1(state.twistAxis, slc, +1);
                } else if (qts[slc] == 2) {
                    Main.cubeFunc.getCubeGroup().update2(state.twistAxis, slc);
                } else if (qts[slc] == 3) {
                    Main.cubeFunc.getCubeGroup().updateP1M1(state.twistAxis, slc, -1);
                }
                qts[slc] = 0;
            } else if (qts[slc] < 0 && twistAngles[slc] < qts[slc] * QT + 1e-08) {
                //Update state with clean rotation
                if (qts[slc] == -1) {
                    Main.cubeFunc.getCubeGroup().updateP1M1(state.twistAxis, slc, -1);
                } else if (qts[slc] == -2) {
                    Main.cubeFunc.getCubeGroup().update2(state.twistAxis, slc);
                } else if (qts[slc] == -3) {
                    Main.cubeFunc.getCubeGroup().updateP1M1(state.twistAxis, slc, +1);
                }
                qts[slc] = 0;
            }
        }

        //Are slices in motion?
        boolean slicesInMotion = false;
        for (int slc = 0; slc < Utils.N; slc++) {
            if (qts[slc] != 0) {
                slicesInMotion = true;
                break;
            }
        }
        //Rotations (where possible)
        switch (rotCommand) {
            case NONE:
                break;
            case MAN_ROT_ON:
                state.rotType = State.MAN;
                rotCommand = NONE;
                break;
            case MAN_ROT_OFF:
                // Releasing a manual drag resumes auto-rotation unless the menu shows that
                // auto-rotation is off.
                if (Main.cubeFunc.getCubeMenuBar().getRotateMenuItem().getText().equals("Rotate")) { //Auto-rotation is off in the menu
                    state.rotType = State.OFF;
                } else { //Auto-rotation is on, so resume it
                    state.rotType = State.AUTO;
                }
                rotCommand = NONE;
                break;
            case AUTO_ROT_ON:
                if (state.rotType == State.OFF) {
                    state.rotType = State.AUTO;
                }
                rotCommand = NONE;
                break;
            case AUTO_ROT_OFF:
                state.rotType = State.OFF;
                rotCommand = NONE;
                break;
        }

        //Deal with other stop situations
        if (!slicesInMotion) {
            switch (state.twistType) {
                case State.NONE:
                    //No rotation either -> stop timer
                    if (state.rotType == State.OFF) {
                        stop();
                        state.looping = false;
                    }
                    break;
                case State.NORMAL:
                // UNIT_GRIND, UNIT_SCRAMBLE and UNDO come from the toggles switching off CTS_GRIND,
                // CTS_SCRAMBLE and UNDO_ALL, so the run ends after the twist in progress.
                case State.UNIT_GRIND:
                case State.UNIT_SCRAMBLE:
                case State.UNDO:
                    state.setTwistType(State.NONE);
                    if (state.rotType == State.OFF) {
                        stop();
                        state.looping = false;
                    }
                    break;
                case State.CTS_GRIND:
                    tryCtsGrind();
                    break;
                case State.CTS_SCRAMBLE:
                    tryCtsScramble();
                    break;
                case State.UNDO_ALL:
                    //If there are new twists to process: do so below, else change to no twist
                    if (!tryUndoAllTwist()) {
                        state.setTwistType(State.NONE);
                        if (state.rotType == State.OFF) {
                            stop();
                            state.looping = false;
                        }
                    }
                    break;
                case State.SCRAMBLE_HIGH:
                case State.SCRAMBLE_LOW:
                case State.SCRAMBLE_MEDIUM:
                    //If there are new twists to process: do so below, else change to no twist
                    if (!tryScramble(state.twistType)) {
                        state.setTwistType(State.NONE);
                        if (state.rotType == State.OFF) {
                            stop();
                            state.looping = false;
                        }
                    }
                    break;
            }
        }
        //Update hover data one last time

        Main.cubeFunc.getMouse().setHoverData();
    }

    public void undo() {
        if (state.twistType == State.NONE) {
            tryUndoTwist();
        }
    }

    public boolean toggleUndoAll(boolean apply) {

        if (apply) {
            return tryUndoAllTwist();
        } else {
            if (state.twistType == State.UNDO_ALL) {
                // Downgrading to UNDO lets the current twist finish and then stop instead of popping
                // another.
                state.twistType = State.UNDO;
            }
            return true;
        }
    }

    public void grind() {
        if (state.twistType == State.NONE) {
            tryGrind();
        }
    }

    public boolean toggleContinualGrind(boolean apply) {

        if (apply) {
            if (state.twistType == State.NONE) {
                return tryCtsGrind();
            } else {
                return false;
            }
        } else {
            if (state.twistType == State.CTS_GRIND) {
                // Downgrading to UNIT_GRIND lets the current grind finish and then stop.
                state.twistType = State.UNIT_GRIND;
            }
            return true;
        }
    }

    public void scramble(char c) {
        if (state.twistType == State.NONE) {
            switch (c) {
                case 'l': //Light scramble
                    tryScramble(State.SCRAMBLE_LOW);
                    break;
                case 'm': //Medium scramble
                    tryScramble(State.SCRAMBLE_MEDIUM);
                    break;
                case 'h': //Hard scramble
                    tryScramble(State.SCRAMBLE_HIGH);
                    break;
            }
        }
    }

    public boolean toggleContinualScramble(boolean apply) {

        if (apply) {
            if (state.twistType == State.NONE) {
                return tryCtsScramble();
            } else {   //Cant turn on again
                return false;
            }
        } else {
            if (state.twistType == State.CTS_SCRAMBLE) {
                // Downgrading to UNIT_SCRAMBLE lets the current scramble twist finish and then stop.
                state.twistType = State.UNIT_SCRAMBLE;
            }
            return true;
        }
    }

    //--------------------------------------------------------------------------------------------
    //Methods to inspect for twists regardless of their source:
    //Each slice can be twisted in steps of 1 quarter turn
    //A twist "int" holds the axis in its top 2 bits and left-shifted qt codes for N slices with one slice occupying 3 bits
    //Twist values: 000 -> 0; 001 -> +1; 010 -> +2; 011 -> +3; 100 -> -3; 101 -> -2; 110 -> -1

    public void tryNormalTwist(int twist) {
        inspectTwist(twist, State.NORMAL); //Inspect the twist
    }

    public void tryGrind() {
        inspectTwist(Integer.MIN_VALUE, State.UNIT_GRIND);
    }

    public boolean tryCtsGrind() {
        return inspectTwist(Integer.MIN_VALUE, State.CTS_GRIND);
    }

    public boolean tryCtsScramble() {
        return inspectTwist(Integer.MIN_VALUE, State.CTS_SCRAMBLE);
    }

    public void tryUndoTwist() {
        inspectTwist(Integer.MIN_VALUE, State.UNDO);
    }

    public boolean tryUndoAllTwist() {
        return inspectTwist(Integer.MIN_VALUE, State.UNDO_ALL);
    }

    public boolean tryScramble(int scrambleState) {
        return inspectTwist(Integer.MIN_VALUE, scrambleState);
    }

    /**
     * Inspects a twist to see if it should go through and if so then starts it.
     *
     * @param t       The twist code
     * @param caller  The type of twist requested
     * @return   True if new twist is going through, false otherwise
     */
    private boolean inspectTwist(int t, int caller) {

        if (caller == State.NORMAL) {
            if (state.twistType == State.NORMAL || state.twistType == State.NONE) {
                if (state.twistType == State.NORMAL) {
                    // While a normal twist runs, another is accepted only on the same axis and
                    // only if none of its slices is still moving.
                    if (state.twistAxis != (t >>> 30))
                        return false;
                    for (int lp = 0; lp < Utils.N; lp++) {
                        int dir = (t >>> (3 * lp)) & 0b111;
                        if (dir != 0 && qts[lp] != 0) {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }

        } else if (caller == State.UNDO || caller == State.UNDO_ALL) {
            if (state.twistType == State.NONE || state.twistType == State.UNDO_ALL) {
                try {
                    // Undo replays the most recent recorded twist in reverse. An empty history
                    // ends undo-all and restores its menu text.
                    t = Main.cubeFunc.getTwists().removeLast();
                } catch (NoSuchElementException e) {
                    System.out.println("UNDO: NO TWISTS LEFT TO UNDO");
                    if (caller == State.UNDO_ALL) {
                        Main.cubeFunc.getCubeMenuBar().setUndoAllTextToOriginal();
                    }
                    return false;
                }
            } else {
                return false;
            }

        } else if (caller == State.UNIT_GRIND || caller == State.CTS_GRIND) {
            if (state.twistType == State.NONE || state.twistType == State.CTS_GRIND) {
                // The axis advances before each use, so consecutive grinds and scrambles cycle x,
                // y, z from a random start.
                axisToggle = (axisToggle + 1) % 3;
                t = getGrind(axisToggle);
            } else {
                return false;
            }

        } else if (caller == State.CTS_SCRAMBLE) {
            if (state.twistType == State.NONE || state.twistType == State.CTS_SCRAMBLE) {
                axisToggle = (axisToggle + 1) % 3;
                t = getScrambleTwist(axisToggle);
            } else {
                return false;
            }

        } else if (caller == State.SCRAMBLE_LOW || caller == State.SCRAMBLE_MEDIUM || caller == State.SCRAMBLE_HIGH) {
            //Get number of twists possible and continue to do so
            if (state.twistType == State.NONE || state.twistType == State.SCRAMBLE_LOW
                    || state.twistType == State.SCRAMBLE_MEDIUM || state.twistType == State.SCRAMBLE_HIGH) {
                // The count is set from the caller code on the first twist and decremented on each
                // later one, so 1006 gives 6, then 5..1 from handle, then 0 stops it: six twists
                // in all.
                scrambleNumber = (state.twistType == State.NONE) ? (caller - 1000) : (scrambleNumber - 1);
                if (scrambleNumber == 0) {
                    return false;
                } else {
                    axisToggle = (axisToggle + 1) % 3;
                    t = getScrambleTwist(axisToggle);
                }
            } else {
                return false;
            }
        } else {
            // Any other caller is accepted only when nothing is twisting.
            if (state.twistType != State.NONE) {
                return false;
            }
        }

        //Twist can go through...
        state.setTwistAxis(t >>> 30); //Get twist axis
        int turn = ((caller == State.UNDO || caller == State.UNDO_ALL) ? -1 : 1);

        for (int lp = 0; lp < Utils.N; lp++) {
            // Each slice holds a 3-bit code: 1..3 are forward quarter turns and 4..6 become dir -
            // 7, i.e. -3..-1. For undo, turn is -1, so a recorded -3 (code 4) replays as +3.
            // Slices with code 0 keep their current qts, so slices already moving are left alone.
            int dir = (t >>> (3 * lp)) & 0b111;
            if (dir != 0) {
                qts[lp] = turn * ((dir <= 3) ? dir : dir - 7);
                twistAngles[lp] = 0.;
            }
        }
        //Remove fires coming from the axis that we are now twisting
        Main.cubeFunc.getCubeGroup().vanishRelevantFires(state.twistAxis);

        //Record the twist so it can be undone
        if (caller == State.NORMAL || caller == State.UNIT_GRIND || caller == State.CTS_GRIND
                || caller == State.CTS_SCRAMBLE || caller == State.SCRAMBLE_LOW || caller == State.SCRAMBLE_MEDIUM
                || caller == State.SCRAMBLE_HIGH) {
            Main.cubeFunc.getTwists().add(t);
        }
        //Start the timer
        if (state.twistType == State.NONE) {
            state.setTwistType(caller);
            if (!state.looping) {
                start();
                state.looping = true;
            }
        }
        return true;
    }

    public void manRotPressed() {
        if (state.looping) {
            if (rotCommand == NONE)
                rotCommand = MAN_ROT_ON;
        } else {
            // Clears stale drag amounts so the first frame does not jump.
            xd = 0;
            yd = 0;
            state.setRotatingMan();
            state.looping = true;
            start();
        }
    }

    public void manRotDragged(double xd, double yd) {
        this.xd = xd;
        this.yd = yd;
        state.setRotatingMan();
    }

    public void manRotReleased() {
        if (state.looping && rotCommand == NONE) {
            rotCommand = MAN_ROT_OFF;
        }
    }

    public void autoRotateOn() {
        if (state.looping) {
            if (rotCommand == NONE)
                rotCommand = AUTO_ROT_ON;
        } else {
            state.setRotatingAuto();
            state.looping = true;
            start();
        }
    }

    public void autoRotateOff() {
        if (state.looping) {
            if (rotCommand == NONE) {
                rotCommand = AUTO_ROT_OFF;
            }
        }
    }
    //------------------------------------------------------------------------

    /** Returns an integer with the axis code in the top 2 bits, and corresponding left-shifted
     * 3-digit codes for each slice. A perfect grinding sequence.
     *
     * @param axis  The axis to grind around
     * @return The grind code (int representation of the left-shifted quarter turns)
     */
    private int getGrind(int axis) {
        // Alternates +3 and -3 across slices. With N = 3 and axis 1 the result is 1<<30 | 3 | 4<<3
        // | 3<<6, since -3 is stored as code 4.
        int grind = axis << 30;
        int nextDir = 3;
        for (int slc = 0; slc < Utils.N; slc++) {
            grind |= ((nextDir >= 0) ? nextDir : nextDir + 7) << 3 * slc;
            nextDir *= -1;
        }
        return grind;
    }

    /** Returns an integer with the axis code in the top 2 bits, and corresponding left-shifted
     * 3-digit codes for each slice. A random scrambling sequence.
     *
     * @param axis  The axis to scramble around
     * @return The scramble code (int representation of the left-shifted quarter turns)
     */
    private int getScrambleTwist(int axis) {
        int scramble = axis << 30;
        for (int slc = 0; slc < Utils.N; slc++) {
            // Codes 0..6 only, so the unused code 7 never appears; slices given 0 do not move in
            // that twist.
            scramble |= ((int) (Math.random() * 7)) << 3 * slc;
        }
        return scramble;
    }

    public State getState() {
        return state;
    }
}
