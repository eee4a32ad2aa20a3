package com.cydelor.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.SnapConfig;

import java.io.File;

/**
 * Creates the app's working folders (stickers, particles, resources, caches) named by
 * SnapConfig, so downloads and renders can write into them.
 */
public final class WorkDirUtils {

    private static final String TAG = "WorkDirUtils";

    private WorkDirUtils() {
    }

    public static void init(Context context) {
        SnapConfig.init();
        String[] dirs = {
                SnapConfig.stickerDir,
                SnapConfig.sKeyA,
                SnapConfig.particleDir,
                SnapConfig.resourceDir,
                SnapConfig.cachePathAFX,
                SnapConfig.cachePathPic,
                context.getCacheDir().getAbsolutePath()
        };
        for (String dir : dirs) {
            ensureDir(dir);
        }
    }

    /** Same folders as {@link #init(Context)}; the screens call it when they open. */
    public static void initJsWorkDir(Context context) {
        init(context);
    }

    private static void ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.w(TAG, "cannot create " + path);
        }
    }
}
