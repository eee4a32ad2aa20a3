/*
 * Opens files as input streams, optionally copying the whole file into memory first, and builds on
 * that to read a file's full contents into a String. Both methods report failure by returning null
 * instead of throwing.
 */
package com.cydelor.component.videoeditor.util;

import android.text.TextUtils;

import com.cydelor.common.utils.FileDeleteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceStreams {
  public static InputStream openStream(String filePath, boolean loadToMemory) {
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    InputStream stream = null;
    try {
      // Only absolute paths are opened. Any other non-empty path leaves stream null, so the method
      // returns null.
      if (filePath.startsWith("/")) {
        File file = new File(filePath);
        if (!file.exists()) {
          return null;
        }
        stream = new FileInputStream(filePath);
      }
      // Copies the entire file into a byte array and closes the file, so the returned stream keeps
      // no file open; memory use equals the file size.
      if (loadToMemory && stream != null) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        FileDeleteUtils.copyStream(stream, byteStream);
        stream.close();

        stream = new ByteArrayInputStream(byteStream.toByteArray());
        byteStream.close();
        return stream;
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
      return null;
    }
    return stream;
  }

    /**
     * 读取文件里的文本信息
     */
    public static String readText(String path, boolean loadToMemory) {
        InputStream inputStream = null;
        try {
            inputStream = openStream(path, loadToMemory);
            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Uses the platform default charset.
                InputStreamReader reader = new InputStreamReader(inputStream);
                char[] temp = new char[1024];
                int len;
                // read returns -1 at end of input, so an empty file yields an empty string, not
                // null.
                while ((len = reader.read(temp)) > 0) {
                    stringBuilder.append(temp, 0, len);
                }
                return stringBuilder.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
