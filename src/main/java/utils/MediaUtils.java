/*
 * Holds the current cube name and, for each face 0 to 5, a music file path and a play state of
 * STOPPED, PLAYING or PAUSED, all in static fields shared with other classes.
 * setDirAndCubeMusicPathsAndStates must run before ImageUtils.setCubeSubFaceImgs, which reads
 * dirName. Every setTo call leaves at most one face not STOPPED.
 */
package utils;

import java.io.File;
import java.security.AccessControlException;

public class MediaUtils {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    /**
     * Matches the five bundled folders and the five entries of exts below.
     */
    public static final int NUM_DEFAULT_DIRS = 5;
    public static String dirName;
    public static String[] cubeMusicPaths = new String[6]; 
    public static int[] cubeMusicStates = new int[6];
    
    public static void setDirAndCubeMusicPathsAndStates(String dn) {
        // A null name selects the bundled cube _def0.
        dirName = (dn == null) ? "_def0" : dn;
        if (!dirName.startsWith("_")) {
            // For a user cube, each face prefers _n.mp3 and then _n.wav in the folder that
            // FileHouseKeeping.getMaxPath gives. A missing file or a denied access check leaves
            // that face's path null, and every face's state is reset to STOPPED.
            String path = FileHouseKeeping.getMaxPath(dirName) + "/";
            File f;
            String fullPath;
            for (int lp = 0; lp < 6; lp++) {
                //Some because of security reasons may throw exception
                fullPath = path + "_" + lp + ".mp3";
                try {
                    f = new File(fullPath);
                    if (f.exists()) {
                        cubeMusicPaths[lp] = fullPath;
                    } else {
                        fullPath = path + "_" + lp + ".wav";
                        f = new File(fullPath);
                        if (f.exists()) {
                            cubeMusicPaths[lp] = fullPath;
                        } else {
                            cubeMusicPaths[lp] = null;
                        }
                    }
                }
                catch(AccessControlException ace) {
                    cubeMusicPaths[lp] = null;
                }

                cubeMusicStates[lp] = STOPPED;
                if (lp == 0) {
                    System.out.println("MediaUtils: [user] musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                } else {
                    System.out.println("                   musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                }
            }//for lp
        } else {
            //dir names: _def0  _def1  _def2  _def3  _def4 
            //music exts: D0:-  D1:wav  D2:-  D3:mp3   D4:wav
            int defDirNum = Integer.parseInt(dirName.substring(4));
            // For "_def3", substring(4) gives 3, which maps to mp3 and paths D30.mp3 through
            // D35.mp3. An underscore name that is not _def followed by 0 to 4 throws here.
            String[] exts = {null, "wav", null, "mp3", "wav"};
            if (exts[defDirNum] != null) {
                for (int lp = 0; lp < 6; lp++) {
                    //assume music file present
                    cubeMusicPaths[lp] = "D" + defDirNum + lp + "." + exts[defDirNum];
                    cubeMusicStates[lp] = STOPPED;
                    if (lp == 0) {
                        System.out.println("MediaUtils: [def] musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                    } else {
                        System.out.println("                  musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                    }
                }//for lp
            } else {
                //no music file for this directory
                for (int lp = 0; lp < 6; lp++) {
                    cubeMusicPaths[lp] = null;
                    cubeMusicStates[lp] = STOPPED;
                    if (lp == 0) {
                        System.out.println("MediaUtils: [def] musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                    } else {
                        System.out.println("                  musicPaths[" + lp + "]: " + cubeMusicPaths[lp]);
                    }
                }//for lp
            }
        }
        System.out.println();
    }

    public static void setToPlaying(int imgFace) {
        setTo(PLAYING, imgFace);
    }
    
    public static void setToPaused(int imgFace) {
        setTo(PAUSED, imgFace);
    }
    
    public static void setToStopped(int imgFace) {
        setTo(STOPPED, imgFace);
    }
    
    /**
     * setToPlaying(2) gives states STOPPED, STOPPED, PLAYING, STOPPED, STOPPED, STOPPED. A face
     * outside 0 to 5 stops all six.
     */
    private static void setTo(int description, int imgFace) {
        for (int lp = 0; lp < 6; lp++) {
            if (lp == imgFace) {
                cubeMusicStates[imgFace] = description;
            } else {
                cubeMusicStates[lp] = STOPPED;
            }
        }
    }
}
