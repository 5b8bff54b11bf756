/*
 * Cleans up and resolves numbered save folders under FileUtils.ROOT_DIR, whose names are a
 * five-character prefix of underscores ending in a number, followed by an encoded name.
 * analyseUserCubes groups the folders by name into CubeFileInfo records and has each record prune
 * its variants. getMaxPath finds the highest-numbered entry for a name and builds its path.
 */
package utils;

import java.io.File;
import java.security.AccessControlException;
import java.util.LinkedList;

public class FileHouseKeeping {
  // analyse user dir and remove unnecessary files and dirs
  public static void analyseUserCubes() {
    File rootDir = new File(FileUtils.ROOT_DIR);
    try {
      if (rootDir.exists()) {
        LinkedList<CubeFileInfo> infos = new LinkedList<> ();

        String[] subFiles = rootDir.list();
        
        // get infos
        for (String subFile : subFiles) {
          if (new File(FileUtils.ROOT_DIR + "/" + subFile).isDirectory()) {
            Object[] nameAndNum = FileUtils.isValidDirectoryName(subFile);
            if (nameAndNum != null) {
              String name = (String)nameAndNum[0];
              // Folders with the same name merge into one record, so all numbers for a name are
              // pruned together.
              int num = (int) nameAndNum[1];
              boolean alreadyPresent = false;
              for (CubeFileInfo info : infos) {
                if (info.hasName(name)) {
                  info.addNum(num);
                  alreadyPresent = true;
                }
              }
              if (!alreadyPresent) {
                infos.add(new CubeFileInfo(name, num));
              }
            }
          }
        }
        System.out.println("FileHouseKeeping: analyseUserCubes()");
        for (CubeFileInfo info : infos) {
          System.out.println("                  " + info);
          info.deleteFilesIfNecessary();
        }
        System.out.println();
      }
    }
    catch (AccessControlException ace) {
      System.out.println("FileHouseKeeping: AccessControlException caught");
    }
    catch (Exception exc) {
    }
  }
  
  public static void main(String[] args) {
    analyseUserCubes();
  }
    
  /**
   * Returns -1 when the root folder is missing and 0 when nothing matches; entries of any kind
   * count if their text after the five-character prefix equals encoded.
   */
  public static int getMax(String encoded) {
    File rootDir = new File(FileUtils.ROOT_DIR);
    
    if (!rootDir.exists()) {
      return -1;
    }
    
    File[] subFiles = rootDir.listFiles();
    
    int max = 0;
    for (File subFile : subFiles) {
      String fileName = subFile.getName();
      if ((fileName.length() > 5) && (fileName.substring(5).equals(encoded))) {
        int value = getValue(fileName);
        if (value > max) {
          max = value;
        }
      }
    }
    
    return max;
  }
  
  // gets number part of combined file name
  private static int getValue(String encoded) {
    // Example: "____3abc" gives "____3", then "3", which parses to 3; a prefix that does not parse
    // yields -1.
    String firstPart = encoded.substring(0, 5);
    // gets number after space characters
    firstPart = firstPart.replace('_', ' ').trim() ;
    
    try {
      return Integer.parseInt(firstPart);
    }
    catch (Exception exc) {
      return -1;
    }
  }
  
  public static String getMaxPath(String encoded) {
    int max = getMax(encoded);
    // A name with no saved entries, or no root folder yet, gets number 1: "____1" + encoded.
    if (max <= 0) {
      max = 1;
    }
    return FileUtils.ROOT_DIR + "/" + getLeftPart(max) + encoded;
  }
  
  public static String getLeftPart(int num) {
    // Pads num with leading underscores to five characters, e.g. 3 becomes "____3" and 42 becomes
    // "___42"; a number longer than five digits makes substring throw.
    return "_____".substring(("" + num).length()) + num;
  }
}
