package com.cydelor.advanceditor.editbase.effect;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * One effect (filter) resource: either a folder in the app assets (a relative path such as
 * "filters/warm") or a downloaded folder on disk (an absolute path). Two files are equal when they
 * name the same folder.
 */
public class EffectResFile {
    private final Context context;
    private final String path;

    public EffectResFile(Context context, String path) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.path = normalize(path);
    }

    private static String normalize(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public String getPath() {
        return path;
    }

    /** The folder name, which is the effect's name. */
    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** Bundled in the assets rather than downloaded. */
    public boolean isBuiltin() {
        return !path.startsWith("/");
    }

    /** Whether the folder is there and not empty. */
    public boolean exists() {
        if (path.isEmpty()) {
            return false;
        }
        if (isBuiltin()) {
            if (context == null) {
                return false;
            }
            try {
                String[] list = context.getAssets().list(path);
                return list != null && list.length > 0;
            } catch (IOException e) {
                return false;
            }
        }
        File dir = new File(path);
        String[] list = dir.list();
        return dir.isDirectory() ? list != null && list.length > 0 : dir.exists();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EffectResFile && path.equals(((EffectResFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
