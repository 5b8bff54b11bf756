/*
 * Holds application-wide constants and mutable statics: window and cube sizes, the chosen colour
 * theme and its gradient paint, twist and rotation tuning values, and four polygons for tabs along
 * a horizontal band.
 */
package utils;

import java.awt.Polygon;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

public class Utils
{

    public final static boolean IS_FULL_APP = true;

    public final static int FULL_W = 600, FULL_H = 600;
    public final static int W = 600, H = 576;

    public final static int CUBE_W = 180;

    public static double DEAD_ROTATE_VALUE = 0.000000001;

    public static int N = 4;

    /**
     * Index into the three parallel ten-entry arrays below. setColourNum does no range check, so a
     * value outside 0 to 9 makes getColour and getPaint throw ArrayIndexOutOfBoundsException.
     */
    private static int colourNum = 0;// 0-9
    public static final String[] COLOURS1
        = { "FFFFFF", "F665AB", "FFA500", "98FB98",
        "FFF380", "00BBFF", "ED6DF2", "5369F6", "B34444", "347C17" };
    /**
     * End colour of the gradient for the same index in COLOURS1.
     */
    public static final String[] COLOURS2 =
        { "000000", "000000", "000000", "000000", "000000",
        "000000", "000000", "000000", "000000", "000000" };

    public static final String[] COLOUR_NAMES
        =
        {
            "White", "Pink", "Orange", "Light Green",
            "Yellow", "Sky Blue", "Violet", "Blue", "Maroon", "Green"
        };

    public static void setColourNum(final int colourNum) { Utils.colourNum = colourNum; }

    public static String getColour() { return COLOURS1[colourNum]; }

    public static int getColourNum() { return colourNum; }

    /**
     * Builds a vertical gradient in absolute coordinates (proportional is false): the theme colour
     * at y 0 and the COLOURS2 colour at y 600. Beyond that range it reflects back.
     */
    public static Paint getPaint()
    {
        final Stop[] stops =
            {
                new Stop(0, Color.web(COLOURS1[colourNum])),
                new Stop(1, Color.web(COLOURS2[colourNum]))
            };

        return new LinearGradient(0, 0, 0, FULL_H, false, CycleMethod.REFLECT, stops);
    }

    public static double scaleValue = 1;

    public static final double TWIST_TRIGGER_RADIUS = 8d;
    public static double twistSmoothness = 54d;

    public static double rotationSmoothness = 100d;

    public static final Polygon TAB_1_POLY;
    public static final Polygon TAB_2_POLY;
    public static final Polygon TAB_3_POLY;
    public static final Polygon TAB_4_POLY;
    /**
     * Every tab spans y 276 to 302. Tabs 1 and 2 are slanted, with the bottom edge shifted 13 px
     * right of the top. Tabs 3 and 4 are 26×26 squares at the right edge.
     */
    private static final int TAB_H = 276;

    static
    {
        TAB_1_POLY = new Polygon(
            new int[] { 0, 47, 60, 0 }, new int[] { TAB_H, TAB_H, TAB_H + 26, TAB_H + 26 }, 4
        );

        TAB_2_POLY = new Polygon(
            new int[] { 50, 100, 113, 63 },
            new int[] { TAB_H, TAB_H, TAB_H + 26, TAB_H + 26 },
            4
        );

        TAB_3_POLY = new Polygon(
            new int[] { 544, 570, 570, 544 },
            new int[] { TAB_H, TAB_H, TAB_H + 26, TAB_H + 26 },
            4
        );

        TAB_4_POLY = new Polygon(
            new int[] { 572, 598, 598, 572 },
            new int[] { TAB_H, TAB_H, TAB_H + 26, TAB_H + 26 },
            4
        );
    }
}
