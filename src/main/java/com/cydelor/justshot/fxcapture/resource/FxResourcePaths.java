/*
 * Builds paths under the app's internal files directory for unpacked effect resources and keeps a
 * static initialized flag that other code sets and reads.
 */
package com.cydelor.justshot.fxcapture.resource;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FxResourcePaths {

    private static boolean sInitialized = false;

    public static String getFilesPath(Context context, String folderName) {
        return context.getFilesDir().getAbsolutePath() + "/" + folderName;
    }

    /**
     * Returns null for a null context, an empty assetPath, or a file name without "_UF" after its
     * first character. Example: "fx/abc_UF2_low.7z" gives the name "abc_UF2_low.7z", clarity
     * "_low" and index 3, so the result is filesDir/resInnerFolder/unzipPrefix_abc_low.
     */
    public static String buildResourcePath(Context context, String resInnerFolder, String unzipPrefix, String assetPath) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        String path = assetPath.substring(assetPath.lastIndexOf(File.separator) + 1);
        String fileClarity = assetPath.endsWith("_high.7z") ? "_high" : "";
        // "_low" is checked last, so it wins if both suffixes could match; other endings give no
        // clarity suffix.
        fileClarity = assetPath.endsWith("_low.7z") ? "_low" : fileClarity;
        int index = path.indexOf("_UF");
        if (index <= 0 || TextUtils.isEmpty(path)) {
            return null;
        }
        String unzipFolder = unzipPrefix + "_" + path.substring(0, index) + fileClarity;
        return FxResourcePaths.getFilesPath(context, resInnerFolder) + File.separator + unzipFolder;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialized(boolean initialized) {
        FxResourcePaths.sInitialized = initialized;
    }
}
