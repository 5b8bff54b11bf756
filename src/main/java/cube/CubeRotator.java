/*
 * Projects the cube's grid points onto the screen, builds face polygons from them, works out which
 * face and sticker cell a press hits, and derives twist angles from the inherited basis vectors.
 * Every screen point goes through trans with Utils.scaleValue and then perspTrans, so the corners,
 * the thirds quads and the hit-test cells all share one projection. setupTwistPress hands
 * Main.cubeFunc a TwistPress that carries the cell indices and the face's north and east
 * directions from getNorthAndEast.
 */
package cube;

import javafx.collections.ObservableList;
import javafx.scene.shape.Polygon;

import symedor.Main;
import symedor.Rotator;
import symedor.Vect;

import utils.Utils;

public class CubeRotator extends Rotator {
  
  public CubeRotator(int L) {
    super(L);
  }
  
  public final void fillGrid() {
    fillGridParam(Utils.N + 1);
  }
  
  @Override
  public Polygon [] getPolygons() {
    // Grids 0 and 1, at indices 0 and N, give the eight cube corners that
    // getPolygonsFromCornerVects builds the faces from.
    Vect[] mc = {
      perspTrans(trans(grid[0][0][0],               Utils.scaleValue)), 
      perspTrans(trans(grid[1][0][0],               Utils.scaleValue)),
      perspTrans(trans(grid[0][0][Utils.N],         Utils.scaleValue)), 
      perspTrans(trans(grid[1][0][Utils.N],         Utils.scaleValue)),
      perspTrans(trans(grid[0][Utils.N][0],         Utils.scaleValue)), 
      perspTrans(trans(grid[1][Utils.N][0],         Utils.scaleValue)),
      perspTrans(trans(grid[0][Utils.N][Utils.N],   Utils.scaleValue)), 
      perspTrans(trans(grid[1][Utils.N][Utils.N],   Utils.scaleValue)),
    };
    return this.getPolygonsFromCornerVects(mc);
  }
  
  @Override
  public Polygon getThirdsPolygon(int face) {
    Vect [] reals = new Vect[4];
    reals[0] = perspTrans(trans(thirdsGrid[face][0],         Utils.scaleValue));
    reals[1] = perspTrans(trans(thirdsGrid[face][1],         Utils.scaleValue));
    reals[2] = perspTrans(trans(thirdsGrid[face][2],         Utils.scaleValue));
    reals[3] = perspTrans(trans(thirdsGrid[face][3],         Utils.scaleValue));
    return getPolygonFromRealVects(reals);
  }
  
  public int getFace(double mx, double my) {
    return super.getFace(mx, my, getPolygons());
  }
  
  public void setupTwistPress(final double tx, final double ty) {
    final Polygon [] polygons = getPolygons();
    final int face = getFace(tx, ty, polygons);
    if(face == -1) return;
    Vect [][] polyGrid = grid[face];
    Vect a,b,c,d;
    // Projects each cell's four corners in perimeter order so Polygon.contains sees a closed quad;
    // lp1 and lp2 become the TwistPress's sub1 and sub2.
    for(int lp1 = 0; lp1 < Utils.N; lp1++) {
      for(int lp2 = 0; lp2 < Utils.N; lp2++) {
        a = perspTrans(trans(polyGrid[lp1][lp2],         Utils.scaleValue));
        b = perspTrans(trans(polyGrid[lp1][lp2+1],       Utils.scaleValue));
        c = perspTrans(trans(polyGrid[lp1+1][lp2+1],     Utils.scaleValue));
        d = perspTrans(trans(polyGrid[lp1+1][lp2],       Utils.scaleValue));
        final Polygon polygon = new Polygon(new double[]{a.x,a.y, b.x,b.y, c.x,c.y, d.x,d.y});
        if(polygon.contains(tx,ty)) {
          final double [] northAndEast = getNorthAndEast(polygons[face].getPoints(), tx, ty);
          Main.cubeFunc.setTwistPress(new TwistPress(tx, ty, face, lp1, lp2, northAndEast));
        }
      }
    }
  }
  
