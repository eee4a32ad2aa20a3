package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

/**
 * File helpers of the editor library.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** A text file's content (absolute path from disk, else from the assets), or null. */
    public static String readString(Context context, String path) {
        return TextFileReader.read(context, path);
    }
}
