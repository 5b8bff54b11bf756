/*
 * Builds a JavaFX test scene with a 45-degree perspective camera: one square is pushed toward the
 * camera and one sits at z 0. It prints the computed distance c and scale factor alpha.
 */
package zzzzzzz;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

public class MainPerp1 extends Application
{

    public static void main(String[] args) { launch(args); }

    @Override
    public void start(Stage stage) throws Exception
    {
        final int W = 1200, H = 600;
        final int w = 100;
        final int fov = 45;
        // Distance at which one scene unit maps to one pixel for a vertical field of view: with H
        // 600, tan(22.5°) ≈ 0.4142, so d ≈ 724.3 and c ≈ 579.4.
        final double d = (1 / Math.tan(0.5 * Math.toRadians(fov))) * (0.5 * H);
        final double c = 0.8 * d;

        System.out.println("c=" + c);

        Rectangle rec1 = new Rectangle((W - w) / 2 - 50, (H - w) / 2, w, w);
        rec1.setFill(Color.LINEN);
        // Truncates to -579. A negative translateZ moves the square toward the camera, which looks
        // along +z.
        final int z = -(int) c;
        rec1.setTranslateZ(z);

        Rectangle rec2 = new Rectangle((W - w) / 2, (H - w) / 2, w, w);
        rec2.setFill(Color.LIGHTGOLDENRODYELLOW);

        // Expected magnification at depth z: 724.3 / (724.3 − 579) ≈ 4.98.
        final double alpha = d / (d + z);

        System.out.println("alpha=" + alpha);

        Group root = new Group(rec1, rec2);

        // The final true requests a depth buffer, so depth decides which square is drawn in front.
        Scene scene = new Scene(root, W, H, true);
        scene.setFill(Color.RED);

        PerspectiveCamera perspectiveCamera = new PerspectiveCamera();
        // Prints the camera's default field of view before it is replaced with fov.
        System.out.println(perspectiveCamera.getFieldOfView());

        perspectiveCamera.setFieldOfView(fov);
        scene.setCamera(perspectiveCamera);

        stage.setScene(scene);
        stage.show();
    }
}
