package com.cydelor.util.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Named file caches under the app's cache folder: cache "name" is the folder
 * {@code <cacheDir>/name}, and each key is a file in it.
 */
public final class CacheManager {

    private static volatile CacheManager instance;

    private final File root;

    private CacheManager(Context context) {
        root = context.getApplicationContext().getCacheDir();
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes one entry of the named cache, or the whole cache when {@code key} is null or empty.
     * Returns true when nothing of it is left.
     */
    public boolean removeCache(String name, String key) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        File cacheDir = new File(root, name);
        File target = TextUtils.isEmpty(key) ? cacheDir : new File(cacheDir, key);
        return deleteRecursively(target);
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
