package com.cydelor.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes asset files reachable by path (players and decoders need a real file).
 */
public final class AssetFileUtil {

    private AssetFileUtil() {
    }

    /**
     * Copies the asset to the app's files folder under fileName, once, and returns that path.
     * Returns null when the asset cannot be read or written.
     */
    public static String getAssetFilePath(Context context, String assetPath, String fileName) {
        File target = new File(context.getFilesDir(), fileName);
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            return null;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
