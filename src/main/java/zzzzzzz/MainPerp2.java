/*
 * Shows 50 equal squares in a JavaFX scene through a 45-degree perspective camera. Each square is
 * 3 px further left and one unit nearer the camera than the one before, and the nearest is black.
 * It prints the same c and alpha as the single-square variant.
 */
package zzzzzzz;

import javafx.application.Application;
import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

public class MainPerp2 extends Application
{

    public static void main(String[] args) { launch(args); }

    @Override
    public void start(Stage stage) throws Exception
    {
        final int W = 1200, H = 600;
        final int w = 100;
        final int fov = 45;
        final double d = (1 / Math.tan(0.5 * Math.toRadians(fov))) * (0.5 * H);
        final double c = 0.8 * d;

        System.out.println("c=" + c);

        Rectangle[] recs = new Rectangle[ 50 ];

        for (int lp = 0; lp < 50; lp++)
        {
            // For lp 49: x = 550 − 147 = 403 and z = −49, the leftmost and nearest square.
            recs[ lp ] = new Rectangle((W - w) / 2 - 3 * lp, (H - w) / 2, w, w);
            recs[ lp ].setFill(Color.LINEN);
            recs[ lp ].setTranslateZ(-1d * lp);
        }

        // With the depth buffer enabled, this nearest square draws over the ones behind it.
        recs[ 49 ].setFill(Color.BLACK);

        final int z = -(int) c;

        Rectangle rec2 = new Rectangle((W - w) / 2, (H - w) / 2, w, w);
        rec2.setFill(Color.LIGHTGOLDENRODYELLOW);

        new Point3D(1d, 2d, 3d);

        // Printed only: with z = −579 this is about 4.98, and none of the squares uses it.
        final double alpha = d / (d + z);

        System.out.println("alpha=" + alpha);

        // Only the 50 squares are added as children of the root.
        Group root = new Group();
        root.getChildren().addAll(recs);

        Scene scene = new Scene(root, W, H, true);
        scene.setFill(Color.RED);

        PerspectiveCamera perspectiveCamera = new PerspectiveCamera();
        System.out.println(perspectiveCamera.getFieldOfView());

        perspectiveCamera.setFieldOfView(fov);
        scene.setCamera(perspectiveCamera);

        stage.setScene(scene);
        stage.show();
    }
}
