package com.cydelor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests. Request results come back to the activity's
 * onRequestPermissionsResult with the request code given here.
 */
public final class PermissionUtil {

    /** Code used for the camera and for the bundled start-up request. */
    public static final int REQUEST_CAMERA = 1100;
    public static final int REQUEST_READ_STORAGE = 1101;
    public static final int REQUEST_WRITE_STORAGE = 1102;
    public static final int REQUEST_MICROPHONE = 1103;

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private PermissionUtil() {
    }

    /**
     * Maps the camera screen's permission dialog types to permissions: 1/5 camera, 2/6 read
     * storage, 3/7 write storage, 4/8 microphone (first and second confirmation). Null otherwise.
     */
    public static String getPermission(int type) {
        switch (type) {
            case 1:
            case 5:
                return Manifest.permission.CAMERA;
            case 2:
            case 6:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case 3:
            case 7:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 4:
            case 8:
                return Manifest.permission.RECORD_AUDIO;
            default:
                return null;
        }
    }

    /**
     * True when the permission is granted. From Android 11 on, WRITE_EXTERNAL_STORAGE grants
     * nothing and can no longer be granted, so it counts as held there.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Camera, both storage permissions and the microphone. */
    public static boolean hasAllPermissions(Context context) {
        for (String permission : ALL_PERMISSIONS) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    public static void requestCamera(Activity activity) {
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public static void requestReadStorage(Activity activity) {
        requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
    }

    public static void requestWriteStorage(Activity activity) {
        requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    public static void requestMicrophone(Activity activity) {
        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
    }

    /**
     * True when the system would show the rationale, i.e. the user refused once without choosing
     * "don't ask again".
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
