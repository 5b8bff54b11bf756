/*
 * Pairs one sticker's scene node with its sticker number and quarter-turn orientation.
 */
package cube;

import javafx.scene.Node;

public class Face {

	public Node node;
	public int o = 0; // orientation 0,1,2,3 (0=0, 1 = 90 CW, 2 = 180, 3 = 270 CW)
	public int subNum;
	public Face(Node node, int subNum) {
		this.subNum = subNum;
		this.node = node;
	}
}
