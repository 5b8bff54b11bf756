/*
 * Holds a serializable snapshot of editor state, which the save dialog writes to disk. Image and
 * music packets are copied, in list order, into ImagePacketData and MusicPacketData arrays. The
 * tray tab flag and chosen position are stored alongside them. The three Vect values and the
 * orientations array are kept as the very references passed in, not copies.
 */
package editor;

import java.io.Serializable;
import java.util.LinkedList;

import symedor.Vect;

public class Workspace implements Serializable {
    /**
     * The value is fixed at 1, so Java serialization accepts streams written by any build whose
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public ImagePacketData[] imgPacketDatas;
    public MusicPacketData[] musPacketDatas;
    public boolean imgTrayOn;
    public int chosenPos; 
    // other datas
    public Vect bx;
    public Vect by;
    public Vect bz;
    public int[] orientations; 
    
    public Workspace(LinkedList<ImagePacket> imgPackets,
                     LinkedList<MusicPacket> musPackets,
                     boolean imgTrayOn,
                     int chosenPos,
                     Vect bx, Vect by, Vect bz,
                     int[] orientations) {
        setImagePacketDatas(imgPackets);
        setMusicPacketDatas(musPackets);
        this.imgTrayOn = imgTrayOn;
        this.chosenPos = chosenPos;
        // other data
        this.bx = bx; 
        this.by = by; 
        this.bz = bz; 
        this.orientations = orientations; 
    }

    public final void setImagePacketDatas(LinkedList<ImagePacket> packets) {
        // The array length matches the list, so an empty list gives an empty array, and a null
        // list throws NullPointerException.
        imgPacketDatas = new ImagePacketData[packets.size()];
        int counter = 0; 
        for (ImagePacket packet : packets) {
            imgPacketDatas[counter++] = new ImagePacketData(packet);
        }
    }
    
    public final void setMusicPacketDatas(LinkedList<MusicPacket> packets) {
        musPacketDatas = new MusicPacketData[packets.size()];
        int counter = 0; 
        for (MusicPacket packet : packets) {
            musPacketDatas[counter++] = new MusicPacketData(packet);
        }
    }
        
    @Override
    public String toString() {
        String result = "";   
        for (ImagePacketData packetData : imgPacketDatas) {
            result += packetData.toString();
        }
        for (MusicPacketData packetData : musPacketDatas) {
            result += packetData.toString();
        }
        result += "    chosenPos=" + chosenPos + "\n";
        result += "    bx=" + bx + "\n";
        result += "    by=" + by + "\n";
        result += "    bz=" + bz + "\n";
        // Indices 0 to 5 are read, so orientations must be non-null with at least six entries, or
        // this throws.
        result += "    orientations=" +  
                   orientations[0] + "," +
                   orientations[1] + "," +
                   orientations[2] + "," +
                   orientations[3] + "," +
                   orientations[4] + "," +
                   orientations[5] + "\n";
        return result; 
    }
}
