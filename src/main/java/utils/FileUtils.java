/*
 * Locates the save folder and reads and maintains its contents. It holds cube folders named by a
 * numbered underscore prefix plus an encoded name, each containing images _0.png to _5.png, and
 * workspace files ending in .wsp. The listing methods filter entries by name pattern and decode
 * them into display names with Encoder. The remaining helpers copy, delete, append to and pick
 * files, or check media extensions.
 */
package utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.stage.FileChooser;

import symedor.Main;

/*

SAVED CUBE FILE SYSTEM

"user home"/SymeDor
   _____abc123
   _____abc123.wsp

 */

public class FileUtils {
  /**
   * Set once when the class loads; the save and cleanup paths in this package are built from it.
   */
  public static String ROOT_DIR;
  
  static {
    // Windows, Mac and Linux all use "SymeDor" under the user's home directory; any other system
    // falls back to the filesystem root.
    String os = System.getProperty("os.name").toUpperCase();
    if (os.startsWith("WINDOWS")) {
      ROOT_DIR = System.getProperty("user.home") + "/SymeDor";
    }
    else if (os.startsWith("MAC")) {
      System.out.println("MAC user home: " + System.getProperty("user.home"));      
      ROOT_DIR = System.getProperty("user.home") + "/SymeDor" ;
    }
    else if (os.startsWith("LINUX")) {
      ROOT_DIR = System.getProperty("user.home") + "/SymeDor";
    }
    else  {
      ROOT_DIR = "/";
    }
  }
  
  // does dir name start with 5 characters of _'s followed by number, followed by alphanumeric/_ string
  // returns [name,num] or null
  public static Object[] isValidDirectoryName(String dirName) {
    if(dirName.length() <= 5) {
      return null;
    }
    String part1 = dirName.substring(0, 5);
    String part2 = dirName.substring(5);
    
    // The prefix must be one or more underscores followed only by digits, so "____3abc" yields
    // ["abc", 3] while "12345abc" and five plain underscores are rejected.
    String reg = "^_+(\\d+)$";
    Pattern pattern = Pattern.compile(reg);
    Matcher matcher = pattern.matcher(part1);
    
    if (matcher.matches()) {
      int num = Integer.parseInt(matcher.group(1));
      reg = "^[_a-zA-Z0-9]+$";
      pattern = Pattern.compile(reg);
      matcher = pattern.matcher(part2);
      if (matcher.matches()) {
        // group(0) is the whole remainder, so the name keeps its underscores in encoded form.
        String name = matcher.group(0);
        return new Object[] {name, num};
      }
    }
    return null;
  }
  
  public static boolean isValidDirectory(File[] pngFiles) {
    // dir && fits patterns
    if (pngFiles == null ) {
      return false;
    }
    int total = 0;
    for (File pngFile : pngFiles) {
      if (!pngFile.isDirectory()) {
        // _x.png 'x' stores 0..5
        // 1 + 2 + 3 + 4 + 5 + 6 = 21
        switch (pngFile.getName()) {
          case "_0.png" : total += 1; break;
          case "_1.png" : total += 2; break;
          case "_2.png" : total += 3; break;
          case "_3.png" : total += 4; break;
          case "_4.png" : total += 5; break;
          case "_5.png" : total += 6; break;
          default       : break;
        }
      }
    }
    // A file name occurs at most once in a listing, so 21 is reached only when all six images are
    // present; other files and subdirectories are ignored.
    return total == 21;
  }
  
  public static String[] getSavedCubesNames() {
    File file = new File(ROOT_DIR);
    if (!file.exists()) {
      return new String[0];
    }

    String[] subFilesNames = file.list();
    
    // find good dirs
    LinkedList<String> goodDirs = new LinkedList<> ();
    for (String subFileName : subFilesNames) {
      File subFile = new File(ROOT_DIR + "/" + subFileName);
      if (subFile.isDirectory() && isValidDirectoryName(subFileName) != null) {
        // dir && fits patterns
        File[] pngFiles = subFile.listFiles();
        if (isValidDirectory(pngFiles)) {
          // this is a good one - get name from directory
          String decoded = Encoder.decode(subFile.getName().substring(5));
          if (decoded != null) {
            goodDirs.add(decoded);
          }
        }
      }
    }
    
    // good dirs complete - collect names and return
    
    String[] result = new String[goodDirs.size()];
    for (int lp = 0; lp < result.length; lp++) {
      result[lp] = goodDirs.get(lp);
    }
    return result;
  }
  
