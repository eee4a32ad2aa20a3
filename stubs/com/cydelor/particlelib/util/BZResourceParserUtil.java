/* Stand-in for the particle engine's resource parser set-up. */
package com.cydelor.particlelib.util;

import android.content.Context;

import java.io.File;

/**
 * Resolves particle resource folders: relative paths are taken from the app files folder given
 * at init.
 */
public class BZResourceParserUtil {
    private static volatile File baseDir;

    public static void init(Context context) {
        baseDir = context.getApplicationContext().getFilesDir();
    }

    /**
     * The folder of a particle resource, or null before init for a relative path.
     */
    public static File resolve(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        return baseDir == null ? null : new File(baseDir, path);
    }
}