  /**
   * Inverts bilinear interpolation over the face outline, whose points are taken as tl, tr, br,
   * bl. It finds lambda along bl→br and gamma along bl→tl that map to the press, and returns the
   * tangents there as {northX, northY, eastX, eastY}, y-up and not normalised. It returns null
   * when lambda or gamma cannot be found.
   */
  private double [] getNorthAndEast(final ObservableList<Double> points, final double mx, final double my) { // y inverted
    double tlX = points.get(0),tlY = -points.get(1);
    double trX = points.get(2),trY = -points.get(3);
    double brX = points.get(4),brY = -points.get(5);
    double blX = points.get(6),blY = -points.get(7);
    double my2 = -my;
    // Crossing the offset from bl with the gamma direction removes gamma and leaves A·lambda² +
    // B·lambda + C = 0. For the unit square bl=(0,0), br=(1,0), tr=(1,1), tl=(0,1), A is 0, B is
    // −1 and C is mx, so lambda = mx.
    double A = (brY - blY)*(trX - tlX - brX + blX) - (brX - blX)*(trY - tlY - brY + blY);
    double B = (brY - blY)*(tlX - blX) - (my2 - blY)*(trX - tlX - brX + blX) - (brX - blX)*(tlY - blY) + (mx - blX)*(trY - tlY - brY + blY);
    double C = (mx - blX)*(tlY - blY) - (my2 - blY)*(tlX - blX);
    double lambda;
    if(A!=0) {
      double disc = B*B - 4*A*C;
      if(disc < 0)
        return null;
      if(disc == 0) {
        lambda = -B/(2*A);
      }
      else {
        double plusMinus = (-B + Math.sqrt(disc))/(2*A);
        if(0 < plusMinus && plusMinus < 1)
          lambda = plusMinus;
        else {
          plusMinus = (-B - Math.sqrt(disc))/(2*A);
          if(0 < plusMinus && plusMinus < 1)
            lambda = plusMinus;
          else {
            System.out.println("LAMBDA, QUADRATIC, VALUES OUTSIDE 0...1");
            return null;
          }
        }
      }
    }
    else {  // A == 0
      if(B != 0) {
        lambda = -C/B;
      }
      else
        return null;
    }
    double gamma;
    // gamma comes from the x equation, or from y when the gamma direction has no x extent; in the
    // unit square this gives gamma = my2, north (0,1) and east (1,0).
    double comp = tlX - blX + lambda*(trX - tlX - brX + blX);
    if(comp != 0) {
      gamma = (mx - blX - lambda*(brX - blX))/comp;
    }
    else {
      comp = tlY - blY + lambda*(trY - tlY - brY + blY);
      if(comp != 0)
        gamma = (my2 - blY - lambda*(brY - blY))/comp;
      else
        return null;
    }
    return new double[] {
        tlX - blX + lambda*(trX - tlX - brX + blX), tlY - blY + lambda*(trY - tlY - brY + blY),
        brX - blX + gamma*(trX - tlX - brX + blX), brY - blY + gamma*(trY - tlY - brY + blY)};
  }
  
  private Vect perspTrans(final Vect vect) {
    // With d=500, a point at z=100 keeps its x and y, and one at z=200 shrinks to 500/600 of them.
    double alpha = Main.d / (Main.d + vect.z - 100);
    return new Vect(alpha * vect.x, alpha * vect.y, vect.z);
  }
  
  public void rotateBasisVectorsY() {
      bx.rotateThroughAxisUVW(0, 1, 0, Math.PI / 2);
      by.rotateThroughAxisUVW(0, 1, 0, Math.PI / 2);
      bz.rotateThroughAxisUVW(0, 1, 0, Math.PI / 2);
  }
  
  public void rotateBasisVectorsX() {
      bx.rotateThroughAxisUVW(1, 0, 0, Math.PI / 2);
      by.rotateThroughAxisUVW(1, 0, 0, Math.PI / 2);
      bz.rotateThroughAxisUVW(1, 0, 0, Math.PI / 2);
  }
  
  /**
   * Turns locTx, locTy and locTz by twistAngle about bx, by or bz (axis 0, 1 or any other value).
   * It then takes the result apart with three atan2 measurements, undoing each by rotating about
   * world z, then y, then x. The negated angles land in angles[2], [1] and [0], the same z, y, x
   * order in which Cubelet lists its rotations.
   */
  public double [] getTwistXYZangles(final int axis, final double twistAngle) {
    final double [] angles = new double[3];
    
    final Vect locTx = bx.copy(), locTy = by.copy(), locTz = bz.copy();
    
    if(axis == 0)
      rotateBasisAboutPQRThroughA(locTx, locTy, locTz, bx.x, bx.y, bx.z, twistAngle);
    else if(axis == 1)
      rotateBasisAboutPQRThroughA(locTx, locTy, locTz, by.x, by.y, by.z, twistAngle);
    else
      rotateBasisAboutPQRThroughA(locTx, locTy, locTz, bz.x, bz.y, bz.z, twistAngle);
    
    double angle;
    // Guards the case where locTx lies along z and so has no angle about z.
    if(locTx.x == 0 && locTx.y == 0)
      angle = 0;
    else
      angle = -Math.atan2(locTx.y, locTx.x);
    angles[2] = -angle;
    rotateBasisAboutPQRThroughA(locTx, locTy, locTz, 0, 0, 1, angle);
    
    angle = Math.atan2(locTx.z, locTx.x);
    angles[1] = -angle;
    rotateBasisAboutPQRThroughA(     locTx, locTy, locTz, 0, 1, 0, angle);

    angle = Math.atan2(locTz.y, locTz.z);
    angles[0] = -angle;
    rotateBasisAboutPQRThroughA(         locTx, locTy, locTz, 1, 0, 0, angle);
    
    return angles;
  }
}
