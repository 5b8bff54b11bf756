/*
 * Editor-side subclass of Rotator that builds the cube's on-screen polygons from the inherited
 * grid and thirdsGrid points, scaled by the editor cube's current scaleValue. getEBV classifies
 * orientation from the signs of bx.z, by.z and bz.z into one of eight indices, keeps the last one
 * in EBV and reports only changes. getFace hit-tests a mouse point against freshly built polygons.
 */
package editor;

import javafx.scene.shape.Polygon;

import symedor.Main;
import symedor.Rotator;
import symedor.Vect;

public class EditorRotator extends Rotator {

    public int EBV;
    
    public EditorRotator() {
        super(2);
        EBV = 0;
    }
    
    
    /**
     * scaleValue is read from the editor cube on every call, so the polygons follow any change to
     * it without a refresh step; corners are listed with the first grid index varying fastest,
     * then the third, then the second.
     */
    @Override
    public Polygon[] getPolygons() {
        //ORDER: 000, 100, 001, 101, 010, 110, 011, 111
        final double scaleValue = Main.editorFunc.editorGroup.editorCube.scaleValue;
        Vect[] corners = {trans(grid[0][0][0],scaleValue),trans(grid[1][0][0],scaleValue),trans(grid[0][0][1],scaleValue),trans(grid[1][0][1],scaleValue),
                            trans(grid[0][1][0],scaleValue),trans(grid[1][1][0],scaleValue),trans(grid[0][1][1],scaleValue),trans(grid[1][1][1],scaleValue)};
        return getPolygonsFromCornerVects(corners);
    }
    
    
    /**
     * Same scaling as getPolygons, applied to the four thirdsGrid points of one face.
     */
    @Override
    public Polygon getThirdsPolygon(int face) {
        final double scaleValue = Main.editorFunc.editorGroup.editorCube.scaleValue;
        Vect[] reals = {trans(thirdsGrid[face][0],scaleValue),trans(thirdsGrid[face][1],scaleValue),trans(thirdsGrid[face][2],scaleValue),trans(thirdsGrid[face][3],scaleValue)};
        return getPolygonFromRealVects(reals);
    }
    
    
    /**
     * The index is a bit pattern: 1 when bx.z is not positive, 2 for by.z, 4 for bz.z, so bx.z
     * 0.3, by.z -0.2, bz.z 0.5 gives 2. A z of exactly 0 counts as not positive. EBV starts at 0,
     * so a first call in orientation 0 returns -1.
     */
    public int getEBV() {   //EBV <==> the cube corner that's pointing towards the viewer; returns -1 if it hasn't changed
        if(bx.z>0) {
            if(by.z>0) {
                if(bz.z>0) {
                    if(EBV!=0) {
                        EBV = 0;
                        return 0;   //bx,by,bz
                    }
                    return -1;
                }
                else {
                    if(EBV!=4) {
                        EBV = 4;
                        return 4;   //bx,by,-bz
                    }
                    return -1;
                }
            } else {
                if(bz.z>0) {
                    if(EBV!=2) {
                        EBV = 2;
                        return 2;   //bx,-by,bz
                    }
                    return -1;
                }
                else {
                    if(EBV!=6) {
                        EBV = 6;
                        return 6;   //bx,-by,-bz
                    }
                    return -1;
                }
            }
        } else {
            if(by.z>0) {
                if(bz.z>0) {
                    if(EBV!=1) {
                        EBV = 1;
                        return 1;   //-bx,by,bz
                    }
                    return -1;
                }
                else {
                    if(EBV!=5) {
                        EBV = 5;
                        return 5;   //-bx,by,-bz
                    }
                    return -1;
                }
            } else {
                if(bz.z>0) {
                    if(EBV!=3) {
                        EBV = 3;
                        return 3;   //-bx,-by,bz
                    }
                    return -1;
                }
                else {
                    if(EBV!=7) {
                        EBV = 7;
                        return 7;   //-bx,-by,-bz
                    }
                    return -1;
                }
            }
        }
    }
    
    /**
     * The polygons are rebuilt on each call, so the hit test uses the current grid and scaleValue.
     */
    public int getFace(double mx,double my) {
        return getFace(mx,my,getPolygons());
    }
    
    
}
