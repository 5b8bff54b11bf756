/*
 * Serializable snapshot of an image packet for saving a workspace: its path, tray position, source
 * size, chosen square and faces. toString prints it as an indented block.
 */
package editor;

import java.io.Serializable;

public class ImagePacketData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String absPath;
    public final int pos;
    public final double origImgWidth;
    public final double origImgHeight;
    public final double visDown;
    public final double visLeft;
    public final double visSize;
    public final int[] attachedFaces;

    public ImagePacketData(ImagePacket packet) {
        pos = packet.getPos();
        absPath = packet.getAbsPath();
        // The saved source size lets makePacket reject a file whose size has changed since saving.
        origImgWidth = packet.getOrigImgWidth();
        origImgHeight = packet.getOrigImgHeight();
        visDown = packet.visDown;
        visLeft = packet.visLeft;
        visSize = packet.visSize;
        // Faces are copied into an int array in list order.
        attachedFaces = new int[packet.attachedFaces.size()]; // add size to array
        int counter = 0;
        for (int face : packet.attachedFaces) {
            attachedFaces[counter++] = face;
        }
    }

    @Override
    public String toString() {
        String result = "";
        result += "    PACKET START\n";
        result += "    pos=" + pos + "\n";
        result += "    absPath=" + absPath + "\n";
        result += "    origImgWidth=" + origImgWidth + "\n";
        result += "    origImgHeight=" + origImgHeight + "\n";
        result += "    visDown=" + visDown + "\n";
        result += "    visLeft=" + visLeft + "\n";
        result += "    visSize=" + visSize + "\n";
        for (int face : attachedFaces) {
            result += "    face=" + face + "\n";
        }
        result += "    PACKET END\n";
        return result;
    }

}
