/*
 * Orders packets by tray image width, then by height, both ascending; returns 0 when neither key
 * decides, whether from equal values or a NaN that fails both comparisons.
 */
package editor;

import java.util.Comparator;

public class EditorPacketComparator implements Comparator<Packet> {

    @Override
    public int compare(Packet p1, Packet p2) {
        {//compare with width then height
            double w1 = p1.trayImgWidth;
            double w2 = p2.trayImgWidth;
            if(w1<w2)
                return -1;
            else if(w1>w2)
                return 1;

            double h1 = p1.trayImgHeight;
            double h2 = p2.trayImgHeight;
            if(h1<h2)
                return -1;
            else if(h1>h2)
                return 1;

            return 0;
        }
    }
    
}
