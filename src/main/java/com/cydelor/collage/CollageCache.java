/*
 * Checks, through one static helper, whether a named collage template folder in the app's internal
 * files directory has any content.
 */
package com.cydelor.collage;

import android.content.Context;

import java.io.File;

public class CollageCache extends CollageBaseImpl {

    /**
     * check whether the new collage template directory contains files
     *
     * @param newCollageEffectName
     */
    public static boolean hasCollageItems(Context context, String newCollageEffectName) {
        String mNewCollageRelativePath = "/new_collage_list/";
        String path = context.getFilesDir().getAbsolutePath() + mNewCollageRelativePath + newCollageEffectName;
        // list() returns null for a missing path or a plain file, so the method returns true only
        // for an existing directory with at least one entry.
        String[] files = new File(path).list();
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }
}