  public static String[] getSavedWsNames () {
    File file = new File(ROOT_DIR);
    if (!file.exists()) {
      return new String[0];
    }
    
    File[] subFiles = file.listFiles();
    
    // find good workspace files
    LinkedList<String> goodWSs = new LinkedList<> ();
    for (File subFile : subFiles) {
      if (!subFile.isDirectory()) {
        // file: extension .wsp
        String nameWithoutExt = removeExtension(subFile.getName());
        String decoded = Encoder.decode(nameWithoutExt);
        if (decoded != null) {
          goodWSs.add(decoded);
        }
      }
    }

    // good wss complete - collect names and return    
    String[] result = new String[goodWSs.size()];
    for (int lp = 0; lp < result.length; lp++) {
      result[lp] = goodWSs.get(lp);
    }
    return result;
  }
    
  public static String removeExtension(String name) {
    int dotPos = name.lastIndexOf('.');
    if (dotPos == -1) {
      // . not found
      return null;
    }
    // Example: "my_cube.wsp" gives "my_cube", while "a.txt" and "readme" give null; the check is
    // case-sensitive.
    if (!name.substring(dotPos + 1).equals("wsp")) {
      // extension not 'wsp'
      return null;
    }
    
    return name.substring(0, dotPos);
  }
  
  public static void fileCopy(File source, File destination) {   
    try (InputStream inStream = new FileInputStream(source);
         OutputStream outStream = new FileOutputStream(destination)) {

      byte[] buffer = new byte[1024];

      int length;
      //copy the file content in bytes 
      while ((length = inStream.read(buffer)) > 0) {
        outStream.write(buffer, 0, length);
      }

      outStream.flush();

      System.gc();
      System.out.println("FileUtils: file copied successfully");
    }
    catch (IOException e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Deletes contents depth-first before the folder itself, because a directory must be empty to be
   * deleted; with removeThisFolder false the folder is only emptied. Failed deletes are not
   * reported.
   */
  public static void deleteFolder(File folder, boolean removeThisFolder) {
    System.gc();
    File[] files = folder.listFiles();
    if (files != null) { // null if not a directory or on I/O error
      for (File f : files) {
        if (f.isDirectory()) {
          deleteFolder(f, true);
        } 
        else {
          f.delete();
        }
      }
    }
    if (removeThisFolder) {
      folder.delete();
    }
  }

  /**
   * Returns 0 through num - 1 in order, e.g. 3 gives [0, 1, 2]; zero or a negative num gives an
   * empty list.
   */
  public static LinkedList<Integer> getList(int num) {
    LinkedList<Integer> list = new LinkedList<> ();
    
    for (int lp = 0; lp < num; lp++) {
      list.add(lp);
    }
    
    return list;
  }
  
  /**
   * Matches are exact and case-sensitive, so "JPG" is rejected; type must not be null.
   */
  public static boolean validImage(String type) {
    return type.equals("jpg") || 
           type.equals("png") || 
           type.equals("gif") || 
           type.equals("jpeg");
  }
  
  public static boolean validMusic(String type) {
    return type.equals("mp3") || 
           type.equals("wav") ;
  }
  
  public static void writeToFile(String fileName, String text) {
    // The true flag appends, creating the file if it is missing; each call adds text plus a line
    // separator, and write failures are silently dropped.
    try (BufferedWriter out = new BufferedWriter(new FileWriter(ROOT_DIR + "/" + fileName, true))) {
      out.write(text);
      out.newLine();
    } 
    catch (IOException e) {
    }
  }
  
  public static List<File> getFiles() {
    FileChooser fileChooser = new FileChooser();

    //Set extension filter for images and sounds
    FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Images/Sounds", "*.jpg", "*.jpeg", "*.png", "*.gif", "*.wav", "*.mp3");
    fileChooser.getExtensionFilters().add(extFilter);

    // The dialog is modal to the primary stage and returns null when the user cancels.
    return fileChooser.showOpenMultipleDialog(Main.primaryStage);
  }
}
