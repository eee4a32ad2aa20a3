/* Stand-in for the ad SDK's constants. */
package com.cydelor.ad.utils;

import android.content.Context;

import java.io.File;

/**
 * Ad SDK constants and the creative cache folder.
 */
public class AdConstant {

    /**
     * Folder where ad creatives are cached.
     */
    public static class Cache {
        private static volatile File dir;

        public static void init(Context context) {
            File folder = new File(context.getCacheDir(), "ad_cache");
            if (folder.isDirectory() || folder.mkdirs()) {
                dir = folder;
            }
        }

        /** Null before init or when the folder cannot be made. */
        public static File getDir() {
            return dir;
        }
    }
}
