/*
 * Converts between display names and folder-safe names. A valid name is trimmed and holds only
 * ASCII letters, digits and spaces; spaces map to underscores and back, so " my cube " encodes to
 * "my_cube" and decodes to "my cube".
 */
package utils;

public class Encoder {
  public static String encode(String cubeName) {
    cubeName = getValidName(cubeName);
    
    if (cubeName == null) {
      return null;
    }
    
    // getValidName leaves spaces as the only whitespace, so each of them becomes one underscore.
    return cubeName.replaceAll("\\s", "\\_");
  }
  
  public static String decode(String cubeName) {
    if (cubeName == null) {
      return null;
    }
    
    int len = cubeName.length();
    if (len == 0) {
      return null;
    }
    
    cubeName = cubeName.replaceAll("\\_", " ");
    
    // check characters
    for (int lp = 0; lp < len; lp++) {
      // len still matches the string, because each underscore was replaced by exactly one space.
      char c = cubeName.charAt(lp);
      if (c != ' ' && !(('0' <= c) && (c <= '9') || 
                        ('A' <= c) && (c <= 'Z') ||
                        ('a' <= c) && (c <= 'z') )) {
        return null;
      }
    } 
    return cubeName;
  }
    
  public static String getValidName(String name) {
    if (name == null) {
      return null;
    }
    
    String nameTrimmed = name.trim();
    int len = nameTrimmed.length();
    if (len == 0) {
      return null;
    }
    
    for (int lp = 0; lp < len; lp++) {
      char c = nameTrimmed.charAt(lp);
      if (c != ' ' && !(('0' <= c) && (c <= '9') || 
                        ('A' <= c) && (c <= 'Z') ||
                        ('a' <= c) && (c <= 'z') )) {
        return null;
      }
    } 
    return nameTrimmed;
  }
}
