/*
 * Tells whether a path ends in .png, .jpeg or .jpg, ignoring case; a null or empty path gives
 * false.
 */
package com.cydelor.component.videoeditor.util;

import android.text.TextUtils;

public class ImageFileChecker {
  public static boolean isImageFile(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    filePath = filePath.toLowerCase();
    return filePath.endsWith(".png") || filePath.endsWith(".jpeg") || filePath.endsWith(".jpg");
  }
}
