/*
 * Reads config.json from a template folder into a VSConfig type the caller chooses. It then
 * reports the size, the frame rate and the sorted list of frame images in the configured image
 * folder. When readText returns null (missing or unreadable file), Gson gives a null config, and
 * the getters fall back to 0, 0, 15 and an empty list.
 */
package com.cydelor.component.videoeditor.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VSConfigLoader<T extends VSConfig> {

  private final T config;
  private final String folderPath;
  public VSConfigLoader(String folderPath, boolean loadToMemory, Class<T> configClassType) {
    this.folderPath = folderPath;
    String configJsonText = ResourceStreams.readText(folderPath + "/config.json", loadToMemory);
    config = new Gson().fromJson(configJsonText, configClassType);
  }

  public int getHeight() {
    return config != null ? config.getDefaultHeight() : 0;
  }

  public int getWidth() {
    return config != null ? config.getDefaultWidth() : 0;
  }


  public int getFps() {
    return config != null ? config.getFPS() : 15;
  }

  public List<String> getImagePaths() {
    List<String> imagePaths = new ArrayList<>();
    if (config != null) {
      // folderPath and imgFolder are joined as-is, with no separator added.
      String path = folderPath + config.getImgFolder();
      if (!TextUtils.isEmpty(path)) {
        File folder = new File(path);
        String[] fileNames = folder.list();
        if (fileNames != null) {
          for (String name:fileNames) {
            // The match is case-sensitive and limited to .png and .jpeg names.
            if (name.endsWith(".png") || name.endsWith(".jpeg")) {
              imagePaths.add(folderPath + config.getImgFolder() + File.separator + name);
            }
          }
        }
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Sorts in plain string order, so frame10.png comes before frame2.png. Below API 24 the
        // list keeps whatever order File.list returned.
        imagePaths.sort(String::compareTo);
      }
    }
    return imagePaths;
  }

  @NotNull
  @Override
  public String toString() {
    return config != null ? config.toString() : "empty";
  }
}
