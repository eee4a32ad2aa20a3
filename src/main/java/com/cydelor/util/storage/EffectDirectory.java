package com.cydelor.util.storage;

import android.os.Environment;

import java.io.File;

/**
 * Folder where saved photos, videos and GIFs go: the Camera folder of the shared DCIM directory.
 */
public final class EffectDirectory {

    public static final String rootPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";

    private EffectDirectory() {
    }
}
