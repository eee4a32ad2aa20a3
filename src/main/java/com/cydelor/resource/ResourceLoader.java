package com.cydelor.resource;

import android.content.Context;

import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.resourcestate.ResourceStatus;

import java.io.File;

/**
 * Sets up the folders that downloaded shop resources are kept in, one per category, under
 * {@code <files>/resource/}, and hands them to {@link ResourceStatus}. Each folder path ends with a
 * separator, because resource names are appended to it directly.
 */
public final class ResourceLoader {

    private static final String TAG = "ResourceLoader";

    private ResourceLoader() {
    }

    /**
     * @param reset when true every downloaded resource is deleted first
     */
    public static void load(Context context, boolean reset) {
        File root = new File(context.getFilesDir(), "resource");
        if (reset) {
            FileDeleteUtils.delete(root);
        }
        ResourceStatus.makeupDir = dir(root, "makeup");
        ResourceStatus.stampDirPrefix = dir(root, "stamp");
        ResourceStatus.collageDir = dir(root, "collage");
        ResourceStatus.filterDir = dir(root, "filter");
        ResourceStatus.particleDir = dir(root, "particle");
        ResourceStatus.fontDir = dir(root, "font");
        ResourceStatus.graffitiDir = dir(root, "graffiti");
    }

    private static String dir(File root, String name) {
        File dir = new File(root, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.w(TAG, "cannot create " + dir);
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
