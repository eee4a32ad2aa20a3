/* Stand-in for the sticker camera SDK's resource helper. */
package com.cydelor.stickersdk.adapter;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on sticker resource folders.
 */
public class RenderBaseHelper {

    /**
     * True when the path is empty, does not exist, or is a folder with no files.
     */
    public static boolean isStickerEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            return names == null || names.length == 0;
        }
        return file.length() == 0;
    }
}
