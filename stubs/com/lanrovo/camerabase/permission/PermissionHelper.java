/* Stand-in for the camera library's permission helper. */
package com.lanrovo.camerabase.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests used around the camera and the editors.
 */
public class PermissionHelper {
    public static final int REQUEST_STORAGE = 0x501;

    /**
     * Asks for storage access unless it is granted already; returns true when it is granted.
     */
    public static boolean requestStoragePermission(Activity activity) {
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
        }
        return granted;
    }
}
