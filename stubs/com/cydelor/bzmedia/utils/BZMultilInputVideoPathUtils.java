/* Stand-in for the BZMedia engine's collage input check. */
package com.cydelor.bzmedia.utils;

import com.cydelor.bzmedia.BZMedia;

import java.io.File;

/**
 * Fits a list of clips to the number of cells of a collage layout.
 */
public final class BZMultilInputVideoPathUtils {

    private BZMultilInputVideoPathUtils() {
    }

    /**
     * Returns exactly as many paths as the layout has cells: extra paths are dropped and missing
     * cells reuse the given clips in turn. Null when no path is given or a given file does not
     * exist.
     */
    public static String[] checkVideoPath(String[] paths, BZMedia.MultiInputVideoLayoutType type) {
        if (paths == null || paths.length == 0 || type == null) {
            return null;
        }
        for (String path : paths) {
            if (path == null || !new File(path).isFile()) {
                return null;
            }
        }
        int cells = type.getInputCount();
        String[] result = new String[cells];
        for (int i = 0; i < cells; i++) {
            result[i] = paths[i % paths.length];
        }
        return result;
    }
}
