package symedor;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;

import utils.Utils;

/*
A Plate is a Group holding an image node, with scale and rotation
transforms applied to the Group.
*/
public class Plate extends Group {
 
    public Node node;
    public final Rotate rx = new Rotate(0, Rotate.X_AXIS);
    public final Rotate ry = new Rotate(0, Rotate.Y_AXIS);
    public final Rotate rz = new Rotate(0, Rotate.Z_AXIS);
    public Scale scale;
    
    public Plate(ImageView imv, Image img, boolean visible) {
        imv.setImage(img);
        node = imv;
        // set initial opacity
        if (!visible) {
            // A hidden plate stays in the scene graph with opacity 0, so it can be faded in later.
            node.setOpacity(0.0);
        }
        // scaling 
        scale = new Scale(Utils.scaleValue, Utils.scaleValue, Utils.scaleValue, 0, 0, 0);
        // Scale is first in the list, so it is applied last to points: rx, then ry, then rz, then
        // scale about the origin. Utils.scaleValue is read only here.
        getTransforms().add(scale);
        getTransforms().addAll(rz, ry, rx);
        getChildren().add(node);
    }
}
