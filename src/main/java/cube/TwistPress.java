/*
 * Records one press on a face sticker and turns the drag that follows into a twist. The drag
 * direction is snapped to the nearest of the face's north, east, south or west, mapped to an axis,
 * slice and direction, and packed into one int by getTwist. setCompass needs the press point, so
 * it must run before activate, which overwrites tx and ty with a marker.
 */
package cube;

import utils.Utils;

public class TwistPress {
  private int pressFace, sub1, sub2;
  private double [] northAndEast;
  
  private char compass;
  
  private int axis, slice, dir;
  private double tx, ty;
  
  public TwistPress(double tx, double ty, int pressFace, int sub1, int sub2, double[] northAndEast) {
    this.tx = tx;
    this.ty = ty;
    this.pressFace = pressFace;
    this.sub1 = sub1;
    this.sub2 = sub2;
    this.northAndEast = northAndEast;
    compass = ' ';
  }
  
  public boolean isDraggedEnough(double mx, double my) {
    return Math.sqrt((tx - mx)*(tx - mx) + (ty - my)*(ty - my)) > Utils.TWIST_TRIGGER_RADIUS;
  }
  
  public void activate() {
    tx = Double.MAX_VALUE;
    ty = Double.MAX_VALUE;
  }
  
  public boolean isActivated() {
    return tx == Double.MAX_VALUE && ty == Double.MAX_VALUE;
  }
  
  public void setCompass(final double mx, final double my) {
    final double draggedX = mx - tx;
    double draggedY = ty - my;
    double angN = getAngle(northAndEast[0],northAndEast[1]);
    double angE = getAngle(northAndEast[2],northAndEast[3]);
    double angS = getAngle(-northAndEast[0],-northAndEast[1]);
    double angW = getAngle(-northAndEast[2],-northAndEast[3]);
    double angM = getAngle(draggedX, draggedY);
    // Picks the direction with the smallest circular angle to the drag, in y-up terms like
    // northAndEast; ties keep the earlier of N, E, S, W. With north (0,1), east (1,0) and a drag
    // of (3,−1), E is 0.32 rad away and wins.
    char cmp = 'N';
    double dist = dist(angN,angM), d;
    if((d=dist(angE,angM)) < dist) {
      dist = d;
      cmp = 'E';
    }
    if((d=dist(angS,angM)) < dist) {
      dist = d;
      cmp = 'S';
    }
    if(dist(angW,angM) < dist)
      cmp = 'W';
    compass = cmp;
  }
  
  public void setAxisSlice( ) {
    switch(pressFace) {
    case 0: 
    case 1: 
      // sub1 and sub2 are the row and column of the pressed cell. Any compass other than N or S,
      // including the unset ' ', takes the else branch.
      if(compass == 'N' || compass == 'S') {
        axis = 2;
        slice = sub1;
        dir = (pressFace == 0 && compass == 'N' || pressFace == 1 && compass == 'S') ? 1 : -1;
      }
      else {
        axis = 1; 
        slice = sub2;
        dir = compass == 'E' ? -1 : 1;
      }
      break;
    case 2: 
    case 3:
      if(compass == 'N' || compass == 'S') {
        axis = 0; 
        slice = sub2;
        dir = compass == 'N' ? -1 : 1;
      }
      else {
        axis = 2;
        slice = sub1;
        dir = pressFace == 2 && compass == 'E' || pressFace == 3 && compass == 'W' ? 1 : -1;
      }
      break;
    case 4: 
    case 5:
      if(compass == 'N' || compass == 'S') {
        axis = 0; 
        slice = sub2;
        dir = pressFace == 4 && compass == 'N' || pressFace == 5 && compass == 'S' ? -1 : 1;
      }
      else {
        axis = 1; 
        slice = sub1;
        dir = compass == 'E' ? -1 : 1;
      }
      break;
    }
  } 

  private double dist(final double a, final double b) {
    // Circular difference in 0..π: for example, 3 and −3 give 2π − 6 ≈ 0.28.
    double diff = Math.abs(a-b);
    if(diff <= Math.PI)
      return diff;
    return 2*Math.PI - diff;
  }
  
  private double getAngle(final double cx, final double cy) {
    return Math.atan2(cy, cx);
  }
  
  @Override
  public String toString() {
    return (
        "PressFace: " + pressFace + " (" + sub1 + "," + sub2 + ") " + (compass==' ' ? "No Compass" : compass) + "\n" +
        "Axis:" + (axis == -1 ? "Not Set" : axis) + "\n" +
        "Slice:" + (slice == -1 ? "Not Set" : slice) + "\n" +
        "Dir:" + (dir == 0 ? "Not Set" : dir) + "\n");
  }
  
  public int getTwist() {
    // Axis goes in bits 30 and up and dir in a 3-bit field at 3·slice, with −1 stored as 6. Axis
    // 2, slice 1, dir −1 gives Integer.MIN_VALUE | 48 = −2147483600, because 2 << 30 sets the sign
    // bit.
    return (axis << 30) | ((dir >= 0 ? dir : dir + 7) << (3*slice));
  }
}
