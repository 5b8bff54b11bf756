/*
 * A Group holding the sticker nodes of one small cube at grid position (x,y,z) in an N-wide cube;
 * only faces on an outer layer get a node. The transforms are listed rz, ry, rx, scale, so the
 * scale acts on the node's points first and rz last.
 */
package cube;

import javafx.scene.Group;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;

import symedor.FaceFactory;

import utils.Utils;

public class Cubelet extends Group {
	public Face[] faces;
	
	public final Rotate 
	rx = new Rotate(0, Rotate.X_AXIS), 
	ry = new Rotate(0, Rotate.Y_AXIS), 
	rz = new Rotate(0, Rotate.Z_AXIS);
	public Scale scale = new Scale(Utils.scaleValue,Utils.scaleValue,Utils.scaleValue, 0, 0, 0);
	
	public Cubelet(final int x, final int y, final int z, final int N) {
		faces = new Face[6];
		setFaces(x,y,z, N);
		getTransforms().addAll(rz, ry, rx, scale);
		for(int lp = 0; lp < 6; lp++)
			if (faces[lp] != null)
				getChildren().add(faces[lp].node); // do not toggle visible
	}
	
	private void setFaces(final int x, final int y, final int z, final int N) {
		// subNum is face·N² plus the sticker's place on that face: with N=3, cubelet (0,2,0) gets
		// 8, 27 and 42. With N=1 the else-if keeps only faces 0, 2 and 4.
		if(x == 0)
			faces[0] = FaceFactory.getCubeFace(x,y,z, 0, 0*N*N + N*y + N-1-z, N);
		else if(x == N - 1)
			faces[1] = FaceFactory.getCubeFace(x,y,z, 1, 1*N*N + N*y + z,     N);
		if(y == 0)
			faces[2] = FaceFactory.getCubeFace(x,y,z, 2, 2*N*N + N*(N-1-z) + x, N);
		else if(y == N - 1)
			faces[3] = FaceFactory.getCubeFace(x,y,z, 3, 3*N*N + N*z + x,       N);
		if(z == 0)
			faces[4] = FaceFactory.getCubeFace(x,y,z, 4, 4*N*N + N*y + x,     N);
		else if(z == N - 1)
			faces[5] = FaceFactory.getCubeFace(x,y,z, 5, 5*N*N + N*y + N-1-x, N);
	}
}
