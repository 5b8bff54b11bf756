/*
 * Records every number prefix found for one encoded folder name under ROOT_DIR, plus the largest
 * of them, and then prunes those folders. With no 0 variant all of them are deleted; otherwise the
 * ones between 0 and the highest are removed and the highest is renamed to number 1.
 */
package utils;

import java.io.File;
import java.util.LinkedList;

class CubeFileInfo {
  private String name;
  private LinkedList<Integer> nums;
  private int maxNum;
  
  public CubeFileInfo(String name, int num) {
    nums = new LinkedList<> ();
    this.name = name;
    addNum(num);
    maxNum = num;
  }
  
  public boolean hasName(String name) {
    return this.name.equals(name);
  }
  
  public final void addNum(int num) {
    nums.add(num);
    if (num > maxNum) {
      maxNum = num;
    }
  }  
    
  @Override
  public String toString() {
    return "Name: " + name + ", Nums: " + nums;
  }
  
  public String getFileName(int num) {
    return FileHouseKeeping.getLeftPart(num) + name;
  }
  
  public void deleteFilesIfNecessary() {
    // With no 0 variant, every recorded folder is removed recursively, including the highest.
    if (!nums.contains(0)) {
      for (int num : nums) {
        String fileName = getFileName(num);
        FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR + "/" + fileName), true);
      }
      return;
    }
    
    // num 0 found
    if (maxNum >= 2) {
      // can delete all numbers except max and 0
      nums.remove(new Integer(0));
      // Example: nums 0, 2, 3 deletes "____2"+name and renames "____3"+name to "____1"+name; with
      // only 0 and 1, maxNum is below 2 and nothing changes.
      nums.remove(new Integer(maxNum));
      for (int num : nums) {
        String fileName = getFileName(num);
        FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR + "/" + fileName), true);
      }

      File oldFile = new File(FileUtils.ROOT_DIR + "/" + getFileName(maxNum));
      File newFile = new File(FileUtils.ROOT_DIR + "/" + getFileName(1));
      
      if (oldFile.renameTo(newFile)) {
        System.out.println(oldFile.getAbsolutePath() + " successfully renamed to " + newFile.getAbsolutePath());
      }
      else {
        System.out.println(oldFile.getAbsolutePath() + " failed to rename to " + newFile.getAbsolutePath());
      }
    }
  }
}
