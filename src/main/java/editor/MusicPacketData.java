/*
 * Serializable record of a music packet's file path and faces, printed by toString as an indented
 * block.
 */
package editor;

import java.io.Serializable;

public class MusicPacketData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String absPath;
    public final int[] attachedFaces;

    public MusicPacketData(MusicPacket packet) {
        absPath = packet.getAbsPath();
        // Faces are copied in list order into a fixed-size array.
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
        result += "    absPath=" + absPath + "\n";
        for (int face : attachedFaces) {
            result += "    face=" + face + "\n";
        }
        result += "    PACKET END\n";
        return result;
    }

}
