/*
 * Holds the cube's current rotation mode (OFF, MAN or AUTO) and twist mode as int constants, plus
 * a separate looping flag. isValid limits which faces respond while a twist is running.
 */
package cube;

public class State {
  
  public static final int OFF = 0;
  public static final int MAN = 1;
  public static final int AUTO  = 2;
  
  public static final int NONE         =    0;
  public static final int NORMAL       =    1;
  public static final int UNIT_GRIND   =    2;
  public static final int CTS_GRIND    =    3;
  public static final int UNIT_SCRAMBLE=    4;
  public static final int CTS_SCRAMBLE =    5;
  public static final int UNDO         =    6;
  public static final int UNDO_ALL     =    7;
  public static final int SCRAMBLE_LOW =   1006;
  public static final int SCRAMBLE_MEDIUM =   1015;
  public static final int SCRAMBLE_HIGH =   1030;
  
  public boolean looping;
  public int twistType;
  public int twistAxis;
  public int rotType;
  
  public State() {
    setRotatingOff();
    twistType = NONE;
    rotType = OFF;
    looping = false;
  }
  
  public State(int twistType, int twistAxis) {
    setTwistType(twistType);
    setTwistAxis(twistAxis);
    setRotatingOff();
  }
  
  public final void setRotatingOff() {
    rotType = OFF;
  }
  
  public final void setRotatingMan() {
    rotType = MAN;
  }
  
  public final void setRotatingAuto() {
    rotType = AUTO;
  }
  
  public final void setTwistType(int twistType) {
    this.twistType = twistType;
  }
  
  public final void setTwistAxis(int twistAxis) {
    this.twistAxis = twistAxis;
  }
  
  public boolean isValid(int geoFace) {
    // geoFace / 2 pairs opposite faces: 0 and 1 give 0, 2 and 3 give 1, 4 and 5 give 2. During a
    // twist on axis 2 only faces 4 and 5 pass; with NONE every face passes.
    return twistType == NONE || twistAxis == geoFace / 2;
  }
  
  public boolean isTwisting() {
    return twistType != NONE;
  }
  
  public boolean isAutoRotating() {
    return rotType == AUTO;
  }
}
